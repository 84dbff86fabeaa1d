package com.sytetro.lite.api

import com.google.android.gms.tasks.zza
import com.sytetro.lite.data.RecurrenceValidationException
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status
import kotlinx.serialization.json.JsonImpl

class LedgerApiServer(
    port: Int,
    val contentRecorder: ApiAuth,
    val recurrences: zza,
    val json: JsonImpl) : NanoHTTPD(port) {

    private suspend fun createForm(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        // NanoHTTPD keeps the raw request body under "postData".
        val body = files["postData"] ?: ""
        val request = try {
            // A missing or empty body decodes from "" and fails too, so every parse error becomes
            // 400 "invalid_json", without the parser's message.
            json.decodeFromString(FormRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val title = try {
            ApiContentValidation.cleanFormTitle(request.title)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val category = try {
            ApiContentValidation.cleanFormCategory(request.category)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        // One bad label rejects the whole request. A null field list stays null rather than
        // becoming empty.
        val fields = request.fields?.map { field ->
            try {
                ApiFormFieldInput(
                    null,
                    field.section,
                    ApiContentValidation.cleanFieldLabel(field.label),
                    field.value,
                    field.value_type,
                    field.sort_order,
                    field.is_sensitive
                )
            } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        // Only surrounding whitespace is removed, so a blank description is kept as "", unlike the
        // keys below, which become null.
        val description = request.description?.trim()
        val iconKey = request.icon_key?.trim()?.takeIf { it.isNotBlank() }
        val templateKey = request.template_key?.trim()?.takeIf { it.isNotBlank() }
        // Nothing is recorded until all input has passed validation, so a rejected request leaves
        // no partial form.
        val id = contentRecorder.createForm(templateKey, title, category, description, iconKey, fields)
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(IdResponse.serializer(), IdResponse(id))
        )
        // The response carries the new id, so caches must not keep or replay it.
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createNote(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(NoteRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val title = try {
            // The title and the body are validated separately, and the first failure decides the
            // error code.
            ApiContentValidation.cleanNoteTitle(request.title)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val noteBody = try {
            ApiContentValidation.cleanNoteBody(request.body)
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        val id = contentRecorder.createNote(title, noteBody, request.labels)
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(IdResponse.serializer(), IdResponse(id))
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun createRecurrence(session: NanoHTTPD.HTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(RecurrenceRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val template = try {
            recurrences.createTemplate(toInput(request)) as ApiRecurrenceTemplate
        } catch (e: RecurrenceValidationException) {
            // Only the validation code is returned. The detail is always null here, unlike the
            // form and note errors.
            throw ApiException(Status.BAD_REQUEST, e.code, null)
        }
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(RecurrenceBody.serializer(), toBody(template))
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }
}
