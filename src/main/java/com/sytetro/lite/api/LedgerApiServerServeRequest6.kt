/*
 * Routes one API request to a server handler chosen by a numeric id, and implements the
 * settings-patch handler inline. invoke resolves each handler with the server as receiver and
 * passes it the session. Id 21 goes to writeSettings, and every other id outside 0..23 falls
 * through to getBudgetHistory. writeSettings parses a JSON object body and checks every entry
 * against the known-key registry. It stages accepted values and writes them in one preferences
 * edit only if no entry is rejected, then returns all current settings as JSON.
 */
package com.sytetro.lite.api

import com.sytetro.lite.semantic.remoteEndpointValidationError
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Binds one session to one handler id; the instance keeps no other state.
 */
internal class LedgerApiServerServeRequest6(
    private val server: LedgerApiServer,
    private val session: NanoHTTPD.HTTPSession,
    private val classId: Int,
) {
    /**
     * The result is Any? because the handlers return different types; negative ids and ids of 24
     * or more all reach getBudgetHistory.
     */
    suspend operator fun invoke(): Any? = when (classId) {
        0 -> with(server) { createCategory(session) }
        1 -> with(server) { getSummary(session) }
        2 -> with(server) { listExpenses(session) }
        3 -> with(server) { bulkCreate(session) }
        4 -> with(server) { scanReceipt(session) }
        5 -> with(server) { createExpense(session) }
        6 -> with(server) { listRecurrences(session) }
        7 -> with(server) { createRecurrence(session) }
        8 -> with(server) { listNotes(session) }
        9 -> with(server) { createNote(session) }
        10 -> with(server) { listAskHistory(session) }
        11 -> with(server) { listSummaries(session) }
        12 -> with(server) { stepsSummary(session) }
        13 -> with(server) { listSteps(session) }
        14 -> with(server) { calorieSummary(session) }
        15 -> with(server) { listCalories(session) }
        16 -> with(server) { createCalorieEntry(session) }
        17 -> with(server) { listForms(session) }
        18 -> with(server) { createForm(session) }
        19 -> with(server) { createSecret(session) }
        20 -> with(server) { getWhoami(session) }
        21 -> writeSettings()
        22 -> with(server) { listBudgetSets(session) }
        23 -> with(server) { createBudgetSet(session) }
        else -> with(server) { getBudgetHistory(session) }
    }

    fun writeSettings(): NanoHTTPD.Response {
        val rejectedNotWritable = ApiContentSettings.WriteResult.NotWritable
        val rejectedInvalidValue = ApiContentSettings.WriteResult.InvalidValue
        val contentSettings = server.contentSettings
        val json = server.json
        // A blank body is rejected before the content type is checked, so an empty request with a
        // wrong content type still reports invalid_json.
        val body = LedgerApiServer.readRawBody(session).ifBlank {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json", null)
        }
        LedgerApiServer.requireJsonContentType(session)
        // The body must be a JSON object; arrays, bare scalars and malformed text all map to
        // invalid_json.
        val patch = try {
            json.decodeFromString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                body,
            )
        } catch (e: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json", null)
        }
        // An empty object {} parses but changes nothing, so it gets its own error code.
        if (patch.isEmpty()) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch", null)
        }
        // A linked map keeps the body's key order, so staged values are written in the order they
        // were sent.
        val writes = linkedMapOf<String, Any>()
        // Walks the entries in order and stops at the first one that yields a (key, result) pair.
        // Each accepted entry is staged and yields null. For {"a":1,"b":true} where b is not
        // writable, a is staged, b yields (b, NotWritable) and the walk ends.
        val firstRejection = patch.firstNotNullOfOrNull { (key, element) ->
            val spec = ApiContentSettings.KNOWN_KEYS[key]
                ?: return@firstNotNullOfOrNull key to rejectedNotWritable
            // Secret keys are never writable through the API, even when they are
            // listed in KNOWN_KEYS.
            if (com.sytetro.lite.api.ApiAuth.isSecretKey(key) || !spec.writable) {
                return@firstNotNullOfOrNull key to rejectedNotWritable
            }
            // Objects and arrays fail here; JSON null is a primitive, so the type checks below
            // reject it.
            val primitive = element as? JsonPrimitive
                ?: return@firstNotNullOfOrNull key to rejectedInvalidValue
            // Validate against the registered KEY'S STATIC TYPE — never by guessing from
            // the JSON token. A boolean where an int is required must NOT become 0/1, and
            // an int where a bool is required is rejected, so the write below never sees
            // a wrong-typed value.
            val value: Any = when (spec.type) {
                // Only quoted tokens pass, so an unquoted 5 is rejected.
                ApiContentSettings.Type.STRING ->
                    primitive.takeIf { it.isString }?.content
                // The content must parse as a 32-bit int, so 3.5 or 3000000000 give null and are
                // rejected.
                ApiContentSettings.Type.INT ->
                    primitive.intOrNull
                // Parses the token text, so an integer token 2 becomes 2.0f.
                ApiContentSettings.Type.FLOAT ->
                    primitive.content.toFloatOrNull()
                // 0 and 1 give null here, so they are rejected rather than read as booleans.
                ApiContentSettings.Type.BOOLEAN ->
                    primitive.booleanOrNull
            } ?: return@firstNotNullOfOrNull key to rejectedInvalidValue
            // Base-URL keys hold addresses and must pass the remote endpoint check.
            val endpointError = if (key.endsWith("_base_url")) {
                // A non-null error rejects the entry, and its reason is carried into the response.
                remoteEndpointValidationError(value as String)
            } else {
                null
            }
            if (endpointError != null) {
                return@firstNotNullOfOrNull key to
                    ApiContentSettings.WriteResult.InvalidEndpoint(endpointError)
            }
            // Staged only; nothing reaches preferences until every entry has passed.
            writes[key] = value
            null
        }
        if (firstRejection == null) {
            // Nothing is persisted unless every entry was accepted.
            val editor = contentSettings.prefs.edit()
            for ((key, value) in writes) {
                // Staged values only come from the four type branches above, so these four cases
                // cover them.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                }
            }
            editor.apply()
        }
        // Report the first rejected key as a mapped error; nothing was persisted.
        firstRejection?.let { (key, result) ->
            when (result) {
                // Matches the singleton results by equality, because these two carry no data.
                rejectedNotWritable ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "setting_not_writable",
                        key,
                    )
                rejectedInvalidValue ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "invalid_setting_value",
                        key,
                    )
                is ApiContentSettings.WriteResult.InvalidEndpoint ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "invalid_endpoint",
                        "$key: ${result.reason}",
                    )
                // The walk above never yields Ok, so reaching this branch is an internal error.
                ApiContentSettings.WriteResult.Ok ->
                    error("writeAll reported Ok as a failure")
            }
        }
        // Returns every setting, not just the patched keys.
        val latest = contentSettings.readAll()
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                latest,
            ),
        ).apply {
            // Tells clients and proxies not to cache the settings.
            addHeader("Cache-Control", "no-store")
        }
    }

}
