package com.sytetro.lite.api

import com.google.android.gms.tasks.zza
import com.sytetro.lite.data.RecurrenceValidationException
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretWriteValidation
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.ReceiptOcr
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class LedgerApiServer(
    port: Int,
    private val recurrences: zza,
    private val secretsStore: SecretsStore,
    /** Told about every agent write that replaces a secret value. */
    private val secretWriteNotifier: ReceiptOcr,
) : NanoHTTPD(port) {
    /**
     * Unknown request fields are ignored. With explicitNulls off, null properties are left out of
     * encoded responses.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }

    private suspend fun patchRecurrence(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/recurrences", "invalid_recurrence_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // The blank-body check runs first, so an empty body returns invalid_json whatever the
        // content type.
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(RecurrenceRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // A patch must change at least one field.
        if (request.description == null && request.amount_cents == null && request.amount == null &&
            request.variable_amount != true && request.category_id == null &&
            request.frequency == null && request.anchor_date == null && request.notes == null &&
            request.clear_notes != true && request.tolerance_cents == null &&
            request.lead_days == null && request.auto_post == null && request.is_active == null
        ) {
            throw ApiException(Status.BAD_REQUEST, "invalid_patch", null)
        }
        val template = try {
            recurrences.updateTemplate(id, toPatch(request))
        } catch (e: RecurrenceValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, null)
        } ?: throw ApiException(Status.NOT_FOUND, "unknown_recurrence", null)
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(RecurrenceBody.serializer(), toBody(template)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun patchSecret(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        val name = secretNameFromItemPath(path)
        val remoteIp = session.remoteIp
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        // The gate runs before the existence check, so an unknown name is gated first; any
        // response it returns ends the request.
        checkWriteGate(entity?.id, name, remoteIp!!, now)?.let { return it }
        if (entity == null) {
            return writeDenied(null, name, remoteIp!!, now, Status.NOT_FOUND, "unknown_secret")
        }
        val body = readJsonBody(session)
        val obj = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()
        if (obj == null) {
            return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_body")
        }

        val hasValue = obj.containsKey("value")
        val newValue: String?
        if (hasValue) {
            val element = obj["value"]
            // JSON null and numbers are rejected here; only a JSON string counts as a value.
            if (element !is JsonPrimitive || !element.isString) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_value")
            }
            val valueError = SecretWriteValidation.valueError(element.content)
            if (valueError != null) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, valueError)
            }
            newValue = element.content
        } else {
            newValue = null
        }

        val hasHint = obj.containsKey("hint")
        val hint: String?
        if (hasHint) {
            val element = obj["hint"]
            // Unlike expires_at, a JSON null hint is rejected, because JsonNull is not a string.
            if (element !is JsonPrimitive || !element.isString) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_hint")
            }
            hint = element.content
        } else {
            hint = null
        }

        // expires_at is either JSON null (clear) or a bare epoch number; quoted strings are rejected.
        val hasExpiry = obj.containsKey("expires_at")
        val expiresAt: Long?
        if (hasExpiry) {
            val element = obj["expires_at"]
            // For example, {"expires_at": null} gives expiresAt null with hasExpiry true (clear),
            // while a missing key leaves hasExpiry false (keep).
            if (element != JsonNull) {
                if (element !is JsonPrimitive) {
                    return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                }
                if (element.isString) {
                    return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                }
                // Fractions and booleans fail here, for example 1.5 or true.
                val parsed = element.content.toLongOrNull()
                    ?: return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                expiresAt = parsed
            } else {
                expiresAt = null
            }
        } else {
            expiresAt = null
        }

        if (!hasValue && !hasHint && !hasExpiry) {
            return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_patch")
        }

        // Every field is validated before this point, so a rejected request writes nothing.
        var metadata: SecretMetadata? =
            if (newValue != null) secretsStore.replaceValue(entity.id, newValue, "AGENT") else null
        if (hasHint || hasExpiry) {
            // When metadata fields are also sent, this result replaces the one from replaceValue.
            metadata = secretsStore.updateMetadata(entity.id, hint, expiresAt, hasExpiry, "AGENT")
        }
        if (metadata == null) {
            return errorResponse(Status.NOT_FOUND, "unknown_secret", null)
        }
        secretsStore.recordWrite(
            entity.id,
            name,
            remoteIp!!,
            "ROTATE",
            now,
            auditName(currentResolution()) { it.toString() },
        )
        // Only a value replacement notifies; hint or expiry edits do not.
        if (newValue != null) {
            secretWriteNotifier.onAgentWrite(name, remoteIp!!, "ROTATE")
        }
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(SecretMetadataBody.serializer(), toBody(metadata)),
        )
        // Keeps secret metadata out of caches.
        response.addHeader("Cache-Control", "no-store")
        return response
    }
}
