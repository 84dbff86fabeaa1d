package com.sytetro.lite.api

import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.secrets.CallerStore
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.HTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * A null hostname makes NanoHTTPD listen on every interface, on port 18790.
 */
class LedgerApiServer(
    val callerStore: CallerStore,
    val budgets: ApiBudgetManager,
    val contentRecorder: ApiAuth,
    val auth: ApiAuth,
) : NanoHTTPD(null as String?, 18790) {

    val json = Json { ignoreUnknownKeys = true }

    /**
     * Holds the auth result for the request on the current thread. getWhoami reads it, and null
     * means nothing was recorded for this thread.
     */
    val requestAuth = ThreadLocal<RequestAuth?>()

    private suspend fun getStepDay(uri: String): Response {
        val datePart = uri.removePrefix("/api/v1/steps/")
        // Anything deeper than one path segment after the prefix is an unknown route, so it gets
        // 404 rather than 400.
        if (datePart.contains('/')) throw ApiException(Status.NOT_FOUND, "not_found", null)
        val date = try {
            parseLocalDateParam(datePart)
        } catch (exception: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, exception.code, exception.detail)
        }
        // toString gives ISO yyyy-MM-dd, so the stored key does not depend on how the path spelled
        // the date.
        val day = contentRecorder.getStepDay(date.toString())
        // The goal threshold is inclusive: 10,000 steps reaches it and 9,999 does not.
        val body = StepTodayBody(
            date = day.date,
            steps = day.steps,
            goalReached = day.steps >= 10_000,
            source = day.source,
            updatedAtEpochMs = day.updatedAt,
            recorded = day.recorded,
        )
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(StepTodayBody.serializer(), body),
        )
        // no-store keeps clients and proxies from reusing a step count that changes during the
        // day.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getStepsToday(): Response {
        // "Today" follows the device's default zone, so the same instant can map to different
        // days.
        val date = LocalDate.now(ZoneId.systemDefault()).toString()
        val day = contentRecorder.getStepDay(date)
        val body = StepTodayBody(
            date = day.date,
            steps = day.steps,
            goalReached = day.steps >= 10_000,
            source = day.source,
            updatedAtEpochMs = day.updatedAt,
            recorded = day.recorded,
        )
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(StepTodayBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getSummary(session: HTTPSession): Response {
        val params = session.parameters
        // A missing bound is reported with the same code as an unparseable one.
        val sinceRaw = summaryFirst(params, "since") ?: throw ApiException(Status.BAD_REQUEST, "invalid_since", null)
        val untilRaw = summaryFirst(params, "until") ?: throw ApiException(Status.BAD_REQUEST, "invalid_until", null)
        val since = parseQueryDate(sinceRaw, "invalid_since")
        val until = parseQueryDate(untilRaw, "invalid_until")
        // since equal to until is allowed and covers a single day.
        if (since > until) throw ApiException(Status.BAD_REQUEST, "invalid_date_range", null)

        // set_id is optional, but if present it must parse as a Long.
        val setId = summaryFirst(params, "set_id")?.let {
            it.toLongOrNull() ?: throw ApiException(Status.BAD_REQUEST, "invalid_set_id", null)
        }

        val zone = ZoneId.systemDefault()
        // For since equal to until, the range is [local midnight, next local midnight), which is
        // 24 hours on most days and 23 or 25 across a DST change.
        val fromMs = since.atStartOfDay(zone).toInstant().toEpochMilli()
        // Upper bound is exclusive: start of the day after "until".
        val toMs = until.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()

        // The raw query strings are passed through as the caller wrote them, alongside the
        // computed millisecond bounds.
        val summary = budgets.getSummary(
            fromMs = fromMs,
            toMs = toMs,
            setId = setId,
            since = sinceRaw,
            until = untilRaw,
        )
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(ApiSummary.serializer(), summary),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getWhoami(session: HTTPSession): Response {
        val auth = requestAuth.get()
        // An IP-trusted request yields a caller only when exactly one caller is pinned to that IP.
        // With none or several, self is null.
        val caller = when (val r = auth?.resolution) {
            is CallerResolution.Authenticated -> r.caller
            is CallerResolution.IpTrusted -> r.pinnedCallers.singleOrNull()
            else -> null
        }
        val self = caller?.let { c ->
            // Look up the callers pinned to the request's IP and pick the one matching this caller.
            val entity = callerStore.dao.getByPinnedIp(session.remoteIpAddress).firstOrNull { it.id == c.id }
            // pinnedIp is null when this caller is not pinned to the request's remote address.
            CallerSelfBody(
                name = c.name,
                apiRead = c.apiRead,
                apiWrite = c.apiWrite,
                secretsFetch = c.secretsFetch,
                secretsWrite = c.secretsWrite,
                pinnedIp = entity?.pinnedIp,
            )
        }
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(WhoamiBody.serializer(), WhoamiBody(self)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listAskHistory(session: HTTPSession): Response {
        // Scope must match an AskHistoryScope name exactly, including case. When absent, null is
        // passed.
        val scope = queryParam(session, "scope")?.let { raw ->
            AskHistoryScope.entries.firstOrNull { it.name == raw }?.name
                ?: throw ApiException(Status.BAD_REQUEST, "invalid_scope", null)
        }
        val entries = contentRecorder.listAskHistory(
            scope = scope,
            limit = queryLimit(session),
            offset = queryOffset(session),
        ).map {
            AskHistoryBody(
                id = it.id,
                query = it.query,
                answer = it.answer,
                modelLabel = it.modelLabel,
                sourceCount = it.sourceCount,
                scope = it.scope,
                createdAtEpochMs = it.createdAt,
                runId = it.runId,
                null,
            )
        }
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(AskHistoryBody.serializer()), entries),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listBudgetSets(session: HTTPSession): Response {
        // Only the exact lowercase "true" includes archived sets. "TRUE" or "1" do not.
        val includeArchived = session.parameters["include_archived"]?.firstOrNull() == "true"
        val sets = budgets.listBudgetSets(includeArchived).map { toBody(it) }
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(BudgetSetBody.serializer()), sets),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listCalories(session: HTTPSession): Response {
        val since = queryParam(session, "since")?.let {
            try { parseLocalDateParam(it) } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        val until = queryParam(session, "until")?.let {
            try { parseLocalDateParam(it) } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        // The order check runs only when both bounds are given.
        if (since != null && until != null && since > until) {
            throw ApiException(Status.BAD_REQUEST, "invalid_date_range", null)
        }
        val mealType = queryParam(session, "meal_type")?.let {
            try { ApiContentValidation.parseMealType(it) } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        // A missing bound is replaced by the earliest or latest four-digit ISO date.
        val entries = contentRecorder.listCalories(
            dateFrom = since?.toString() ?: "0000-01-01",
            dateTo = until?.toString() ?: "9999-12-31",
            mealType = mealType,
            limit = queryLimit(session),
            offset = queryOffset(session),
        ).map { toCalorieBody(it) }
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(CalorieBody.serializer()), entries),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

}
