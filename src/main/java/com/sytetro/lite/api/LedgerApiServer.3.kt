package com.sytetro.lite.api

import androidx.core.provider.FontRequest
import com.google.android.gms.tasks.zza
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.ReceiptOcr
import fi.iki.elonen.NanoHTTPD
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.Json

/**
 * NanoHTTPD server for the ledger API. Each handler builds a complete fixed-length JSON response,
 * and successful bodies are sent with Cache-Control set to no-store.
 */
class LedgerApiServer(
    port: Int,
    private val callerStore: CallerStore,
    private val recorder: ApiExpenseRecorder,
    private val budgets: ApiBudgetManager,
    private val contentRecorder: ApiAuth,
    private val contentSettings: ApiContentSettings,
    private val settings: ApiSettings?,
    private val receiptScanManager: FontRequest,
    private val recurrences: zza,
    private val secretsStore: SecretsStore,
    private val secretWriteNotifier: ReceiptOcr?,
) : NanoHTTPD(port) {

    private val json: Json = Json {
        ignoreUnknownKeys = true
    }
    /**
     * Unlike json, this also writes fields that still hold their default values instead of leaving
     * them out.
     */
    private val askResultJson: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    private val startedAtEpochMs = System.currentTimeMillis()
    private val auth = ApiAuth()

    // Resolves the calling caller through the caller store's lookups.
    private val callerAuth = CallerAuth(
        callerStore::findByKeyHash,
        callerStore::findEnabledByPinnedIp,
        callerStore::findByAddress,
        callerStore::recordSeen,
        callerStore::migrateAllowlist,
        { connectionArrival.set(it) },
        { requestAuth.set(it) },
        0,
    )

    /** State of the connection currently served by this worker thread. */
    private val connectionArrival = ThreadLocal<LivenessLine?>()

    /** Authentication of the request currently served by this worker thread. */
    private val requestAuth = ThreadLocal<RequestAuth?>()

    private suspend fun archiveBudgetSet(uri: String): NanoHTTPD.Response {
        val id = ApiPaths.id(uri, "/api/v1/budget-sets", "invalid_budget_set_id")
        if (budgets.archiveBudgetSet(id)) {
            val body = json.encodeToString(ArchiveResultBody.serializer(), ArchiveResultBody(id))
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", body)
            response.addHeader("Cache-Control", "no-store")
            return response
        }
        // A false result from the manager gives 204 with an empty body and no Cache-Control
        // header.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun archiveCategory(uri: String): NanoHTTPD.Response {
        val id = ApiPaths.id(uri, "/api/v1/categories", "invalid_category_id")
        if (budgets.archiveCategory(id)) {
            val body = json.encodeToString(ArchiveResultBody.serializer(), ArchiveResultBody(id))
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", body)
            response.addHeader("Cache-Control", "no-store")
            return response
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun bulkCreate(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val files = LinkedHashMap<String, String>()
        // NanoHTTPD puts a raw non-form body under the "postData" key. A missing body becomes "",
        // which fails decoding as invalid_json.
        session.parseBody(files)
        val postData = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(BulkExpenseRequest.serializer(), postData)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        val expenses = request.expenses ?: throw ApiException(badRequest, "invalid_json", null)
        // The limit is inclusive, so a batch of exactly 200 items is accepted.
        if (expenses.size > 200) {
            throw ApiException(badRequest, "bulk_too_large", null)
        }
        val results = processBulkItems(expenses) { item -> recorder.record(item) }
        val body = json.encodeToString(BulkResponse.serializer(), BulkResponse(results))
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", body)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun calorieSummary(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        var until = LocalDate.now(ZoneId.systemDefault())
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val sinceParam = queryParam(session, "since")
        // Without "since" the range covers the last seven days up to today.
        val since = if (sinceParam != null) {
            try {
                parseLocalDateParam(sinceParam)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        } else {
            // Both ends are inclusive, so today the 10th gives since on the 4th.
            until.minusDays(6L)
        }
        // The default since is always taken from today, even when until is given. An until earlier
        // than today minus six days with no since therefore fails as invalid_date_range.
        val untilParam = queryParam(session, "until")
        if (untilParam != null) {
            until = try {
                parseLocalDateParam(untilParam)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        // Equal dates are allowed and select a single day.
        if (since.isAfter(until)) {
            throw ApiException(badRequest, "invalid_date_range", null)
        }
        // LocalDate.toString gives ISO yyyy-MM-dd strings.
        val days = contentRecorder.calorieSummary(since.toString(), until.toString())
        val body = CalorieSummaryBody(days.map { day -> CalorieDayBody(day.date, day.total, day.byMeal) })
        val encoded = json.encodeToString(CalorieSummaryBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", encoded)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

}
