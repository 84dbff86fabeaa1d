package com.sytetro.lite.api

import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.secrets.SecretsStore
import fi.iki.elonen.NanoHTTPD
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// HTTP server for the ledger API.
class LedgerApiServer(
    port: Int,
    val budgets: ApiBudgetManager,
    val contentRecorder: ApiAuth,
    val secretsStore: SecretsStore,
    val json: Json,
) : NanoHTTPD(port) {

    private suspend fun listSecrets(): NanoHTTPD.Response {
        val bodies = secretsStore.listMetadata().map { toBody(it) }
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(SecretMetadataBody.serializer()), bodies),
        )
        // no-store keeps this response out of HTTP caches; every handler here sets the same
        // header.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listSteps(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val since = queryParam(session, "since")?.let {
            try {
                parseLocalDateParam(it)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        val until = queryParam(session, "until")?.let {
            try {
                parseLocalDateParam(it)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        // The check is strict, so since equal to until is allowed and selects a single day.
        if (since != null && until != null && since.isAfter(until)) {
            throw ApiException(badRequest, "invalid_date_range", null)
        }
        // Open ends of the range fall back to the widest possible dates.
        val days = contentRecorder.listSteps(
            since?.toString() ?: "0000-01-01",
            until?.toString() ?: "9999-12-31",
            queryLimit(session),
            queryOffset(session),
        )
        val bodies = days.map { day -> StepDayBody(day.steps, day.updatedAt, day.date, day.source) }
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(StepDayBody.serializer()), bodies),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun listSummaries(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        // Names must match the enum constants exactly, including case; omitting the parameter
        // passes null.
        val granularity = queryParam(session, "granularity")?.let { value ->
            RollupGranularity.entries.firstOrNull { it.name == value }
                ?: throw ApiException(badRequest, "invalid_granularity", null)
        }
        val since = queryParam(session, "since")?.let {
            try {
                parseLocalDateParam(it)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        val until = queryParam(session, "until")?.let {
            try {
                parseLocalDateParam(it)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        if (since != null && until != null && since.isAfter(until)) {
            throw ApiException(badRequest, "invalid_date_range", null)
        }
        // Unlike the step listing, open ends are passed as null here rather than as sentinel
        // dates.
        val summaries = contentRecorder.listSummaries(
            granularity,
            since,
            until,
            queryLimit(session),
            queryOffset(session),
        )
        // List entries carry only the overview; the detail fields stay empty.
        val bodies = summaries.map { summary ->
            GeneratedSummaryBody(
                summary.id,
                summary.granularity,
                summary.periodStart,
                summary.periodEnd,
                summary.generatedAt,
                summary.modelLabel,
                summary.sourceCount,
                summary.title,
                summary.overview,
                null,
                null,
                null,
            )
        }
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(GeneratedSummaryBody.serializer()), bodies),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun patchBudgetSet(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        // The id is parsed before the body is read, so a bad path id is reported ahead of any body
        // error.
        val id = ApiPaths.id(path, "/api/v1/budget-sets", "invalid_budget_set_id")
        val raw = readJsonBody(session)
        // Any decoding failure, including wrong field types, is reported as invalid_json.
        val request = try {
            json.decodeFromString(BudgetSetPatchRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        // effective_from alone does not count as a change; at least one of name, sort_order or
        // target_cents must be present.
        if (request.name == null && request.sort_order == null && request.target_cents == null) {
            throw ApiException(badRequest, "invalid_patch", "Empty patch body.")
        }
        val updated = budgets.updateBudgetSet(
            id,
            request.name,
            request.sort_order,
            request.target_cents,
            parseEffectiveFrom(request.effective_from),
        )
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(BudgetSetBody.serializer(), toBody(updated)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * Applies a partial update to one calorie entry; absent fields are passed as null and left
     * unchanged.
     */
    private suspend fun patchCalorieEntry(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/calories", "invalid_calorie_id")
        val raw = readRawBody(session)
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        // A blank body is rejected as invalid_json before the content type is checked, so an empty
        // request never gets a content-type error.
        if (raw.isBlank()) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(CaloriePatchRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        if (request.date == null && request.meal_type == null && request.description == null &&
            request.total_calories == null && request.source == null
        ) {
            throw ApiException(badRequest, "invalid_patch", null)
        }
        // The date is parsed and written back in ISO form, for example "2024-03-05", so only
        // well-formed dates reach storage.
        val date = request.date?.let {
            try {
                parseLocalDateParam(it)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }.toString()
        }
        val mealType = try {
            request.meal_type?.let { ApiContentValidation.parseMealType(it) }
        } catch (e: ApiValidationException) {
            throw ApiException(badRequest, e.code, e.detail)
        }
        val description = try {
            request.description?.let { ApiContentValidation.cleanCalorieDescription(it) }
        } catch (e: ApiValidationException) {
            throw ApiException(badRequest, e.code, e.detail)
        }
        val calories = request.total_calories?.let {
            // The value is converted to Int before validation, so range checks apply to the
            // converted number rather than the raw field.
            val value = it.toInt()
            try {
                ApiContentValidation.parseCalories(value)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        // A blank source is treated as not given.
        val source = request.source?.trim()?.takeIf { it.isNotBlank() }
        // Field validation runs first, so a malformed field returns 400 even when the id does not
        // exist; only a valid patch can return 404.
        val entry = contentRecorder.updateCalorieEntry(id, date, mealType, description, calories, source)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_calorie_entry", null)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(CalorieBody.serializer(), toCalorieBody(entry)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun patchCategory(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val id = ApiPaths.id(path, "/api/v1/categories", "invalid_category_id")
        val raw = readJsonBody(session)
        val body = try {
            json.parseToJsonElement(raw).jsonObject
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        val request = try {
            json.decodeFromJsonElement(CategoryPatchRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        // "set_id" present with null clears the set; absent leaves it unchanged.
        val setIdPresent = body.containsKey("set_id")
        var setId: Long? = null
        if (setIdPresent) {
            val element = body["set_id"]
            if (element != null && element !is JsonNull) {
                // Both 12 and "12" are accepted, since the primitive's content is read as text;
                // values like "abc" or 1.5 are rejected as invalid_set_id.
                setId = element.jsonPrimitive.content.toLongOrNull()
                    ?: throw ApiException(badRequest, "invalid_set_id", null)
            }
        }
        // An explicit "set_id": null counts as a change on its own, while effective_from alone
        // never makes a patch non-empty.
        if (request.name == null && !setIdPresent && request.sort_order == null &&
            request.is_enabled == null && request.target_cents == null
        ) {
            throw ApiException(badRequest, "invalid_patch", "Empty patch body.")
        }
        val info = budgets.updateCategory(
            id,
            request.name,
            setIdPresent,
            setId,
            request.sort_order,
            request.is_enabled,
            request.target_cents,
            parseEffectiveFrom(request.effective_from),
        )
        val categoryBody = CategoryBody(info.id, info.name, info.setId, info.isEnabled, info.targetCents)
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(CategoryBody.serializer(), categoryBody),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }
}
