package com.sytetro.lite.api

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import kotlinx.serialization.json.Json
import java.time.YearMonth
import java.time.ZoneId

class LedgerApiServer internal constructor(
    context: Context,
    private val recorder: ApiExpenseRecorder,
    private val budgets: ApiBudgetManager,
    private val recurrences: RecurringManager,
) : NanoHTTPD("127.0.0.1", BuildConfig.API_PORT) {

    private val contentRecorder = ApiAuth(context)
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    // Budget totals for every calendar month touched by the inclusive since..until range.
    private suspend fun getBudgetHistory(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val since = queryParam(session, "since")
            ?: throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_since", null)
        val until = queryParam(session, "until")
            ?: throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_until", null)
        val sinceDate = parseQueryDate(since, "invalid_since")
        val untilDate = parseQueryDate(until, "invalid_until")
        if (sinceDate > untilDate) {
            throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_date_range", null)
        }
        val lastMonth = YearMonth.from(untilDate)
        val months = buildList {
            var month = YearMonth.from(sinceDate)
            while (true) {
                add(month)
                if (month == lastMonth) break
                month = month.plusMonths(1L)
            }
        }
        val aggregate = budgets.getBudgetHistory(months)
        val body = BudgetHistoryBody(
            aggregate.months.map { snapshot ->
                BudgetHistoryMonthBody(
                    snapshot.month.toString(),
                    snapshot.plannedCents,
                    snapshot.actualCents,
                    snapshot.remainingCents,
                    snapshot.utilizationPercent,
                    snapshot.coverage.name,
                    snapshot.overBudgetItemCount,
                    snapshot.missingBudgetItemCount,
                    snapshot.items.map { item ->
                        BudgetHistoryItemBody(
                            item.categoryId,
                            item.setId,
                            item.setName,
                            item.name,
                            item.plannedCents,
                            item.actualCents,
                            item.remainingCents,
                            item.budgetPeriodId,
                        )
                    },
                )
            },
            aggregate.plannedCents,
            aggregate.actualCents,
            aggregate.coverage.name,
        )
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(BudgetHistoryBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getCalorieEntry(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/calories", "invalid_calorie_id")
        val entry = contentRecorder.getCalorieEntry(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_calorie_entry", null)
        val body = toCalorieBody(entry)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(CalorieBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getExpense(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/expenses", "invalid_expense_id")
        val line = recorder.getExpense(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_expense", null)
        val body = toBody(line, ZoneId.systemDefault())
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ExpenseLineBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getForm(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/forms", "invalid_form_id")
        val full = contentRecorder.getForm(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_form", null)
        val body = toFormFullBody(full)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(FormFullBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    // Summary ids are taken verbatim from the last path segment; nested paths are not served.
    private suspend fun getGeneratedSummary(path: String): NanoHTTPD.Response {
        val summaryId = path.removePrefix("/api/v1/summaries/")
        if (summaryId.contains('/')) {
            throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "not_found", null)
        }
        val full = contentRecorder.getSummary(summaryId)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_summary", null)
        val summary = full.summary
        val themes = full.themes.map { bucket ->
            SummaryThemeBody(bucket.label, bucket.summary, bucket.noteIds)
        }
        val body = GeneratedSummaryBody(
            summary.id,
            summary.granularity,
            summary.periodStart,
            summary.periodEnd,
            summary.generatedAt,
            summary.modelLabel,
            summary.sourceCount,
            summary.title,
            summary.overview,
            full.highlights,
            themes,
            full.noteIds,
        )
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(GeneratedSummaryBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getNote(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/notes", "invalid_note_id")
        val full = contentRecorder.getNote(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_note", null)
        val body = toFullBody(full)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(NoteFullBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun getRecurrence(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/recurrences", "invalid_recurrence_id")
        val template = recurrences.getTemplate(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_recurrence", null)
        val body = toBody(template)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(RecurrenceBody.serializer(), body),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

}
