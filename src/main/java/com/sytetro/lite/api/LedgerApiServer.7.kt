package com.sytetro.lite.api

import com.google.android.gms.tasks.zza
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.RecurrenceValidationException
import com.sytetro.lite.secrets.SecretsCallerOutcome
import com.sytetro.lite.secrets.SecretsFetchGate
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.AskRunResult
import fi.iki.elonen.NanoHTTPD
import java.net.URLDecoder
import java.time.ZoneId
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

class LedgerApiServer(
    val recorder: ApiExpenseRecorder,
    val settings: ApiSettings,
    val recurrences: zza,
    val contentRecorder: ApiAuth,
    val secretsStore: SecretsStore,
) : NanoHTTPD(DEFAULT_PORT) {

    val json = Json {
        // Unknown keys are ignored on decoding, and defaults are written so every field appears in
        // output.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    val askResultJson = Json { encodeDefaults = true }

    // Gates a secret fetch, records the attempt in the audit log and returns the decrypted value.
    private suspend fun fetchSecret(session: NanoHTTPD.IHTTPSession, path: String): NanoHTTPD.Response {
        if (!isSecretsFetchPath(path)) {
            throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "not_found", null)
        }
        // For example, "/api/v1/secrets/db%2Fpass/fetch" gives the raw name "db%2Fpass", which
        // decodes to "db/pass".
        val rawName = path.removePrefix("/api/v1/secrets/").removeSuffix("/fetch")
        val name = try {
            URLDecoder.decode(rawName, Charsets.UTF_8.name())!!
        } catch (e: Exception) {
            rawName
        }
        val ip = session.remoteIpAddress
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        val resolution = currentResolution()
        val audit = auditName(resolution) { it.toString() }
        val highRisk = highRiskActive()
        // High-risk mode overrides both preferences. Reads default to on and secret fetches
        // default to off.
        val readEnabled = highRisk || settings.prefs.getBoolean("read_enabled", true)
        val secretsEnabled = highRisk || settings.prefs.getBoolean("secrets_fetch_enabled", false)
        val outcome = secretsOutcome(resolution) { allowed -> name in allowed }
        val expiresAt = entity?.expiresAtEpochMs
        // Order matters: the switches come first, then the caller checks, then the lookup. A
        // caller failing a key or caller check gets that error even for a name that does not
        // exist, so unknown_secret is only reported after the caller passes.
        val gate = when {
            !readEnabled -> SecretsFetchGate.GateResult.READ_DISABLED
            !secretsEnabled -> SecretsFetchGate.GateResult.SECRETS_DISABLED
            outcome == SecretsCallerOutcome.KEY_MISSING -> SecretsFetchGate.GateResult.KEY_MISSING
            outcome == SecretsCallerOutcome.KEY_INVALID -> SecretsFetchGate.GateResult.KEY_INVALID
            outcome == SecretsCallerOutcome.CALLER_DISABLED -> SecretsFetchGate.GateResult.CALLER_DISABLED
            outcome == SecretsCallerOutcome.CALLER_FORBIDDEN -> SecretsFetchGate.GateResult.CALLER_FORBIDDEN
            outcome == SecretsCallerOutcome.CALLER_NOT_ALLOWED -> SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED
            entity == null -> SecretsFetchGate.GateResult.UNKNOWN_SECRET
            // Expiry is inclusive, so a secret whose expiresAt equals now is already expired. A
            // null expiry never expires.
            expiresAt != null && expiresAt <= now -> SecretsFetchGate.GateResult.SECRET_EXPIRED
            else -> SecretsFetchGate.GateResult.ALLOWED
        }

        if (gate == SecretsFetchGate.GateResult.ALLOWED) {
            val value = secretsStore.crypto.decrypt(entity!!.ciphertext, entity.iv)
            // The successful fetch is audited before the value is sent.
            secretsStore.recordFetch(entity.id, name, ip!!, "FETCH_OK", now, audit)
            val body = SecretFetchBody(now, entity.name, value)
            val text = json.encodeToString(SecretFetchBody.serializer(), body)
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
            // The body holds a decrypted secret, so caches are told not to keep it.
            response.addHeader("Cache-Control", "no-store")
            return response
        }

        val code = when (gate) {
            SecretsFetchGate.GateResult.ALLOWED -> "ok"
            SecretsFetchGate.GateResult.READ_DISABLED -> "read_disabled"
            SecretsFetchGate.GateResult.SECRETS_DISABLED -> "secrets_disabled"
            SecretsFetchGate.GateResult.KEY_MISSING -> "caller_key_missing"
            SecretsFetchGate.GateResult.KEY_INVALID -> "caller_key_invalid"
            SecretsFetchGate.GateResult.CALLER_DISABLED -> "caller_disabled"
            SecretsFetchGate.GateResult.CALLER_FORBIDDEN -> "caller_forbidden"
            SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED -> "secrets_caller_not_allowed"
            SecretsFetchGate.GateResult.UNKNOWN_SECRET -> "unknown_secret"
            SecretsFetchGate.GateResult.SECRET_EXPIRED -> "secret_expired"
        }
        // Denials are audited as well. The entity id is null when the name matched no secret.
        secretsStore.recordFetch(entity?.id, name, ip!!, "FETCH_DENIED: $code", now, audit)
        val status = when (gate) {
            // This branch is unreachable because ALLOWED returned earlier; it keeps the when
            // exhaustive.
            SecretsFetchGate.GateResult.ALLOWED -> throw IllegalStateException("ALLOWED has no error status")
            SecretsFetchGate.GateResult.READ_DISABLED,
            SecretsFetchGate.GateResult.SECRETS_DISABLED,
            SecretsFetchGate.GateResult.KEY_INVALID,
            SecretsFetchGate.GateResult.CALLER_DISABLED,
            SecretsFetchGate.GateResult.CALLER_FORBIDDEN,
            SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED -> NanoHTTPD.Response.Status.FORBIDDEN
            // Only a missing key maps to 401. A key that is present but rejected maps to 403.
            SecretsFetchGate.GateResult.KEY_MISSING -> NanoHTTPD.Response.Status.UNAUTHORIZED
            SecretsFetchGate.GateResult.UNKNOWN_SECRET -> NanoHTTPD.Response.Status.NOT_FOUND
            SecretsFetchGate.GateResult.SECRET_EXPIRED -> NanoHTTPD.Response.Status.GONE
        }
        return errorResponse(status, code, null)
    }

    // Generates the next occurrence of a recurrence now and reports the created expense.
    private suspend fun generateRecurrence(path: String): NanoHTTPD.Response {
        // For example, "/api/v1/recurrences/7/generate" becomes "/api/v1/recurrences/7" before the
        // id is parsed.
        val recurrenceId = ApiPaths.id(path.removeSuffix("/generate"), "/api/v1/recurrences", "invalid_recurrence_id")
        val expenseId = try {
            (recurrences.zza as RecurrenceManager).generateNextNow(recurrenceId, ZoneId.systemDefault())
        } catch (e: RecurrenceValidationException) {
            val code = e.code
            // Only unknown_recurrence maps to 404. Every other validation code maps to 400.
            val status = if (code == "unknown_recurrence") {
                NanoHTTPD.Response.Status.NOT_FOUND
            } else {
                NanoHTTPD.Response.Status.BAD_REQUEST
            }
            throw ApiException(status, code, null)
        }
        // The expense was just created, so its absence is treated as a server error.
        val line = recorder.getExpense(expenseId)
            ?: throw ApiException(NanoHTTPD.Response.Status.INTERNAL_ERROR, "internal", null)
        val body = GenerateRecurrenceBody(expenseId, line.isDraft)
        val text = json.encodeToString(GenerateRecurrenceBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getAskHistory(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/ask-history", "invalid_ask_history_id")
        val full = contentRecorder.getAskHistory(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_ask_history", null)
        val askResult = full.result
        // A missing result is sent as an explicit JSON null, so the field is always present.
        val element: JsonElement = if (askResult != null) {
            askResultJson.encodeToJsonElement(AskRunResult.serializer(), askResult)
        } else {
            JsonNull
        }
        val history = full.history
        val body = AskHistoryBody(
            history.id,
            history.query,
            history.answer,
            history.modelLabel,
            history.sourceCount,
            history.scope,
            history.createdAt,
            history.runId,
            element,
        )
        val text = json.encodeToString(AskHistoryBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

}
