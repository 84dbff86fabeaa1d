package com.sytetro.lite.api

import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.Money
import fi.iki.elonen.NanoHTTPD
import java.util.Locale
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class LedgerApiServer(
    val recorder: ApiExpenseRecorder,
    val receiptScanManager: ReceiptScanManager,
    val json: Json,
    port: Int,
) : NanoHTTPD("127.0.0.1", port) {

    val requestAuth = ThreadLocal<Any>()

    suspend fun insertOne(request: ExpenseRequest): ApiExpenseResult {
        val centsRaw = request.amount_cents
        val amountText = request.amount
        // amount_cents takes precedence over amount when both are sent. Zero is rejected either
        // way, and a parse failure or out-of-range value becomes a 400 with the validation code.
        val amountCents = try {
            when {
                centsRaw != null -> {
                    if (centsRaw == 0L || !Money.isWithinEntryLimit(centsRaw)) {
                        throw ApiValidationException("invalid_amount")
                    }
                    centsRaw
                }

                amountText != null -> {
                    // Omitted fraction digits are accepted, so "12" as well as "12.50" parses.
                    val parsed = Money.parseEntryCents(
                        raw = amountText,
                        allowOmittedFractionDigits = true,
                    ) ?: throw ApiValidationException("invalid_amount")
                    if (parsed == 0L) {
                        throw ApiValidationException("invalid_amount")
                    }
                    parsed
                }

                else -> throw ApiValidationException("amount_required")
            }
        } catch (exception: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, exception.code, exception.detail)
        }

        val category = resolveCategory(request)
        val occurredAtEpochMillis = parseOccurredAt(
            value = request.occurred_at,
            epochMillis = request.occurred_at_epoch_ms,
        )
        // Notes are trimmed, an empty result is treated as absent, and the 500-character limit
        // applies after trimming.
        val notes = request.notes?.trim()?.takeIf { it.isNotEmpty() }
            ?.also { value ->
                if (value.length > 500) {
                    throw ApiValidationException("text_too_long")
                }
            }
        val description = request.description?.trim()?.takeIf { it.isNotBlank() }
        // A blank key is treated as no key, so it never matches a stored expense.
        val idempotencyKey = request.idempotency_key?.takeIf { it.isNotBlank() }
        if ((idempotencyKey?.length ?: 0) > 128) {
            throw ApiException(Response.Status.BAD_REQUEST, "idempotency_key_too_long", null)
        }
        // The key lookup runs before the duplicate heuristic, so a replayed request returns the
        // original expense even when allow_duplicate is unset.
        if (idempotencyKey != null) {
            val existingExpenseId = recorder.expenseIdForIdempotencyKey(idempotencyKey)
            if (existingExpenseId != null) {
                return ApiExpenseResult.Duplicate(existingExpenseId)
            }
        }
        // A null allow_duplicate counts as false, so the heuristic runs unless the client sends
        // true.
        if (request.allow_duplicate != true) {
            val candidateExpenseId = recorder.findPossibleDuplicate(occurredAtEpochMillis, amountCents, description)
            if (candidateExpenseId != null) {
                return ApiExpenseResult.PossibleDuplicate(candidateExpenseId)
            }
        }
        return recorder.record(
            category.id,
            amountCents,
            description,
            notes,
            occurredAtEpochMillis,
            idempotencyKey,
        )
    }

    fun listReceiptDrafts(): Response {
        val drafts = receiptScanManager.draftStore.listDrafts().map { draft -> toReceiptDraftBody(draft) }
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(ReceiptDraftBody.serializer()), drafts),
        )
        // no-store keeps draft contents out of HTTP caches.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    suspend fun resolveCategory(request: ExpenseRequest): ExpenseCategoryEntity {
        val categoryId = request.category_id
        // category_id wins over category. A name is looked up only when no id is given.
        return if (categoryId != null) {
            val category = recorder.database.expenseCategoryDao().getById(categoryId)
                ?: throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
            if (!category.isEnabled || category.isArchived) {
                throw ApiException(Response.Status.BAD_REQUEST, "category_disabled", null)
            }
            category
        } else {
            val name = request.category?.takeIf { it.isNotBlank() }
                ?: throw ApiException(Response.Status.BAD_REQUEST, "category_required", null)
            // "  Eating   Out " normalizes to "eating out" and is compared with each enabled
            // category's normalizedName.
            val normalized = name
                .trim()
                .replace(WHITESPACE_RUN_REGEX, " ")
                .lowercase(Locale.ROOT)
            val matches = recorder.listEnabledCategories().filter { candidate -> candidate.normalizedName == normalized }
            when {
                matches.isEmpty() -> throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
                // Two enabled categories with the same normalized name make the name unusable, so
                // the client must send the id.
                matches.size > 1 -> throw ApiException(
                    Response.Status.BAD_REQUEST,
                    "ambiguous_category",
                    detail = "Multiple categories are named \"$name\"; use category_id.",
                )

                else -> matches.first()
            }
        }
    }

    suspend fun resolvePatchCategory(categoryId: Long): Long {
        val category = recorder.database.expenseCategoryDao()
            .getById(categoryId)
            ?: throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
        if (!category.isEnabled || category.isArchived) {
            throw ApiException(Response.Status.BAD_REQUEST, "category_disabled", null)
        }
        return category.id
    }

    // Auth state is kept per worker thread; clear it so it cannot carry over to the next request.
    override fun serve(session: IHTTPSession): Response {
        return try {
            serveRequest(session)
        } finally {
            requestAuth.remove()
        }
    }

}

private val WHITESPACE_RUN_REGEX = "\\s+".toRegex()
