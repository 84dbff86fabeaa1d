package com.sytetro.lite.api

import android.util.Log
import com.sytetro.lite.secrets.CallerKeys
import fi.iki.elonen.NanoHTTPD
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class LedgerApiServer(
    hostname: String,
    port: Int,
    engine: LedgerEngine? = null,
    forms: KeywordForms? = null,
    private val resolveConfig: (suspend () -> ServerConfig)? = null,
    val settings: ApiSettings = PrefsApiSettings(engine?.context ?: throw LedgerException("LedgerEngine is not open")),
    val auth: ApiAuth = ApiAuth(),
    val json: Json = Json { classDiscriminator = "kind" },
) : NanoHTTPD(hostname, port) {
    private val engine: LedgerEngine = engine ?: throw LedgerException("LedgerEngine is not open")
    private val forms: KeywordForms = forms ?: KeywordForms(this.engine)

    val startedAtEpochMs = System.currentTimeMillis()

    /** Arrival details of the connection served on the current request thread. */
    val connectionArrival = ThreadLocal<ApiAuth.Arrival?>()

    /** Caller resolution and admission of the current request, read by the route handlers. */
    val requestAuth = ThreadLocal<RequestAuth?>()

    fun serveRequest(session: HTTPSession): Response {
            val path = session.uri.trimEnd('/').ifEmpty { "/" }

            // Health bypasses auth, the rate limit and the read/write switches.
            if (session.method == Method.GET && path == "/api/v1/health") {
                val uptimeSeconds = (System.currentTimeMillis() - startedAtEpochMs) / 1000
                val response = newFixedLengthResponse(
                        Response.Status.OK,
                        "application/json",
                        json.encodeToString(HealthBody.serializer(), HealthBody(uptimeSeconds = uptimeSeconds))
                    )
                response.addHeader("Cache-Control", "no-store")
                return response
            }

            val remoteIp = session.remoteIpAddress!!

            // Rate limit before authenticating the caller.
            if (!auth.checkRateLimit(remoteIp)) {
                return errorResponse(Response.Status.TOO_MANY_REQUESTS, "rate_limited")
            }

            // Secrets fetch and management routes skip the read/write switches and the general
            // route refusal, and an admitted caller on them gets past a denied resolution.
            val fetchPath = session.method == Method.POST && isSecretsFetchPath(path)
            val secretsReadPath =
                (session.method == Method.POST && path == "/api/v1/secrets") ||
                    (session.method == Method.PATCH && isSecretsItemPath(path)) ||
                    (session.method == Method.DELETE && isSecretsItemPath(path))
            val secretsPath = fetchPath || secretsReadPath
            val arrival = connectionArrival.get() ?: ApiAuth.Arrival(null, null)
            val trusted = ApiAuth.isAdmitted(remoteIp, arrival)
            val authorization = session.headers["authorization"]
            val presentedKey = CallerKeys.presentedKey(authorization)
            val resolution = runBlocking { resolveCaller(authorization, remoteIp) }
            when (resolution) {
                // An authenticated caller still needs a transport that may carry credentials.
                is CallerResolution.Authenticated -> {
                    if (!ApiAuth.isCredentialTransportAllowed(remoteIp, arrival)) {
                        return errorResponse(Response.Status.FORBIDDEN, "secure_transport_required")
                    }
                }
                is CallerResolution.IpTrusted ->
                    if (!trusted) {
                        val response = errorResponse(Response.Status.UNAUTHORIZED, "unauthorized")
                        response.addHeader("WWW-Authenticate", "Bearer")
                        return response
                    }
                is CallerResolution.Denied ->
                    // Outside the secrets routes, or when not admitted, a denied caller is refused:
                    // with a plain 401 when it presented no key, otherwise with its denial.
                    if (!secretsPath || !trusted) {
                        if (presentedKey == null && !trusted) {
                            val response = errorResponse(Response.Status.UNAUTHORIZED, "unauthorized")
                            response.addHeader("WWW-Authenticate", "Bearer")
                            return response
                        }
                        val response = errorResponse(callerDeniedStatus(resolution), resolution.code)
                        if (resolution.httpStatus == Response.Status.UNAUTHORIZED.requestStatus) {
                            response.addHeader("WWW-Authenticate", "Bearer")
                        }
                        return response
                    }
            }

            // Hand the caller resolution and admission to the route handlers.
            requestAuth.set(RequestAuth(resolution, trusted))

            // The secrets routes bypass the read and write switches.
            val isRead = session.method == Method.GET
            if (!secretsPath && isRead && !settings.prefs.getBoolean("read_enabled", true)) {
                return errorResponse(Response.Status.FORBIDDEN, "read_disabled")
            }
            if (!secretsPath && !isRead && !settings.prefs.getBoolean("write_enabled", true)) {
                return errorResponse(Response.Status.FORBIDDEN, "write_disabled")
            }
            if (!secretsPath) {
                generalRouteRefusal(resolution, isRead)?.let {
                    return errorResponse(Response.Status.FORBIDDEN, it)
                }
            }
            if (exceedsJsonBodyLimit(session)) {
                return errorResponse(Response.Status.PAYLOAD_TOO_LARGE, "payload_too_large")
            }

            return try {
                    when {
                        session.method == Method.GET && path == "/api/v1/categories" -> runBlocking { listCategories() }
                        session.method == Method.POST && path == "/api/v1/categories" -> runBlocking { createCategory(session) }
                        session.method == Method.GET && path == "/api/v1/budget-sets" -> runBlocking { listBudgetSets(session) }
                        session.method == Method.POST && path == "/api/v1/budget-sets" -> runBlocking { createBudgetSet(session) }
                        session.method == Method.GET && path == "/api/v1/budget-history" -> runBlocking { budgetHistory(session) }
                        session.method == Method.GET && path == "/api/v1/summary" -> runBlocking { summary(session) }
                        session.method == Method.PUT && path.startsWith("/api/v1/categories/") && path.endsWith("/target") -> runBlocking { updateBudget(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/categories/") -> runBlocking { deleteCategory(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/categories/") -> runBlocking { renameCategory(session, path) }
                        session.method == Method.PUT && path.startsWith("/api/v1/budget-sets/") && path.endsWith("/target") -> runBlocking { updateBudgetSet(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/budget-sets/") -> runBlocking { deleteBudgetSet(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/budget-sets/") -> runBlocking { renameBudgetSet(session, path) }
                        session.method == Method.GET && path == "/api/v1/expenses" -> runBlocking { listExpenses(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/expenses/") -> runBlocking { getExpense(path) }
                        session.method == Method.POST && path == "/api/v1/expenses/bulk" -> runBlocking { bulkCreateExpenses(session) }
                        session.method == Method.GET && path == "/api/v1/receipt-drafts" -> listReceiptDrafts()
                        session.method == Method.GET && path.startsWith("/api/v1/receipt-drafts/") -> getReceiptDraft(path)
                        session.method == Method.POST && path == "/api/v1/expenses/scan" -> runBlocking { scanExpense(session) }
                        session.method == Method.POST && path == "/api/v1/expenses" -> runBlocking { createExpense(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/expenses/") && path.endsWith("/confirm") -> runBlocking { confirmReceiptDraft(session, path) }
                        session.method == Method.GET && path == "/api/v1/recurrences" -> runBlocking { listRecurrences(session) }
                        session.method == Method.POST && path == "/api/v1/recurrences" -> runBlocking { createRecurrence(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/recurrences/") && path.endsWith("/generate") -> runBlocking { generateRecurrence(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/recurrences/") -> runBlocking { getRecurrence(path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/recurrences/") -> runBlocking { deleteRecurrence(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/recurrences/") -> runBlocking { updateRecurrence(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/expenses/") -> runBlocking { deleteExpense(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/expenses/") -> runBlocking { updateExpense(session, path) }
                        session.method == Method.GET && path == "/api/v1/notes" -> runBlocking { listNotesEndpoint(session) }
                        session.method == Method.GET && path == "/api/v1/labels" -> runBlocking { listLabels() }
                        session.method == Method.GET && path.startsWith("/api/v1/notes/") && path.contains("/images/") -> runBlocking { notePortrait(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/notes/") -> runBlocking { getNote(path) }
                        session.method == Method.POST && path == "/api/v1/notes" -> runBlocking { createNote(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/notes/") && path.endsWith("/images") -> runBlocking { uploadNoteImage(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/notes/") && !path.contains("/images/") -> runBlocking { deleteNote(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/notes/") && !path.contains("/images/") -> runBlocking { updateNote(session, path) }
                        session.method == Method.GET && path == "/api/v1/ask-history" -> runBlocking { askHistoryList(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/ask-history/") -> runBlocking { askHistoryGet(path) }
                        session.method == Method.GET && path == "/api/v1/summaries" -> runBlocking { summaryList(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/summaries/") -> runBlocking { summaryGet(path) }
                        session.method == Method.GET && path == "/api/v1/steps/today" -> runBlocking { stepsToday() }
                        session.method == Method.GET && path == "/api/v1/steps/summary" -> runBlocking { stepsSummary(session) }
                        session.method == Method.GET && path == "/api/v1/steps" -> runBlocking { listSteps(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/steps/") -> runBlocking { getStepsDay(path) }
                        session.method == Method.GET && path == "/api/v1/calories/summary" -> runBlocking { caloriesSummary(session) }
                        session.method == Method.GET && path == "/api/v1/calories" -> runBlocking { listCalories(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/calories/") -> runBlocking { getCaloriesDay(path) }
                        session.method == Method.POST && path == "/api/v1/calories" -> runBlocking { addCalories(session) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/calories/") -> runBlocking { deleteCalories(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/calories/") -> runBlocking { updateCalories(session, path) }
                        session.method == Method.GET && path == "/api/v1/forms" -> runBlocking { listForms(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { formPortrait(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/forms/") -> runBlocking { getForm(path) }
                        session.method == Method.POST && path == "/api/v1/forms" -> runBlocking { createForm(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/forms/") && path.endsWith("/images") -> runBlocking { uploadFormImage(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { deleteFormImage(path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/forms/") -> runBlocking { deleteForm(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { setFormImage(session, path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/forms/") -> runBlocking { updateForm(session, path) }
                        session.method == Method.GET && path == "/api/v1/secrets" -> runBlocking { listSecrets() }
                        session.method == Method.POST && isSecretsFetchPath(path) -> runBlocking { fetchSecretValue(session, path) }
                        session.method == Method.POST && path == "/api/v1/secrets" -> runBlocking { createSecretEndpoint(session) }
                        session.method == Method.DELETE && isSecretsItemPath(path) -> runBlocking { deleteSecret(session, path) }
                        session.method == Method.PATCH && isSecretsItemPath(path) -> runBlocking { rotateSecret(session, path) }
                        session.method == Method.GET && path == "/api/v1/whoami" -> runBlocking { whoAmI(session) }
                        session.method == Method.GET && path == "/api/v1/settings" -> runBlocking { getSettings() }
                        session.method == Method.PATCH && path == "/api/v1/settings" -> runBlocking { patchSettings(session) }
                        else -> errorResponse(Response.Status.NOT_FOUND, "not_found")
                    }
                } catch (invalid: ApiValidationException) {
                    errorResponse(Response.Status.BAD_REQUEST, invalid.code, invalid.detail)
                } catch (api: ApiException) {
                    errorResponse(api.status, api.code, api.detail)
                } catch (e: Exception) {
                    Log.e("LedgerApiServer", "API request failed", e)
                    errorResponse(Response.Status.INTERNAL_ERROR, "internal")
                }
        }

}
