package com.sytetro.lite.api

import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.Money
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.RecurrenceValidationException
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status
import kotlinx.serialization.json.Json

class LedgerApiServer(
    port: Int,
    @JvmField val recorder: ApiExpenseRecorder,
    @JvmField val budgets: ApiBudgetManager,
    @JvmField val contentRecorder: ApiAuth,
    @JvmField val json: Json = Json {
        encodeDefaults = true
        /**
         * With explicitNulls off, null response fields are left out of the JSON rather than sent
         * as null.
         */
        explicitNulls = false
        /**
         * Request fields the serializers do not declare are ignored instead of failing the decode.
         */
        ignoreUnknownKeys = true
    },
) : NanoHTTPD("127.0.0.1", port) {

    private suspend fun confirmExpense(session: NanoHTTPD.HTTPSession, path: String): NanoHTTPD.Response {
        // The "/confirm" suffix is stripped so the id is read from the plain expense path.
        val id = ApiPaths.id(path.removeSuffix("/confirm"), "/api/v1/expenses", "invalid_expense_id")
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        // A missing body becomes an empty string, which then fails decoding and yields 400
        // invalid_json.
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(ConfirmExpenseRequest.serializer(), body)
        } catch (e: Exception) {
            // Any decode failure maps to 400 invalid_json, and the cause is not returned to the
            // client.
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // The time may be given either as text or as epoch millis, not both.
        if (request.occurred_at != null && request.occurred_at_epoch_ms != null) {
            throw ApiException(Status.BAD_REQUEST, "invalid_patch", null)
        }
        // When neither amount field is given, amountCents stays null and is passed as null to
        // confirmDraft.
        val amountCents: Long? = if (request.amount_cents == null && request.amount == null) {
            null
        } else {
            try {
                val cents = request.amount_cents
                // If both fields are present, amount_cents takes precedence and amount is ignored.
                if (cents != null) {
                    val value = cents.toLong()
                    // Zero is rejected as well as values outside the entry limit.
                    if (value == 0L || !Money.isWithinEntryLimit(value)) {
                        throw ApiValidationException("invalid_amount")
                    }
                    value
                } else {
                    val amount = request.amount ?: throw ApiValidationException("amount_required")
                    val parsed = Money.parseEntryCents(amount, true)
                        ?: throw ApiValidationException("invalid_amount")
                    // A text amount that parses to zero is rejected just like a zero amount_cents.
                    if (parsed == 0L) {
                        throw ApiValidationException("invalid_amount")
                    }
                    parsed
                }
            } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        // The two time fields were already checked as exclusive, so at most one is set here.
        val occurredAt = request.occurred_at_epoch_ms
            ?: request.occurred_at?.let { parseOccurredAt(it, null) }
        val description = request.description?.trim()?.takeIf { !it.isBlank() }
        val notes = try {
            request.notes?.trim()?.let {
                // The 500-character limit applies after trimming, and whitespace-only notes become
                // null.
                if (it.length > 500) {
                    throw ApiValidationException("text_too_long")
                }
                it.takeIf { text -> !text.isBlank() }
            }
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val result = try {
            // update_template is nullable, so an absent value counts as false.
            RecurrenceManager(recorder.database).confirmDraft(
                id,
                amountCents,
                request.category_id,
                description,
                notes,
                occurredAt,
                request.update_template == true,
            )
        } catch (e: RecurrenceValidationException) {
            // Only "not_a_draft" is a 409 conflict; every other validation code is a 400.
            val status = if (e.code == "not_a_draft") Status.CONFLICT else Status.BAD_REQUEST
            throw ApiException(status, e.code, null)
        }
        // The expense is read again after confirming, and a missing row at this point is a 500.
        val line = recorder.getExpense(result.expenseId)
            ?: throw ApiException(Status.INTERNAL_ERROR, "internal", null)
        val drift = result.drift
        val responseBody = ConfirmExpenseBody(
            result.expenseId,
            line.isDraft,
            drift != null,
            drift?.templateAmountCents,
            line.amountCents,
        )
        val response = newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(ConfirmExpenseBody.serializer(), responseBody),
        )
        // no-store keeps ledger data out of HTTP caches; every handler here sets it.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createBudgetSet(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val body = readJsonBody(session)
        val request = try {
            json.decodeFromString(BudgetSetCreateRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val info = budgets.createBudgetSet(
            request.name,
            request.target_cents,
            request.sort_order,
            parseEffectiveFrom(request.effective_from),
        )
        val response = newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(BudgetSetBody.serializer(), toBody(info)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createCalorieEntry(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(CalorieRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val date = try {
            // A missing date is reported as date_required rather than as a parse error.
            parseLocalDateParam(request.date ?: throw ApiValidationException("date_required"))
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val dateText = date.toString()
        val mealType = try {
            ApiContentValidation.parseMealType(request.meal_type)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val description = try {
            ApiContentValidation.cleanCalorieDescription(request.description)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val calories = try {
            ApiContentValidation.parseCalories(request.total_calories)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        // An absent or blank source is stored as "api".
        val source = request.source?.trim()?.takeIf { !it.isBlank() } ?: "api"
        // The same timestamp is used for both time fields of the new row.
        val now = System.currentTimeMillis()
        val dao = (contentRecorder.clock as LedgerDatabase).calorieEntryDao()
        // A null cleaned description is stored as an empty string.
        val id = dao.insert(
            CalorieEntryEntity(0L, dateText, mealType, description ?: "", calories, source, now, now)
        )
        val response = newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(IdResponse.serializer(), IdResponse(id)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createCategory(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val body = readJsonBody(session)
        val request = try {
            json.decodeFromString(CategoryCreateRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val info = budgets.createCategory(
            request.name,
            request.set_id,
            request.target_cents,
            request.sort_order,
            parseEffectiveFrom(request.effective_from),
        )
        val categoryBody = CategoryBody(info.id, info.name, info.setId, info.isEnabled, info.targetCents)
        val response = newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(CategoryBody.serializer(), categoryBody),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createExpense(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(ExpenseRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // Duplicate and PossibleDuplicate both return 409, but they use different body shapes, so
        // clients must check which one they received.
        val response = when (val result = insertOne(request)) {
            is ApiExpenseResult.Created -> newFixedLengthResponse(
                Status.CREATED,
                "application/json",
                json.encodeToString(ExpenseResponse.serializer(), ExpenseResponse(result.id, false)),
            )
            is ApiExpenseResult.Duplicate -> newFixedLengthResponse(
                Status.CONFLICT,
                "application/json",
                json.encodeToString(ExpenseResponse.serializer(), ExpenseResponse(result.id, true)),
            )
            is ApiExpenseResult.PossibleDuplicate -> newFixedLengthResponse(
                Status.CONFLICT,
                "application/json",
                json.encodeToString(PossibleDuplicateBody.serializer(), PossibleDuplicateBody(result.id)),
            )
        }
        response.addHeader("Cache-Control", "no-store")
        return response
    }
}
