package com.sytetro.lite.api

import com.google.android.gms.tasks.zza
import fi.iki.elonen.NanoHTTPD
import java.time.ZoneId
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LedgerApiServer(
    port: Int,
    val recorder: ApiExpenseRecorder,
    val budgets: ApiBudgetManager,
    val recurrences: zza,
    val contentRecorder: ApiAuth,
    val json: Json,
) : NanoHTTPD("0.0.0.0", port) {

    // --- read endpoints -------------------------------------------------

    private suspend fun listCategories(): Response {
        val body = budgets.listCategoriesWithTargets().map {
            CategoryBody(it.id, it.name, it.setId, it.isEnabled, it.targetCents)
        }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listExpenses(session: HTTPSession): Response {
        val params = session.parms
        fun first(name: String): String? = params[name]?.firstOrNull()

        val zone = ZoneId.systemDefault()
        val sinceDay = first("since")?.let { parseQueryDate(it, "invalid_since") }
        val untilDay = first("until")?.let { parseQueryDate(it, "invalid_until") }
        if (sinceDay != null && untilDay != null && sinceDay.isAfter(untilDay)) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_date_range", null)
        }
        val fromMs = sinceDay?.atStartOfDay(zone)?.toInstant()?.toEpochMilli() ?: 0L
        // `until` is inclusive: the range ends at the START of the next day.
        val toMs = untilDay?.plusDays(1)?.atStartOfDay(zone)?.toInstant()?.toEpochMilli()
            ?: Long.MAX_VALUE
        val categoryId = first("category_id")?.let {
            it.toLongOrNull() ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_category_id", null)
        }
        if (categoryId != null && recorder.database.expenseCategoryDao().getById(categoryId) == null) {
            throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
        }
        val limit = first("limit")?.let {
            val v = it.toIntOrNull()
                ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
            if (v < 1) throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
            minOf(v, 500)
        } ?: 100
        val offset = first("offset")?.let {
            val v = it.toIntOrNull()
                ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
            if (v < 0) throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
            v
        } ?: 0
        // Escape the LIKE wildcards and the escape character itself so the
        // search text is matched literally.
        val q = first("q")
        val search = q?.replace("\\", "\\\\")?.replace("%", "\\%")?.replace("_", "\\_")
        val draftTokens = first("drafts")?.lowercase()
        val drafts = when (draftTokens) {
            null -> false
            "1", "true" -> true
            "0", "false" -> false
            else -> throw ApiException(Response.Status.BAD_REQUEST, "invalid_drafts", null)
        }
        val lines = recorder.listExpenses(fromMs, toMs, categoryId, search, limit, offset, drafts)
        val body = lines.map { it.toBody(zone) }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listForms(session: HTTPSession): Response {
        val category = queryParam(session, "category")
        val search = queryParam(session, "q")?.replace("\\", "\\\\")?.replace("%", "\\%")?.replace("_", "\\_")
        val pinnedTok = queryParam(session, "pinned")?.lowercase()
        val pinned = when (pinnedTok) {
            null -> null
            "1", "true" -> true
            "0", "false" -> false
            else -> throw ApiException(Response.Status.BAD_REQUEST, "invalid_pinned", null)
        }
        val limit = queryLimit(session)
        val offset = queryOffset(session)
        val rows = contentRecorder.listForms(
            category = category, search = search, pinned = pinned, limit = limit, offset = offset,
        )
        val body = rows.map {
            FormBody(
                it.id,
                it.templateKey,
                it.title,
                it.category,
                it.description,
                it.iconKey,
                it.isBuiltIn,
                it.isPinned,
                it.includeInAsk,
                it.fieldCount,
                it.imageCount,
                it.createdAtEpochMs,
                it.updatedAtEpochMs,
            )
        }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listLabels(): Response {
        val body = contentRecorder.listLabels().map { LabelBody(it.id, it.name) }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listNotes(session: HTTPSession): Response {
        val zone = ZoneId.systemDefault()
        val search = queryParam(session, "q")?.replace("\\", "\\\\")?.replace("%", "\\%")?.replace("_", "\\_")
        val label = queryParam(session, "label")
        val sinceMs = queryParam(session, "since")?.let {
            parseQueryDate(it, "invalid_since").atStartOfDay(zone).toInstant().toEpochMilli()
        } ?: 0L
        val untilMs = queryParam(session, "until")?.let {
            // Inclusive end — push to next-day midnight.
            parseQueryDate(it, "invalid_until").plusDays(1).atStartOfDay(zone)
                .toInstant().toEpochMilli()
        } ?: Long.MAX_VALUE
        val limit = queryLimit(session)
        val offset = queryOffset(session)
        val rows = contentRecorder.listNotes(
            search = search, label = label,
            sinceEpochMs = sinceMs, untilEpochMs = untilMs,
            limit = limit, offset = offset,
        )
        val body = rows.map {
            NoteBody(
                it.id,
                it.title,
                it.body,
                it.labels,
                it.imageCount,
                it.createdAtEpochMs,
                it.updatedAtEpochMs,
            )
        }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listRecurrences(session: HTTPSession): Response {
        val activeTok = queryParam(session, "is_active")?.lowercase()
        val active = when (activeTok) {
            null -> null
            "1", "true" -> true
            "0", "false" -> false
            else -> throw ApiException(Response.Status.BAD_REQUEST, "invalid_is_active", null)
        }
        val body = recurrences.listTemplates(isActive = active).map { it.toBody() }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

}
