package com.sytetro.lite.api

import androidx.room.withTransaction
import com.google.android.gms.tasks.zza
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.`RecurrenceManager$dismissDraft$2`
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.ReceiptOcr
import fi.iki.elonen.NanoHTTPD
import kotlinx.serialization.json.Json
import java.io.ByteArrayInputStream

class LedgerApiServer(
    val secretsStore: SecretsStore,
    val secretWriteNotifier: ReceiptOcr,
    val contentRecorder: ApiAuth,
    val recurrences: zza,
) : NanoHTTPD(ENDPOINT_PORT) {
    /**
     * ignoreUnknownKeys accepts request fields this server does not model, and explicitNulls =
     * false leaves null properties out of responses.
     */
    val json = Json {
        explicitNulls = false
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    private suspend fun deleteNote(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/notes", "invalid_note_id")
        if (!contentRecorder.deleteNote(id)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_note", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun deleteRecurrence(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/recurrences", "invalid_recurrence_id")
        val manager = recurrences.zza as RecurrenceManager
        // The recurrence is dismissed inside a single Room transaction.
        val dismiss = `RecurrenceManager$dismissDraft$2`(manager, id, null, 1)
        @Suppress("UNCHECKED_CAST")
        val deleted = manager.database.withTransaction(dismiss as suspend () -> Boolean)
        if (!deleted) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_recurrence", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun deleteSecret(session: NanoHTTPD.HTTPSession, path: String): Response {
        val name = secretNameFromItemPath(path)
        val remoteIp = session.remoteIp
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        // A non-null response from the gate means the write was refused.
        checkWriteGate(entity?.id, name, remoteIp!!, now)?.let { return it }
        if (entity == null) {
            return writeDenied(null, name, remoteIp, now, Response.Status.NOT_FOUND, "secret_not_found")
        }
        secretsStore.delete(entity.id)
        // The audit record is written after the delete succeeds and before the notifier fires, so
        // every notified deletion has a matching write record.
        secretsStore.recordWrite(
            entity.id,
            name,
            remoteIp,
            "DELETE",
            now,
            auditName(currentResolution()) { it.toString() },
        )
        secretWriteNotifier.onAgentWrite(name, remoteIp, "DELETE")
        val body = json.encodeToString(SecretDeleteBody.serializer(), SecretDeleteBody(name))
        val response = newFixedLengthResponse(Response.Status.OK, "application/json", body)
        // The body names a secret, so clients and proxies must not cache it.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun downloadFormImage(path: String): Response {
        val (formId, imageId) = ApiPaths.childIds(path, "/api/v1/forms", "invalid_form_image_id")
        return when (val download = contentRecorder.getFormImageBytes(formId, imageId)) {
            is ApiFormImageDownload.Ready -> {
                val data = download.data
                val bytes = data.bytes
                newFixedLengthResponse(
                    Response.Status.OK,
                    data.mimeType,
                    ByteArrayInputStream(bytes),
                    bytes.size.toLong(),
                )
            }
            ApiFormImageDownload.NotFound ->
                throw ApiException(Response.Status.NOT_FOUND, "unknown_form_image", null)
            // A sensitive image answers 403 rather than 404, so the caller can tell a withheld
            // image from a missing one.
            ApiFormImageDownload.Sensitive ->
                throw ApiException(Response.Status.FORBIDDEN, "sensitive_image", null)
        }
    }

    private suspend fun downloadNoteImage(path: String): Response {
        val (noteId, imageId) = ApiPaths.childIds(path, "/api/v1/notes", "invalid_note_image_id")
        val data = contentRecorder.getNoteImageBytes(noteId, imageId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note_image", null)
        val bytes = data.bytes
        return newFixedLengthResponse(
            Response.Status.OK,
            data.mimeType,
            ByteArrayInputStream(bytes),
            bytes.size.toLong(),
        )
    }

}
