package com.sytetro.lite.api

import androidx.room.withTransaction
import com.sytetro.lite.data.Money
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.HTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import java.time.ZoneId
import kotlinx.serialization.json.Json

class LedgerApiServer(
    port: Int,
    token: String,
    private val recorder: ApiExpenseRecorder,
    private val contentRecorder: ApiContentRecorder,
) : NanoHTTPD(ApiAuth.HOST, port) {

    private val auth = ApiAuth(token)

    /**
     * Unknown keys are ignored, so a misspelled field is dropped. If nothing recognised remains,
     * the request fails with invalid_patch.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private suspend fun patchExpense(session: HTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/expenses", "invalid_expense_id")
        val raw = readRawBody(session)
        // An empty body is rejected before the content type is checked, so a blank request reports
        // invalid_json whatever its Content-Type header says.
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(ExpensePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        // A patch must set at least one recognised field.
        if (
            request.amount_cents == null &&
            request.category_id == null &&
            request.description == null &&
            request.notes == null &&
            request.occurred_at == null &&
            request.occurred_at_epoch_ms == null
        ) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        // Both time forms together are rejected rather than letting one silently win.
        if (request.occurred_at != null && request.occurred_at_epoch_ms != null) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        // The expense is loaded before any field is validated, so an unknown id gets 404 even when
        // the amount is also invalid.
        val existing = recorder.getExpense(id)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_expense")
        val amount = request.amount_cents?.let { cents ->
            try {
                // Zero is refused along with anything outside the entry limit. The catch turns the
                // validation code into a 400 that carries the same code and detail.
                if (cents == 0L || !Money.isWithinEntryLimit(cents)) {
                    throw ApiValidationException("invalid_amount")
                }
            } catch (error: ApiValidationException) {
                throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
            }
            cents
        } ?: existing.amountCents
        val categoryId = request.category_id?.let { resolvePatchCategory(it) } ?: existing.categoryId
        // Precedence is epoch milliseconds, then the parsed occurred_at string, then the stored
        // time. The check above guarantees at most one of the first two is set.
        val occurredAt = request.occurred_at_epoch_ms
            ?: request.occurred_at?.let { parseOccurredAt(it, null) }
            ?: existing.occurredAtEpochMs
        // An absent description or note keeps the stored value; a blank one clears it.
        val description = request.description.let {
            if (it != null) it.trim().ifBlank { null } else existing.description
        }
        // The 500-character limit is measured after trimming, and a blank note clears the stored
        // one.
        val notes = request.notes.let {
            if (it != null) {
                val trimmed = it.trim()
                if (trimmed.length > 500) throw ApiValidationException("text_too_long")
                trimmed.ifBlank { null }
            } else {
                existing.notes
            }
        }
        // The update can still return null if the expense disappeared after it was read above.
        // That case is reported as 404 as well.
        val updated = recorder.database.withTransaction {
            recorder.updateDraftExpense(
                id = id,
                occurredAt = occurredAt,
                categoryId = categoryId,
                amountCents = amount,
                description = description,
                notes = notes,
            )
        } ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_expense")
        // Times in the response are rendered in the device's current default zone.
        val zone = ZoneId.systemDefault()
        // Responses carry no-store so clients never reuse a stale copy of edited data.
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ExpenseLineBody.serializer(), updated.toBody(zone)),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    private suspend fun patchForm(session: HTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/forms", "invalid_form_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(FormRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        // A patch must set at least one recognised field.
        if (
            request.title == null &&
            request.category == null &&
            request.description == null &&
            request.icon_key == null &&
            request.template_key == null &&
            request.is_pinned == null &&
            request.include_in_ask == null &&
            request.fields == null
        ) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        val title = try {
            request.title?.let { ApiContentValidation.cleanFormTitle(it) }
        } catch (error: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
        }
        val category = try {
            request.category?.let { ApiContentValidation.cleanFormCategory(it) }
        } catch (error: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
        }
        val fields = try {
            // Every supplied label is cleaned, and one bad label rejects the whole request.
            request.fields?.map { field ->
                ApiFormFieldInput(
                    id = field.id,
                    sectionId = field.section,
                    label = field.label?.let { ApiContentValidation.cleanFieldLabel(it) },
                    value = field.value,
                    valueType = field.value_type,
                    sortOrder = field.sort_order,
                    isSensitive = field.is_sensitive,
                )
            }
        } catch (error: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
        }
        // The description is only trimmed, so a blank one is passed as an empty string. Blank icon
        // and template keys become null.
        val updated = contentRecorder.updateForm(
            id = id,
            title = title,
            category = category,
            description = request.description?.trim(),
            iconKey = request.icon_key?.trim()?.ifBlank { null },
            templateKey = request.template_key?.trim()?.ifBlank { null },
            isPinned = request.is_pinned,
            includeInAsk = request.include_in_ask,
            fields = fields,
        ) ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_form")
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(FormFullBody.serializer(), updated.toFormFullBody()),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    private suspend fun patchFormImage(session: HTTPSession, path: String): Response {
        val (formId, imageId) = ApiPaths.childIds(path, "/api/v1/forms", "invalid_form_image_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(FormImagePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        // A patch must set a caption, a sort order or both.
        if (request.caption == null && request.sort_order == null) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        val updated = contentRecorder.updateFormImage(
            formId = formId,
            imageId = imageId,
            caption = request.caption?.trim()?.ifBlank { null },
            sortOrder = request.sort_order,
        )
        // False means the image was not found under this form.
        if (!updated) throw ApiException(Response.Status.NOT_FOUND, "unknown_form_image")
        // The response returns the whole parent form, not just the image. The form is fetched
        // again and may have been removed meanwhile.
        val form = contentRecorder.getForm(formId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_form")
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(FormFullBody.serializer(), form.toFormFullBody()),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    private suspend fun patchNote(session: HTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/notes", "invalid_note_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(NotePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        // A patch must set a title, a body or labels.
        if (request.title == null && request.body == null && request.labels == null) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        val title = try {
            request.title?.let { ApiContentValidation.cleanNoteTitle(it) }
        } catch (error: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
        }
        val body = try {
            request.body?.let { ApiContentValidation.cleanNoteBody(it) }
        } catch (error: ApiValidationException) {
            throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
        }
        // Labels are passed through as sent, without trimming or cleaning here.
        val updated = contentRecorder.updateNote(
            id = id,
            title = title,
            body = body,
            labels = request.labels,
        ) ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note")
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(NoteFullBody.serializer(), updated.toFullBody()),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

}
