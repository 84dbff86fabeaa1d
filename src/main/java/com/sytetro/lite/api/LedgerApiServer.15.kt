package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.serialization.json.Json

/**
 * Binds to the loopback address only, so the server is not reachable from other hosts.
 */
class LedgerApiServer(
    port: Int,
    private val recorder: ApiExpenseRecorder,
    private val contentRecorder: ApiAuth,
    private val json: Json,
) : NanoHTTPD("127.0.0.1", port) {

    private companion object {
        private const val MAX_JSON_BODY_BYTES = 1_048_576L
        /**
         * 12 MiB, that is 12 × 1_048_576.
         */
        private const val MAX_IMAGE_BYTES = 12_582_912L
        private const val DEFAULT_LIST_LIMIT = 100
        private const val MAX_LIST_LIMIT = 500
    }

    /** Returns the category used most often by past expenses matching [query], if any. */
    private suspend fun suggestCategoryFromHistory(query: String): Long? {
        // Escape LIKE wildcards so the query is matched literally.
        val escaped = query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
        val expenses = recorder.listExpenses(0L, Long.MAX_VALUE, null, escaped, 50, 0, false)
        // Returns null when nothing matches. When counts tie, the category seen first wins.
        return expenses.groupingBy { it.categoryId }.eachCount().maxByOrNull { it.value }?.key
    }

    private suspend fun uploadFormImage(session: IHTTPSession, path: String): Response {
        val formId = ApiPaths.id(path.removeSuffix("/images"), "/api/v1/forms", "invalid_form_id")
        // The form is looked up before the body is parsed, so an unknown form returns 404 without
        // the upload being read.
        contentRecorder.getForm(formId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_form", null)
        val files = linkedMapOf<String, String>()
        try {
            session.parseBody(files)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_multipart", null)
        }
        // The "image" part must be present and non-empty; a zero-byte upload is reported as
        // image_required.
        val file = files["image"]?.let(::File)?.takeIf { it.isFile && it.length() > 0L }
            ?: throw ApiException(Response.Status.BAD_REQUEST, "image_required", null)
        if (file.length() > MAX_IMAGE_BYTES) {
            throw ApiException(Response.Status.BAD_REQUEST, "image_too_large", null)
        }
        if (!isSupportedFormImage(file)) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type", null)
        }
        // A blank field_id is treated as absent; any other non-numeric value is rejected.
        val fieldId = session.parameters["field_id"]?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() }?.let {
            it.toLongOrNull() ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_field_id", null)
        }
        val caption = session.parameters["caption"]?.firstOrNull()
        val imageId = contentRecorder.addFormImage(formId, fieldId, caption, file)
        val body = json.encodeToString(IdResponse.serializer(), IdResponse(imageId))
        return newFixedLengthResponse(Response.Status.CREATED, "application/json", body).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    private suspend fun uploadNoteImage(session: IHTTPSession, path: String): Response {
        val noteId = ApiPaths.id(path.removeSuffix("/images"), "/api/v1/notes", "invalid_note_id")
        contentRecorder.getNote(noteId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note", null)
        val files = linkedMapOf<String, String>()
        try {
            session.parseBody(files)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_multipart", null)
        }
        val file = files["image"]?.let(::File)?.takeIf { it.isFile && it.length() > 0L }
            ?: throw ApiException(Response.Status.BAD_REQUEST, "image_required", null)
        if (file.length() > MAX_IMAGE_BYTES) {
            throw ApiException(Response.Status.PAYLOAD_TOO_LARGE, "payload_too_large", null)
        }
        if (!isSupportedFormImage(file)) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type", null)
        }
        val imageId = contentRecorder.addNoteImage(noteId, file)
        val body = json.encodeToString(IdResponse.serializer(), IdResponse(imageId))
        return newFixedLengthResponse(Response.Status.CREATED, "application/json", body).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    /** Name to record in the audit log; IP-trusted callers fall back to the first pinned caller. */
    private fun auditName(resolution: CallerResolution, matches: (CallerIdentity) -> Boolean): String? =
        when (resolution) {
            is CallerResolution.Authenticated -> resolution.caller.name
            is CallerResolution.IpTrusted ->
                (resolution.pinnedCallers.firstOrNull(matches) ?: resolution.pinnedCallers.firstOrNull())?.name
            is CallerResolution.Denied -> null
        }

    /**
     * Any denial status other than 401, including unexpected codes, is reported as 403.
     */
    private fun callerDeniedStatus(denied: CallerResolution.Denied): Response.Status =
        if (denied.httpStatus == 401) Response.Status.UNAUTHORIZED else Response.Status.FORBIDDEN

    private fun exceedsJsonBodyLimit(session: IHTTPSession): Boolean {
        // Without a parseable Content-Length, such as a chunked body, this check never trips.
        val contentLength = session.headers["content-length"]?.toLongOrNull() ?: return false
        // The content type is lowercased so that "Multipart/form-data" is also exempt.
        val contentType = session.headers["content-type"].orEmpty().lowercase(Locale.ROOT)
        // Multipart uploads are exempt from the JSON body limit.
        return !contentType.startsWith("multipart/") && contentLength > MAX_JSON_BODY_BYTES
    }

    private fun firstSummaryParam(params: HashMap<String, List<String>>, key: String): String? {
        val value = params[key]?.firstOrNull()
        if (value.isNullOrBlank()) return null
        return value
    }

    private fun isSecretsFetchPath(path: String): Boolean {
        if (!path.startsWith("/api/v1/secrets/") || !path.endsWith("/fetch")) return false
        val name = path.removePrefix("/api/v1/secrets/").removeSuffix("/fetch")
        // The name must be exactly one non-empty path segment, so "/api/v1/secrets//fetch" is not
        // a fetch path.
        return name.isNotEmpty() && !name.contains('/')
    }

    private fun isSecretsItemPath(path: String): Boolean {
        if (!path.startsWith("/api/v1/secrets/")) return false
        val name = path.removePrefix("/api/v1/secrets/")
        // "/api/v1/secrets/x/fetch" fails here because the name contains '/'.
        return name.isNotEmpty() && !name.contains('/')
    }

    /** Detects JPEG, PNG, WebP and GIF files by their leading magic bytes. */
    private fun isSupportedFormImage(file: File): Boolean {
        val header = ByteArray(12)
        // An unreadable file counts as unsupported. For an empty file, read returns -1, which
        // fails the length check below.
        val read = runCatching { file.inputStream().use { it.read(header) } }.getOrNull() ?: return false
        if (read < 4) return false
        val jpeg = header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte()
        val png = header[0] == 0x89.toByte() && header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() && header[3] == 0x47.toByte()
        // WebP needs all 12 bytes: "RIFF" at 0-3 and "WEBP" at 8-11. Bytes 4-7 hold the RIFF size
        // and are not checked.
        val webp = read >= 12 &&
            header[0] == 'R'.code.toByte() && header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte() && header[3] == 'F'.code.toByte() &&
            header[8] == 'W'.code.toByte() && header[9] == 'E'.code.toByte() &&
            header[10] == 'B'.code.toByte() && header[11] == 'P'.code.toByte()
        // "GIF8" covers both GIF87a and GIF89a.
        val gif = header[0] == 'G'.code.toByte() && header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte() && header[3] == '8'.code.toByte()
        return jpeg || png || webp || gif
    }

    private fun queryLimit(session: IHTTPSession): Int {
        val raw = queryParam(session, "limit") ?: return DEFAULT_LIST_LIMIT
        val parsed = raw.toIntOrNull()
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
        if (parsed < 1) throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
        // Limits above 500 are clamped, not refused. For example, limit=1000 gives 500, limit=0
        // gives an error, and no limit gives 100.
        return minOf(parsed, MAX_LIST_LIMIT)
    }

    private fun queryOffset(session: IHTTPSession): Int {
        val raw = queryParam(session, "offset") ?: return 0
        val parsed = raw.toIntOrNull()
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
        if (parsed < 0) throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
        return parsed
    }

    private fun queryParam(session: IHTTPSession, key: String): String? {
        val rawValue = session.parameters[key]?.firstOrNull()
        if (rawValue.isNullOrBlank()) return null
        return rawValue
    }

    private fun firstExpenseParam(key: String, parms: Map<String, List<String>>): String? =
        parms[key]?.firstOrNull()?.takeIf { it.isNotBlank() }

    private fun readJsonBody(session: IHTTPSession): String {
        // For non-PATCH requests, parseBody puts a non-multipart body under "postData". A missing
        // body reads as "".
        if (session.method != Method.PATCH) {
            val map = linkedMapOf<String, String>()
            session.parseBody(map)
            return map["postData"].orEmpty()
        }
        // NanoHTTPD does not parse PATCH bodies, so read the raw stream.
        val body = readRawBody(session)
        // The content type is checked only when there is something to parse, so an empty PATCH is
        // accepted.
        if (body.isNotBlank()) requireJsonContentType(session)
        return body
    }

    private fun readRawBody(session: IHTTPSession): String {
        // A missing or non-numeric Content-Length yields an empty body, and the stream is never
        // read.
        val contentLength = session.headers["content-length"]?.toLongOrNull() ?: 0L
        if (contentLength <= 0L) return ""
        // Bodies longer than 1 MiB (1_048_576 bytes) are cut off at the limit, not rejected.
        // Reading also stops early at end of stream, so a short stream gives a partial body.
        var remaining = minOf(contentLength, MAX_JSON_BODY_BYTES)
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8 * 1024)
        val input = session.inputStream
        while (remaining > 0) {
            val read = input.read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())
            if (read < 0) break
            output.write(buffer, 0, read)
            remaining -= read.toLong()
        }
        return output.toString(Charsets.UTF_8.name())
    }

    private fun parseOccurredAt(raw: String?, epochMillis: Long?): Long {
        // An explicit epoch time overrides the date string. With neither given, the current time
        // is used.
        epochMillis?.let { return it }
        if (raw == null) return System.currentTimeMillis()
        return try {
            // A date-only value becomes midnight in the device's default zone. The same date can
            // therefore map to different instants on differently configured devices.
            LocalDate.parse(raw).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_occurred_at", null)
        }
    }

    private fun parseEffectiveFrom(date: String?): Long? {
        if (date == null) return null
        return try {
            // Like parseOccurredAt, this uses midnight in the device's default zone. A null date
            // stays null instead of defaulting to now.
            java.time.LocalDate.parse(date)
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_effective_from", null)
        }
    }

    private fun parseQueryDate(raw: String, errCode: String): LocalDate = try {
        LocalDate.parse(raw)
    } catch (_: Exception) {
        throw ApiException(Response.Status.BAD_REQUEST, errCode, null)
    }
    private fun parseLocalDateParam(raw: String): LocalDate = try {
        LocalDate.parse(raw)
    } catch (_: Exception) {
        throw ApiValidationException("invalid_date")
    }
}
