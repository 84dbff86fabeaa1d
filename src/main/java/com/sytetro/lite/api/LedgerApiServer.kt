/*
 * Serves the app's local JSON HTTP API on NanoHTTPD: each connection's arrival address is recorded
 * per thread, and serve and serveRequest then run every request through a health shortcut, rate
 * limiting, caller resolution, transport and admission checks, read/write switches and a body-size
 * limit before the route table picks a handler. Handlers are suspend functions run with
 * runBlocking on the worker thread. They parse query parameters or JSON bodies, call the expense
 * recorder, budget manager, content recorder, recurrence manager or secrets store, and answer with
 * JSON marked no-store. Validation failures are thrown as ApiException or ApiValidationException
 * and turned into error bodies in one place. Two ThreadLocals carry the arrival and the caller
 * resolution, and the secret handlers depend on serveRequest having set requestAuth before they
 * read it.
 */
package com.sytetro.lite.api

import android.util.Log
import androidx.room.withTransaction
import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.Money
import com.sytetro.lite.data.RecurrenceFrequency
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.RecurrenceSchedule
import com.sytetro.lite.data.RecurrenceTemplateEntity
import com.sytetro.lite.data.RecurrenceTemplateInput
import com.sytetro.lite.data.RecurrenceTemplatePatch
import com.sytetro.lite.data.RecurrenceValidationException
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.secrets.CallerKeys
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretWriteValidation
import com.sytetro.lite.secrets.SecretsCallerOutcome
import com.sytetro.lite.secrets.SecretsFetchGate
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.AskRunResult
import com.sytetro.lite.semantic.ReceiptCategoryOption
import com.sytetro.lite.semantic.ReceiptScanManager
import com.sytetro.lite.semantic.remoteEndpointValidationError
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.NetworkInterface
import java.net.Socket
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Matches one or more consecutive whitespace characters.
 */
val WHITESPACE_RUN_REGEX = Regex("\\s+")

/**
 * Runs each bulk item through [process] and collects one result per item; failures are
 * recorded in the item's result instead of aborting the whole batch.
 */
suspend fun processBulkItems(
    items: List<ExpenseRequest>,
    process: suspend (ExpenseRequest) -> ApiExpenseResult
): List<BulkItemResult> {
    // Results are sized to the batch and filled in item order, so each entry's index is the item's
    // position in the request; a batch of three whose second item fails yields indices 0, 1 and 2
    // with only index 1 carrying an error.
    val results = ArrayList<BulkItemResult>(items.size)
    items.forEachIndexed { index, item ->
        results.add(
            try {
                // Items run one after another through process and no transaction spans the batch
                // here, so items handled before a failing one stay recorded. A PossibleDuplicate
                // is reported with duplicate set, its candidate id in both id and duplicate_of,
                // and error possible_duplicate, while a Duplicate carries only the id and the
                // flag.
                when (val r = process(item)) {
                    is ApiExpenseResult.Created -> BulkItemResult(index, id = r.id)
                    is ApiExpenseResult.Duplicate -> BulkItemResult(index, id = r.id, duplicate = true)
                    is ApiExpenseResult.PossibleDuplicate -> BulkItemResult(
                        index, id = r.id, duplicate = true, duplicate_of = r.id,
                        error = "possible_duplicate")
                }
            } catch (e: ApiValidationException) {
                // Validation and API failures keep their code and detail in the item's own result
                // instead of ending the request.
                BulkItemResult(index, error = e.code, detail = e.detail)
            } catch (e: ApiException) {
                BulkItemResult(index, error = e.code, detail = e.detail)
            } catch (e: Exception) {
                // Any other exception is reduced to the bare internal code with no detail, and the
                // loop moves on to the next item.
                BulkItemResult(index, error = "internal")
            })
    }
    return results
}

/**
 * Wires the NanoHTTPD listener to the stores and managers it serves; the route handlers below use
 * these collaborators together with the per-thread auth state that serveRequest sets.
 */
internal class LedgerApiServer(
    port: Int,
    private val callerStore: CallerStore,
    private val recorder: ApiExpenseRecorder,
    private val budgets: ApiBudgetManager,
    private val contentRecorder: ApiContentRecorder,
    internal val contentSettings: ApiContentSettings,
    internal val settings: ApiSettings,
    private val receiptScanManager: ReceiptScanManager,
    private val recurrences: RecurrenceManager,
    private val secretsStore: SecretsStore,
    /** Told about every agent write that replaces a secret value. */
    private val secretWriteNotifier: SecretWriteNotifier,
) : NanoHTTPD(port) {
  /**
   * Captured once per request by serveRequest: the caller resolution and whether
   * ApiAuth.isAdmitted accepted the remote address and arrival; tailnet holds that admission
   * result.
   */
  data class RequestAuth(
    val resolution: CallerResolution,
    val tailnet: Boolean,
  )

    /**
     * Shared for request and response bodies: explicitNulls false drops null properties from
     * responses and lets absent nullable request fields decode as null, encodeDefaults keeps
     * default-valued properties in the output, and ignoreUnknownKeys lets request bodies carry
     * extra fields without failing.
     */
    internal val json: Json = Json {
        encodeDefaults = true
        explicitNulls = false
        ignoreUnknownKeys = true
    }
    /**
     * Used only to embed a stored AskRunResult in ask-history responses; it keeps the library's
     * default explicitNulls, so null properties inside the result are written as JSON null instead
     * of being omitted.
     */
    private val askResultJson: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    /**
     * Server construction time; the health route derives uptime from it by integer division, so
     * 90,500 ms since start reports 90 seconds.
     */
    val startedAtEpochMs = System.currentTimeMillis()
    /**
     * Rate limiter used by serveRequest before any caller lookup takes place.
     */
    private val auth = ApiAuth()

    // Resolves the calling caller through the caller store's lookups.
    private val callerAuth = CallerAuth(
        callerStore::findByKeyHash,
        callerStore::findEnabledByPinnedIp,
        callerStore::findByAddress,
        callerStore::recordSeen,
        callerStore::migrateAllowlist,
        { settings.prefs.getStringSet("secrets_fetch_allowlist", emptySet()) ?: emptySet<String>() },
        { settings.prefs.getBoolean("require_caller_keys", true) },
    )

    /** Arrival details of the connection served on the current request thread. */
    val connectionArrival = ThreadLocal<ApiAuth.Arrival?>()

    /** Caller resolution and admission of the current request, read by the route handlers. */
    val requestAuth = ThreadLocal<RequestAuth?>()

  // Remembers the local address and interface a connection arrived on while its handler runs.
  override fun createClientHandler(finalAccept: Socket, inputStream: InputStream): ClientHandler =
    object : ClientHandler(inputStream, finalAccept) {
      // Runs on the worker thread for one connection; the ThreadLocal set here is what
      // serveRequest reads as the arrival for requests on that connection.
      override fun run() {
        val arrival = connectionArrival
        val localAddress = finalAccept.localAddress
        // The interface lookup can throw or find nothing; either way the arrival records a null
        // interface name and the connection is still served.
        val localInterface = try {
          NetworkInterface.getByInetAddress(localAddress)?.name
        } catch(_: Throwable) {
          null
        }
        arrival.set(ApiAuth.Arrival(localAddress?.hostAddress, localInterface))
        try {
          // super.run handles the requests read from this connection, so the arrival stays set for
          // all of them.
          super.run()
        } finally {
          // Cleared in finally so nothing about this connection remains on the thread once its
          // handler ends, even when run throws.
          arrival.remove()
        }
      }
    }
    /**
     * Archives the set named by the path id. A true result answers 200 with the archived id; a
     * false one answers 204 with an empty body rather than an error.
     */
    private suspend fun archiveBudgetSet(uri: String): NanoHTTPD.Response {
        val id = ApiPaths.id(uri, "/api/v1/budget-sets", "invalid_budget_set_id")
        if (budgets.archiveBudgetSet(id)) {
            val body = json.encodeToString(ArchiveResultBody.serializer(), ArchiveResultBody(id))
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", body)
            response.addHeader("Cache-Control", "no-store")
            return response
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, "application/json", "")
    }

    /**
     * Same contract as archiveBudgetSet for categories: 200 with the id when budgets reports an
     * archive, otherwise an empty 204.
     */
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

    /**
     * POST /api/v1/expenses/bulk: decodes an object holding an expenses array and feeds each item
     * through insertOne.
     */
    private suspend fun bulkCreate(session: IHTTPSession): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val files = LinkedHashMap<String, String>()
        // parseBody leaves a non-multipart body under postData; an absent key decodes as an empty
        // string and fails as invalid_json.
        session.parseBody(files)
        val postData = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(BulkExpenseRequest.serializer(), postData)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        // A body without an expenses array is rejected the same way as malformed JSON.
        val expenses = request.expenses ?: throw ApiException(badRequest, "invalid_json", null)
        // Batches above 200 items are refused whole before any item is inserted; exactly 200 is
        // accepted.
        if (expenses.size > 200) {
            throw ApiException(badRequest, "bulk_too_large", null)
        }
        // Per-item outcomes, failures included, come back in one 200 response.
        val results = processBulkItems(expenses) { item -> insertOne(item) }
        val body = json.encodeToString(BulkResponse.serializer(), BulkResponse(results))
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", body)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/calories/summary: per-day calorie totals with a per-meal breakdown for an
     * inclusive date range.
     */
    private suspend fun calorieSummary(session: IHTTPSession): NanoHTTPD.Response {
        // until starts as today in the device zone and is replaced only when the query supplies
        // one.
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
            // The default since is computed from today, not from a supplied until, so a request
            // with only an until earlier than six days ago fails the range check as
            // invalid_date_range.
            until.minusDays(6L)
        }
        val untilParam = queryParam(session, "until")
        if (untilParam != null) {
            until = try {
                parseLocalDateParam(untilParam)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        // since equal to until is allowed and covers a single day.
        if (since.isAfter(until)) {
            throw ApiException(badRequest, "invalid_date_range", null)
        }
        // Dates go to the recorder as ISO strings produced by LocalDate.toString.
        val days = contentRecorder.calorieSummary(since.toString(), until.toString())
        val body = CalorieSummaryBody(days.map { day -> CalorieDayBody(day.date, day.total, day.byMeal) })
        val encoded = json.encodeToString(CalorieSummaryBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", encoded)
        response.addHeader("Cache-Control", "no-store")
        return response
    }


    /**
     * POST /api/v1/expenses/{id}/confirm: applies optional edits to a draft expense and confirms
     * it through a RecurrenceManager built on the recorder's database.
     */
    private suspend fun confirmExpense(session: IHTTPSession, path: String): NanoHTTPD.Response {
        // Stripping /confirm first lets ApiPaths.id parse the same id shape as
        // /api/v1/expenses/{id}.
        val id = ApiPaths.id(path.removeSuffix("/confirm"), "/api/v1/expenses", "invalid_expense_id")
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(ConfirmExpenseRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // The time may be given either as text or as epoch millis, not both.
        if (request.occurred_at != null && request.occurred_at_epoch_ms != null) {
            throw ApiException(Status.BAD_REQUEST, "invalid_patch", null)
        }
        // Amount is optional: with neither amount_cents nor amount, null is passed to
        // confirmDraft. amount_cents wins when both are given and is rejected when zero or outside
        // Money's entry limit; text is rejected when it does not parse or parses to zero.
        val amountCents: Long? = if (request.amount_cents == null && request.amount == null) {
            null
        } else {
            try {
                val cents = request.amount_cents
                if (cents != null) {
                    val value = cents.toLong()
                    if (value == 0L || !Money.isWithinEntryLimit(value)) {
                        throw ApiValidationException("invalid_amount")
                    }
                    value
                } else {
                    val amount = request.amount ?: throw ApiValidationException("amount_required")
                    // The text path uses Money.parseEntryCents with its flag set to true, the same
                    // call insertOne makes.
                    val parsed = Money.parseEntryCents(amount, true)
                        ?: throw ApiValidationException("invalid_amount")
                    if (parsed == 0L) {
                        throw ApiValidationException("invalid_amount")
                    }
                    parsed
                }
            } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
        // Epoch millis win; otherwise a date string is turned into local midnight, and with
        // neither the time stays null for confirmDraft.
        val occurredAt = request.occurred_at_epoch_ms
            ?: request.occurred_at?.let { parseOccurredAt(it, null) }
        // A blank description is passed as null.
        val description = request.description?.trim()?.takeIf { !it.isBlank() }
        // Notes are limited to 500 characters after trimming, and blank notes become null.
        val notes = try {
            request.notes?.trim()?.let {
                if (it.length > 500) {
                    throw ApiValidationException("text_too_long")
                }
                it.takeIf { text -> !text.isBlank() }
            }
        } catch (e: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
        }
        // update_template is true only when sent as JSON true; absent and false both pass false.
        val result = try {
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
            // Confirming something that is not a draft is a state conflict, 409; every other
            // validation code from the manager is a 400.
            val status = if (e.code == "not_a_draft") Status.CONFLICT else Status.BAD_REQUEST
            throw ApiException(status, e.code, null)
        }
        // The expense is reloaded so the response reflects the stored draft flag and amount; a
        // missing row at this point is reported as an internal error.
        val line = recorder.getExpense(result.expenseId)
            ?: throw ApiException(Status.INTERNAL_ERROR, "internal", null)
        val drift = result.drift
        // The drift flag is true exactly when confirmDraft returned drift, and then the template's
        // amount is reported next to the expense's stored amount.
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
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * POST /api/v1/budget-sets: name, target and sort order are passed through to budgets, with
     * the optional effective_from turned into local-midnight epoch millis.
     */
    private suspend fun createBudgetSet(session: IHTTPSession): NanoHTTPD.Response {
        val body = readJsonBody(session)
        val request = try {
            json.decodeFromString(BudgetSetCreateRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // parseEffectiveFrom runs as an argument, so a malformed effective_from fails as
        // invalid_effective_from before budgets is called.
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

    /**
     * POST /api/v1/calories: validates the entry field by field, each failure becoming a 400 with
     * the validator's code, then inserts straight through the calorie DAO.
     */
    private suspend fun createCalorieEntry(session: IHTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(CalorieRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val date = try {
            // date is required; a missing one fails as date_required and an unparsable one as
            // invalid_date.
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
        // A missing or blank source is stored as api.
        val source = request.source?.trim()?.takeIf { !it.isBlank() } ?: "api"
        // Created and updated timestamps start out equal.
        val now = System.currentTimeMillis()
        val dao = contentRecorder.database.calorieEntryDao()
        // The row is built with id 0L and a null description stored as an empty string; the row id
        // the DAO returns is what the response reports.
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

    /**
     * POST /api/v1/categories: the response echoes the created category with its current target.
     */
    private suspend fun createCategory(session: IHTTPSession): NanoHTTPD.Response {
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

    /**
     * POST /api/v1/expenses: a single expense through insertOne, the same path the bulk route
     * takes for each item.
     */
    private suspend fun createExpense(session: IHTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(ExpenseRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // 201 on creation. Both kinds of duplicate answer 409: an idempotency replay carries the
        // existing id with duplicate true, a suspected duplicate names its candidate in
        // duplicate_of.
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
                json.encodeToString(PossibleDuplicateBody.serializer(), PossibleDuplicateBody(duplicate_of = result.id)),
            )
        }
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * POST /api/v1/forms: title, category and each field label go through the content validators,
     * and the form is created with its fields in one recorder call.
     */
    private suspend fun createForm(session: IHTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        // NanoHTTPD keeps the raw request body under "postData".
        val body = files["postData"] ?: ""
        val request = try {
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
        // Field ids are null for new fields; an invalid label in any field fails the whole
        // request.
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
        // description is trimmed but kept even when blank, while icon_key and template_key become
        // null when blank.
        val description = request.description?.trim()
        val iconKey = request.icon_key?.trim()?.takeIf { it.isNotBlank() }
        val templateKey = request.template_key?.trim()?.takeIf { it.isNotBlank() }
        val id = contentRecorder.createForm(templateKey, title, category, description, iconKey, fields)
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(IdResponse.serializer(), IdResponse(id))
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * POST /api/v1/notes: title and body go through the note validators; labels are passed on as
     * sent.
     */
    private suspend fun createNote(session: IHTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(NoteRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val title = try {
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

    /**
     * POST /api/v1/recurrences: RecurrenceValidationException codes raised while building or
     * creating the template become 400s.
     */
    private suspend fun createRecurrence(session: IHTTPSession): NanoHTTPD.Response {
        val files = LinkedHashMap<String, String>()
        session.parseBody(files)
        val body = files["postData"] ?: ""
        val request = try {
            json.decodeFromString(RecurrenceRequest.serializer(), body)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        val template = try {
            // The new template is read back in its API form; a missing row at this point is a 500.
            recurrences.getTemplate(recurrences.createTemplate(toInput(request)))
                ?: throw ApiException(Status.INTERNAL_ERROR, "internal", null)
        } catch (e: RecurrenceValidationException) {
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
    /**
     * DELETE /api/v1/notes/{id}: 204 on removal, 404 unknown_note when nothing was deleted.
     */
    private suspend fun deleteNote(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/notes", "invalid_note_id")
        if (!contentRecorder.deleteNote(id)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_note", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    /**
     * DELETE /api/v1/recurrences/{id}: 204 on removal, 404 unknown_recurrence otherwise.
     */
    private suspend fun deleteRecurrence(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/recurrences", "invalid_recurrence_id")
        // The template and its generated lines are removed inside a single Room transaction.
        val deleted = recurrences.deleteTemplate(id)
        if (!deleted) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_recurrence", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    /**
     * DELETE /api/v1/secrets/{name}: the write gate runs before the lookup result is used, so a
     * caller the gate refuses gets its refusal rather than secret_not_found, whether or not the
     * name exists.
     */
    private suspend fun deleteSecret(session: IHTTPSession, path: String): Response {
        val name = secretNameFromItemPath(path)
        val remoteIp = session.remoteIpAddress
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        // A non-null response from the gate means the write was refused.
        checkWriteGate(entity?.id, name, remoteIp!!, now)?.let { return it }
        // An unknown name is audited as a denied write with no secret id.
        if (entity == null) {
            return writeDenied(null, name, remoteIp, now, Response.Status.NOT_FOUND, "secret_not_found")
        }
        // The delete is audited as DELETE under the caller's audit name and reported to
        // secretWriteNotifier after the store call returns.
        secretsStore.delete(entity.id)
        secretsStore.recordWrite(
            entity.id,
            name,
            remoteIp,
            "DELETE",
            now,
            auditName(currentResolution()) { it.secretsWrite },
        )
        secretWriteNotifier.onAgentWrite(name, remoteIp, "DELETE")
        val body = json.encodeToString(SecretDeleteBody.serializer(), SecretDeleteBody(name))
        val response = newFixedLengthResponse(Response.Status.OK, "application/json", body)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/forms/{formId}/images/{imageId}: sends the stored bytes with their recorded MIME
     * type and exact length.
     */
    private suspend fun downloadFormImage(path: String): Response {
        val (formId, imageId) = ApiPaths.childIds(path, "/api/v1/forms", "invalid_form_image_id")
        return when (val download = contentRecorder.getFormImageBytes(formId, imageId)) {
            is ApiFormImageDownload.Ready -> {
                val data = download.data
                val bytes = data.bytes
                newFixedLengthResponse(
                    Response.Status.OK,
                    data.mimeType,
                    ByteArrayInputStream(bytes),
                    bytes.size.toLong(),
                )
            }
            // Images the recorder marks Sensitive are refused with 403 rather than served.
            ApiFormImageDownload.NotFound ->
                throw ApiException(Response.Status.NOT_FOUND, "unknown_form_image", null)
            ApiFormImageDownload.Sensitive ->
                throw ApiException(Response.Status.FORBIDDEN, "sensitive_image", null)
        }
    }

    /**
     * GET /api/v1/notes/{noteId}/images/{imageId}: same byte response as form images, with no
     * sensitive case; a missing image is 404.
     */
    private suspend fun downloadNoteImage(path: String): Response {
        val (noteId, imageId) = ApiPaths.childIds(path, "/api/v1/notes", "invalid_note_image_id")
        val data = contentRecorder.getNoteImageBytes(noteId, imageId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note_image", null)
        val bytes = data.bytes
        return newFixedLengthResponse(
            Response.Status.OK,
            data.mimeType,
            ByteArrayInputStream(bytes),
            bytes.size.toLong(),
        )
    }

    // Gates a secret fetch, records the attempt in the audit log and returns the decrypted value.
    private suspend fun fetchSecret(session: IHTTPSession, path: String): NanoHTTPD.Response {
        // Re-checks the path shape: exactly one non-empty segment between /api/v1/secrets/ and
        // /fetch.
        if (!isSecretsFetchPath(path)) {
            throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "not_found", null)
        }
        // The name segment is URL-decoded; if decoding throws, as for a malformed percent escape,
        // the raw segment is used.
        val rawName = path.removePrefix("/api/v1/secrets/").removeSuffix("/fetch")
        val name = try {
            URLDecoder.decode(rawName, Charsets.UTF_8.name())!!
        } catch (e: Exception) {
            rawName
        }
        val ip = session.remoteIpAddress
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        // Denied callers reach this handler only from admitted addresses, so their refusal can be
        // audited here.
        val resolution = currentResolution()
        // The audit name prefers a pinned caller that may access this name.
        val audit = auditName(resolution) { it.canAccessSecret(name) }
        // High-risk mode lifts both the read switch and the secrets-fetch switch; outside it,
        // secrets fetch is off unless enabled.
        val highRisk = highRiskActive()
        val readEnabled = highRisk || settings.prefs.getBoolean("read_enabled", true)
        val secretsEnabled = highRisk || settings.prefs.getBoolean("secrets_fetch_enabled", false)
        val outcome = secretsOutcome(resolution) { allowed -> name in allowed }
        val expiresAt = entity?.expiresAtEpochMs
        // The first failing check decides, in this order: switches, caller standing, then the
        // secret itself. A caller refused earlier therefore never learns whether the name exists,
        // and a secret counts as expired once its expiry is at or before now.
        val gate = when {
            !readEnabled -> SecretsFetchGate.GateResult.READ_DISABLED
            !secretsEnabled -> SecretsFetchGate.GateResult.SECRETS_DISABLED
            outcome == SecretsCallerOutcome.KEY_MISSING -> SecretsFetchGate.GateResult.KEY_MISSING
            outcome == SecretsCallerOutcome.KEY_INVALID -> SecretsFetchGate.GateResult.KEY_INVALID
            outcome == SecretsCallerOutcome.CALLER_DISABLED -> SecretsFetchGate.GateResult.CALLER_DISABLED
            outcome == SecretsCallerOutcome.CALLER_FORBIDDEN -> SecretsFetchGate.GateResult.CALLER_FORBIDDEN
            outcome == SecretsCallerOutcome.CALLER_NOT_ALLOWED -> SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED
            entity == null -> SecretsFetchGate.GateResult.UNKNOWN_SECRET
            expiresAt != null && expiresAt <= now -> SecretsFetchGate.GateResult.SECRET_EXPIRED
            else -> SecretsFetchGate.GateResult.ALLOWED
        }

        if (gate == SecretsFetchGate.GateResult.ALLOWED) {
            // Decryption happens only on the allowed path; the fetch is audited as FETCH_OK before
            // the value is returned, and the body's fetch time is the request time.
            val value = secretsStore.crypto.decrypt(entity!!.ciphertext, entity.iv)
            secretsStore.recordFetch(entity.id, name, ip!!, "FETCH_OK", now, audit)
            val body = SecretFetchBody(entity.name, value, now)
            val text = json.encodeToString(SecretFetchBody.serializer(), body)
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
            response.addHeader("Cache-Control", "no-store")
            return response
        }

        // ALLOWED has already returned above; its branches here and below exist only so these when
        // expressions cover every enum value.
        val code = when (gate) {
            SecretsFetchGate.GateResult.ALLOWED -> "ok"
            SecretsFetchGate.GateResult.READ_DISABLED -> "read_disabled"
            SecretsFetchGate.GateResult.SECRETS_DISABLED -> "secrets_disabled"
            SecretsFetchGate.GateResult.KEY_MISSING -> "caller_key_missing"
            SecretsFetchGate.GateResult.KEY_INVALID -> "caller_key_invalid"
            SecretsFetchGate.GateResult.CALLER_DISABLED -> "caller_disabled"
            SecretsFetchGate.GateResult.CALLER_FORBIDDEN -> "caller_forbidden"
            SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED -> "secrets_caller_not_allowed"
            SecretsFetchGate.GateResult.UNKNOWN_SECRET -> "unknown_secret"
            SecretsFetchGate.GateResult.SECRET_EXPIRED -> "secret_expired"
        }
        // Every denial is audited as FETCH_DENIED with its code, with a null secret id when the
        // name is unknown.
        secretsStore.recordFetch(entity?.id, name, ip!!, "FETCH_DENIED: $code", now, audit)
        // A missing key is 401, an unknown name 404, an expired secret 410 Gone, and every other
        // refusal 403.
        val status = when (gate) {
            SecretsFetchGate.GateResult.ALLOWED -> throw IllegalStateException("ALLOWED has no error status")
            SecretsFetchGate.GateResult.READ_DISABLED,
            SecretsFetchGate.GateResult.SECRETS_DISABLED,
            SecretsFetchGate.GateResult.KEY_INVALID,
            SecretsFetchGate.GateResult.CALLER_DISABLED,
            SecretsFetchGate.GateResult.CALLER_FORBIDDEN,
            SecretsFetchGate.GateResult.CALLER_NOT_ALLOWED -> NanoHTTPD.Response.Status.FORBIDDEN
            SecretsFetchGate.GateResult.KEY_MISSING -> NanoHTTPD.Response.Status.UNAUTHORIZED
            SecretsFetchGate.GateResult.UNKNOWN_SECRET -> NanoHTTPD.Response.Status.NOT_FOUND
            SecretsFetchGate.GateResult.SECRET_EXPIRED -> NanoHTTPD.Response.Status.GONE
        }
        return errorResponse(status, code, null)
    }

    // Generates the next occurrence of a recurrence now and reports the created expense.
    private suspend fun generateRecurrence(path: String): NanoHTTPD.Response {
        // Removing /generate lets the recurrence id be parsed like a plain item path.
        val recurrenceId = ApiPaths.id(path.removeSuffix("/generate"), "/api/v1/recurrences", "invalid_recurrence_id")
        val expenseId = try {
            // Generation uses the device zone, and the manager returns the new expense id.
            recurrences.generateNextNow(recurrenceId, ZoneId.systemDefault())
        } catch (e: RecurrenceValidationException) {
            val code = e.code
            val status = if (code == "unknown_recurrence") {
                NanoHTTPD.Response.Status.NOT_FOUND
            } else {
                NanoHTTPD.Response.Status.BAD_REQUEST
            }
            throw ApiException(status, code, null)
        }
        // The new expense is read back to report whether it was created as a draft.
        val line = recorder.getExpense(expenseId)
            ?: throw ApiException(NanoHTTPD.Response.Status.INTERNAL_ERROR, "internal", null)
        val body = GenerateRecurrenceBody(expenseId, line.isDraft)
        val text = json.encodeToString(GenerateRecurrenceBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/ask-history/{id}: a stored run result is embedded as a JSON element, and without
     * one the result field is JsonNull.
     */
    private suspend fun getAskHistory(path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/ask-history", "invalid_ask_history_id")
        val full = contentRecorder.getAskHistory(id)
            ?: throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "unknown_ask_history", null)
        val askResult = full.result
        val element: JsonElement = if (askResult != null) {
            askResultJson.encodeToJsonElement(AskRunResult.serializer(), askResult)
        } else {
            JsonNull
        }
        val history = full.history
        val body = AskHistoryBody(
            history.id,
            history.query,
            history.answer,
            history.modelLabel,
            history.sourceCount,
            history.scope,
            history.createdAt,
            history.runId,
            element,
        )
        val text = json.encodeToString(AskHistoryBody.serializer(), body)
        val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", text)
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    // Budget totals for every calendar month touched by the inclusive since..until range.
    private suspend fun getBudgetHistory(session: IHTTPSession): NanoHTTPD.Response {
        // Both bounds are required here, unlike on the list routes; missing or blank ones fail as
        // invalid_since or invalid_until.
        val since = queryParam(session, "since")
            ?: throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_since", null)
        val until = queryParam(session, "until")
            ?: throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_until", null)
        val sinceDate = parseQueryDate(since, "invalid_since")
        val untilDate = parseQueryDate(until, "invalid_until")
        if (sinceDate > untilDate) {
            throw ApiException(NanoHTTPD.Response.Status.BAD_REQUEST, "invalid_date_range", null)
        }
        // Every calendar month from since's month through until's month is listed inclusively, so
        // a range from mid-January to early March yields January, February and March. The loop
        // ends because since is not after until, so until's month is always reached.
        val lastMonth = YearMonth.from(untilDate)
        val months = buildList {
            var month = YearMonth.from(sinceDate)
            while (true) {
                add(month)
                if (month == lastMonth) break
                month = month.plusMonths(1L)
            }
        }
        // All requested months go to budgets in one call, and the coverage enums are sent by name.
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

    /**
     * GET /api/v1/calories/{id}: 404 unknown_calorie_entry when no entry has that id.
     */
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

    /**
     * GET /api/v1/expenses/{id}: the line is rendered by toBody in the device zone.
     */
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
        // An id containing a slash answers not_found rather than unknown_summary.
        if (summaryId.contains('/')) {
            throw ApiException(NanoHTTPD.Response.Status.NOT_FOUND, "not_found", null)
        }
        // Themes, highlights and note ids are filled only in this single-summary view; the list
        // route leaves them null.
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

    /**
     * GET /api/v1/recurrences/{id}: the template in API form, or 404 unknown_recurrence.
     */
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

    /**
     * GET /api/v1/steps/{date}: any further path segment is not_found, and the date must parse as
     * an ISO date.
     */
    private suspend fun getStepDay(uri: String): Response {
        val datePart = uri.removePrefix("/api/v1/steps/")
        if (datePart.contains('/')) throw ApiException(Status.NOT_FOUND, "not_found", null)
        val date = try {
            parseLocalDateParam(datePart)
        } catch (exception: ApiValidationException) {
            throw ApiException(Status.BAD_REQUEST, exception.code, exception.detail)
        }
        val day = contentRecorder.getStepDay(date.toString())
        // goal_met uses a fixed threshold of 10,000 steps, the same as on the today route; exactly
        // 10,000 meets it.
        val body = StepTodayBody(
            date = day.date,
            steps = day.steps,
            goal_met = day.steps >= 10_000,
            source = day.source,
            updated_at = day.updatedAt,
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

    /**
     * Same body as the per-day route, for today's date in the device zone.
     */
    private suspend fun getStepsToday(): Response {
        val date = LocalDate.now(ZoneId.systemDefault()).toString()
        val day = contentRecorder.getStepDay(date)
        val body = StepTodayBody(
            date = day.date,
            steps = day.steps,
            goal_met = day.steps >= 10_000,
            source = day.source,
            updated_at = day.updatedAt,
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

    /**
     * GET /api/v1/summary: required since and until, where blank counts as missing, and an
     * optional numeric set_id.
     */
    private suspend fun getSummary(session: IHTTPSession): Response {
        val params = session.parameters
        val sinceRaw = firstSummaryParam(params, "since") ?: throw ApiException(Status.BAD_REQUEST, "invalid_since", null)
        val untilRaw = firstSummaryParam(params, "until") ?: throw ApiException(Status.BAD_REQUEST, "invalid_until", null)
        val since = parseQueryDate(sinceRaw, "invalid_since")
        val until = parseQueryDate(untilRaw, "invalid_until")
        if (since > until) throw ApiException(Status.BAD_REQUEST, "invalid_date_range", null)

        val setId = firstSummaryParam(params, "set_id")?.let {
            it.toLongOrNull() ?: throw ApiException(Status.BAD_REQUEST, "invalid_set_id", null)
        }

        // Day bounds become epoch millis at local midnight; the raw strings also go to budgets
        // alongside them.
        val zone = ZoneId.systemDefault()
        val fromMs = since.atStartOfDay(zone).toInstant().toEpochMilli()
        // Upper bound is exclusive: start of the day after "until".
        val toMs = until.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()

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

    /**
     * GET /api/v1/whoami: describes the caller behind this request, or answers with a null self.
     */
    private suspend fun getWhoami(session: IHTTPSession): Response {
        val auth = requestAuth.get()
        // An IP-trusted request names a caller only when exactly one is pinned to the address;
        // with none or several, self is null.
        val caller = when (val r = auth?.resolution) {
            is CallerResolution.Authenticated -> r.caller
            is CallerResolution.IpTrusted -> r.pinnedCallers.singleOrNull()
            else -> null
        }
        val self = caller?.let { c ->
            // Look up the callers pinned to the request's IP and pick the one matching this caller.
            val entity = callerStore.dao.getByPinnedIp(session.remoteIpAddress).firstOrNull { it.id == c.id }
            // pinned_ip comes from the callers pinned to the request's own address, so an
            // authenticated caller pinned elsewhere, or not pinned at all, reports null.
            CallerSelfBody(
                name = c.name,
                api_read = c.apiRead,
                api_write = c.apiWrite,
                secrets_fetch = c.secretsFetch,
                secrets_write = c.secretsWrite,
                pinned_ip = entity?.pinnedIp,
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

    /**
     * scope must match an AskHistoryScope name exactly, case included; list entries never carry
     * the stored run result.
     */
    private suspend fun listAskHistory(session: IHTTPSession): Response {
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
                model_label = it.modelLabel,
                source_count = it.sourceCount,
                scope = it.scope,
                created_at = it.createdAt,
                run_id = it.runId,
                result = null,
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

    /**
     * include_archived is on only for the exact string true; any other value, such as 1, lists
     * without archived sets.
     */
    private suspend fun listBudgetSets(session: IHTTPSession): Response {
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

    /**
     * Open date ends fall back to the widest date strings, as in listSteps, and meal_type goes
     * through the same parser the create route uses.
     */
    private suspend fun listCalories(session: IHTTPSession): Response {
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
        if (since != null && until != null && since > until) {
            throw ApiException(Status.BAD_REQUEST, "invalid_date_range", null)
        }
        val mealType = queryParam(session, "meal_type")?.let {
            try { ApiContentValidation.parseMealType(it) } catch (e: ApiValidationException) {
                throw ApiException(Status.BAD_REQUEST, e.code, e.detail)
            }
        }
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


    // --- read endpoints -------------------------------------------------

    private suspend fun listCategories(): Response {
        // Each category is listed with its current target; encodeToString picks the list
        // serializer from the reified type.
        val body = budgets.listCategoriesWithTargets().map {
            CategoryBody(it.id, it.name, it.setId, it.isEnabled, it.targetCents)
        }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/expenses: filters by an inclusive local date range, category, escaped text
     * search and draft flag, with its own limit and offset parsing.
     */
    private suspend fun listExpenses(session: IHTTPSession): Response {
        val params = session.parameters
        // Unlike queryParam, first keeps blank values, so an empty limit fails as invalid_limit
        // here instead of using the default, and an empty since fails as invalid_since.
        fun first(name: String): String? = params[name]?.firstOrNull()

        val zone = ZoneId.systemDefault()
        val sinceDay = first("since")?.let { parseQueryDate(it, "invalid_since") }
        val untilDay = first("until")?.let { parseQueryDate(it, "invalid_until") }
        if (sinceDay != null && untilDay != null && sinceDay.isAfter(untilDay)) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_date_range", null)
        }
        // An absent since starts at epoch zero and an absent until runs to Long.MAX_VALUE.
        val fromMs = sinceDay?.atStartOfDay(zone)?.toInstant()?.toEpochMilli() ?: 0L
        // `until` is inclusive: the range ends at the START of the next day.
        val toMs = untilDay?.plusDays(1)?.atStartOfDay(zone)?.toInstant()?.toEpochMilli()
            ?: Long.MAX_VALUE
        // A non-numeric category_id is invalid_category_id; a numeric one with no row is
        // unknown_category, checked before listing.
        val categoryId = first("category_id")?.let {
            it.toLongOrNull() ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_category_id", null)
        }
        if (categoryId != null && recorder.database.expenseCategoryDao().getById(categoryId) == null) {
            throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
        }
        // limit defaults to 100, must be at least 1 and is capped at 500: limit=1000 lists 500
        // rows, limit=0 fails.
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
        // Backslashes are doubled first so the escapes added for % and _ are not escaped again;
        // q=50%_off becomes 50\%\_off.
        val search = q?.replace("\\", "\\\\")?.replace("%", "\\%")?.replace("_", "\\_")
        val draftTokens = first("drafts")?.lowercase()
        // drafts accepts 1 or true and 0 or false in any case; absent means false and anything
        // else is invalid_drafts.
        val drafts = when (draftTokens) {
            null -> false
            "1", "true" -> true
            "0", "false" -> false
            else -> throw ApiException(Response.Status.BAD_REQUEST, "invalid_drafts", null)
        }
        val lines = recorder.listExpenses(fromMs, toMs, categoryId, search, limit, offset, drafts)
        val body = lines.map { toBody(it, zone) }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/forms: category is matched as given, q is escaped like the expense search, and
     * pinned is a three-way filter where absent means no filter.
     */
    private suspend fun listForms(session: IHTTPSession): Response {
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

    /**
     * GET /api/v1/labels: every label with its id and name.
     */
    private suspend fun listLabels(): Response {
        val body = contentRecorder.listLabels().map { LabelBody(it.id, it.name) }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/notes: since and until become local-midnight millis, absent ends default to 0
     * and Long.MAX_VALUE, and q is escaped for a literal match.
     */
    private suspend fun listNotes(session: IHTTPSession): Response {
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

    /**
     * is_active is a three-way filter: absent lists every template, true or false only matching
     * ones.
     */
    private suspend fun listRecurrences(session: IHTTPSession): Response {
        val activeTok = queryParam(session, "is_active")?.lowercase()
        val active = when (activeTok) {
            null -> null
            "1", "true" -> true
            "0", "false" -> false
            else -> throw ApiException(Response.Status.BAD_REQUEST, "invalid_is_active", null)
        }
        val body = recurrences.listTemplates(isActive = active).map { toBody(it) }
        val response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(body))
        response.addHeader("Cache-Control", "no-store")
        return response
    }


    /**
     * Only metadata is listed; the body type has no field for a secret's value.
     */
    private suspend fun listSecrets(): NanoHTTPD.Response {
        val bodies = secretsStore.listMetadata().map { toBody(it) }
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(SecretMetadataBody.serializer()), bodies),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * GET /api/v1/steps: recorded days in an optional inclusive range, paged by queryLimit and
     * queryOffset.
     */
    private suspend fun listSteps(session: IHTTPSession): NanoHTTPD.Response {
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
        val bodies = days.map { day -> StepDayBody(day.date, day.steps, day.source, day.updatedAt) }
        val response = NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(StepDayBody.serializer()), bodies),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * granularity must match a RollupGranularity name exactly; since and until are passed on as
     * LocalDate values, either possibly null.
     */
    private suspend fun listSummaries(session: IHTTPSession): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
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

    /**
     * PATCH /api/v1/budget-sets/{id}: at least one of name, sort_order or target_cents must be
     * present; effective_from alone does not count as a change.
     */
    private suspend fun patchBudgetSet(session: IHTTPSession, path: String): NanoHTTPD.Response {
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        val id = ApiPaths.id(path, "/api/v1/budget-sets", "invalid_budget_set_id")
        val raw = readJsonBody(session)
        val request = try {
            json.decodeFromString(BudgetSetPatchRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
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
     * PATCH /api/v1/calories/{id}: the raw stream is read first, so an empty body fails as
     * invalid_json before the media type is checked.
     */
    private suspend fun patchCalorieEntry(session: IHTTPSession, path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/calories", "invalid_calorie_id")
        val raw = readRawBody(session)
        val badRequest = NanoHTTPD.Response.Status.BAD_REQUEST
        if (raw.isBlank()) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(CaloriePatchRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(badRequest, "invalid_json", null)
        }
        // An object with none of the five fields is invalid_patch; null fields leave the stored
        // values alone.
        if (request.date == null && request.meal_type == null && request.description == null &&
            request.total_calories == null && request.source == null
        ) {
            throw ApiException(badRequest, "invalid_patch", null)
        }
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
        // total_calories is narrowed with toInt before the same range check the create route uses.
        val calories = request.total_calories?.let {
            val value = it.toInt()
            try {
                ApiContentValidation.parseCalories(value)
            } catch (e: ApiValidationException) {
                throw ApiException(badRequest, e.code, e.detail)
            }
        }
        // A blank source is treated as not given.
        val source = request.source?.trim()?.takeIf { it.isNotBlank() }
        // A null result from the recorder means no entry has that id.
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

    /**
     * PATCH /api/v1/categories/{id}: the body is parsed twice, once as a raw object to see which
     * keys are present and once into the typed request.
     */
    private suspend fun patchCategory(session: IHTTPSession, path: String): NanoHTTPD.Response {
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
        // The text of set_id is parsed, so a quoted "5" is accepted like 5, and anything
        // non-numeric fails as invalid_set_id.
        var setId: Long? = null
        if (setIdPresent) {
            val element = body["set_id"]
            if (element != null && element !is JsonNull) {
                setId = element.jsonPrimitive.content.toLongOrNull()
                    ?: throw ApiException(badRequest, "invalid_set_id", null)
            }
        }
        // Presence of set_id counts as a change even when it is null; effective_from alone does
        // not.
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
    /**
     * PATCH /api/v1/expenses/{id}: merges the given fields over the stored expense and writes all
     * of them back in one Room transaction.
     */
    private suspend fun patchExpense(session: IHTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/expenses", "invalid_expense_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(ExpensePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        // A body that names none of the six fields is invalid_patch.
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
        if (request.occurred_at != null && request.occurred_at_epoch_ms != null) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        // The stored row supplies every field the patch leaves out; a missing expense is 404
        // before the new values are checked.
        val existing = recorder.getExpense(id)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_expense")
        // amount_cents is checked as on create: zero or outside Money's entry limit is
        // invalid_amount.
        val amount = request.amount_cents?.let { cents ->
            try {
                if (cents == 0L || !Money.isWithinEntryLimit(cents)) {
                    throw ApiValidationException("invalid_amount")
                }
            } catch (error: ApiValidationException) {
                throw ApiException(Response.Status.BAD_REQUEST, error.code, error.detail)
            }
            cents
        } ?: existing.amountCents
        // A given category must exist, be enabled and not be archived.
        val categoryId = request.category_id?.let { resolvePatchCategory(it) } ?: existing.categoryId
        // Epoch millis win over a date string, and with neither the stored time is kept.
        val occurredAt = request.occurred_at_epoch_ms
            ?: request.occurred_at?.let { parseOccurredAt(it, null) }
            ?: existing.occurredAtEpochMs
        // An absent description or note keeps the stored value; a blank one clears it.
        val description = request.description.let {
            if (it != null) it.trim().ifBlank { null } else existing.description
        }
        val notes = request.notes.let {
            if (it != null) {
                val trimmed = it.trim()
                // Over-long notes throw ApiValidationException, which serveRequest turns into a
                // 400.
                if (trimmed.length > 500) throw ApiValidationException("text_too_long")
                trimmed.ifBlank { null }
            } else {
                existing.notes
            }
        }
        // A null result from updateDraftExpense is reported as unknown_expense.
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
        val zone = ZoneId.systemDefault()
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ExpenseLineBody.serializer(), toBody(updated, zone)),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    /**
     * PATCH /api/v1/forms/{id}: reuses FormRequest, so every property is optional, but at least
     * one must be present.
     */
    private suspend fun patchForm(session: IHTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/forms", "invalid_form_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(FormRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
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
        // Field ids from the request are passed through, and labels are cleaned only when present.
        val fields = try {
            request.fields?.map { field ->
                ApiFormFieldInput(
                    id = field.id,
                    section = field.section,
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
        // Blank icon_key and template_key are sent as null; description is trimmed but not
        // blanked.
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
            json.encodeToString(FormFullBody.serializer(), toFormFullBody(updated)),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    /**
     * PATCH /api/v1/forms/{formId}/images/{imageId}: updates caption or sort order, a blank
     * caption being sent as null, then reloads the whole form for the response.
     */
    private suspend fun patchFormImage(session: IHTTPSession, path: String): Response {
        val (formId, imageId) = ApiPaths.childIds(path, "/api/v1/forms", "invalid_form_image_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(FormImagePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        if (request.caption == null && request.sort_order == null) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch")
        }
        val updated = contentRecorder.updateFormImage(
            formId = formId,
            imageId = imageId,
            caption = request.caption?.trim()?.ifBlank { null },
            sortOrder = request.sort_order,
        )
        // false from updateFormImage is unknown_form_image; the form lookup after it can still
        // miss and answer unknown_form.
        if (!updated) throw ApiException(Response.Status.NOT_FOUND, "unknown_form_image")
        val form = contentRecorder.getForm(formId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_form")
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(FormFullBody.serializer(), toFormFullBody(form)),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    /**
     * PATCH /api/v1/notes/{id}: title, body or labels; title and body are validated only when
     * present.
     */
    private suspend fun patchNote(session: IHTTPSession, path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/notes", "invalid_note_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(NotePatchRequest.serializer(), raw)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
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
        val updated = contentRecorder.updateNote(
            id = id,
            title = title,
            body = body,
            labels = request.labels,
        ) ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note")
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(NoteFullBody.serializer(), toFullBody(updated)),
        ).apply { addHeader("Cache-Control", "no-store") }
    }

    /**
     * PATCH /api/v1/recurrences/{id}: decodes the same RecurrenceRequest as create and converts it
     * with toPatch.
     */
    private suspend fun patchRecurrence(session: IHTTPSession, path: String): NanoHTTPD.Response {
        val id = ApiPaths.id(path, "/api/v1/recurrences", "invalid_recurrence_id")
        val raw = readRawBody(session)
        if (raw.isBlank()) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        requireJsonContentType(session)
        val request = try {
            json.decodeFromString(RecurrenceRequest.serializer(), raw)
        } catch (e: Exception) {
            throw ApiException(Status.BAD_REQUEST, "invalid_json", null)
        }
        // A patch must change at least one field.
        if (request.description == null && request.amount_cents == null && request.amount == null &&
            request.variable_amount != true && request.category_id == null &&
            request.frequency == null && request.anchor_date == null && request.notes == null &&
            request.clear_notes != true && request.tolerance_cents == null &&
            request.lead_days == null && request.auto_post == null && request.is_active == null
        ) {
            // variable_amount and clear_notes count as changes only when true, since false is what
            // toPatch sends for them when absent.
            throw ApiException(Status.BAD_REQUEST, "invalid_patch", null)
        }
        val template = try {
            // updateTemplate's returned id is read back in API form; an unknown id from either
            // step ends in a 404.
            recurrences.getTemplate(recurrences.updateTemplate(id, toPatch(request)).id)
        } catch (e: RecurrenceValidationException) {
            // The manager reports an unknown id as unknown_recurrence, which is a 404 like below.
            val status = if (e.code == "unknown_recurrence") Status.NOT_FOUND else Status.BAD_REQUEST
            throw ApiException(status, e.code, null)
        } ?: throw ApiException(Status.NOT_FOUND, "unknown_recurrence", null)
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(RecurrenceBody.serializer(), toBody(template)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * PATCH /api/v1/secrets/{name}: any of value, hint and expires_at; every refusal after the
     * gate is audited through writeDenied.
     */
    private suspend fun patchSecret(session: IHTTPSession, path: String): NanoHTTPD.Response {
        val name = secretNameFromItemPath(path)
        val remoteIp = session.remoteIpAddress
        val now = System.currentTimeMillis()
        val entity = secretsStore.getByName(name)
        checkWriteGate(entity?.id, name, remoteIp!!, now)?.let { return it }
        if (entity == null) {
            return writeDenied(null, name, remoteIp!!, now, Status.NOT_FOUND, "unknown_secret")
        }
        val body = readJsonBody(session)
        // A body that is not a JSON object is audited and refused as invalid_body.
        val obj = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()
        if (obj == null) {
            return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_body")
        }

        val hasValue = obj.containsKey("value")
        val newValue: String?
        if (hasValue) {
            val element = obj["value"]
            // JSON null counts as a non-string primitive here, so value: null is invalid_value; a
            // present value must be a string and pass SecretWriteValidation.
            if (element !is JsonPrimitive || !element.isString) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_value")
            }
            val valueError = SecretWriteValidation.valueError(element.content)
            if (valueError != null) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, valueError)
            }
            newValue = element.content
        } else {
            newValue = null
        }

        val hasHint = obj.containsKey("hint")
        val hint: String?
        if (hasHint) {
            val element = obj["hint"]
            // hint follows the same rule: present means a JSON string, so hint: null is
            // invalid_hint.
            if (element !is JsonPrimitive || !element.isString) {
                return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_hint")
            }
            hint = element.content
        } else {
            hint = null
        }

        // expires_at is either JSON null (clear) or a bare epoch number; quoted strings are rejected.
        val hasExpiry = obj.containsKey("expires_at")
        val expiresAt: Long?
        if (hasExpiry) {
            val element = obj["expires_at"]
            if (element != JsonNull) {
                if (element !is JsonPrimitive) {
                    return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                }
                if (element.isString) {
                    return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                }
                // A non-integer number such as 1.5 fails toLongOrNull and is invalid_expires_at.
                val parsed = element.content.toLongOrNull()
                    ?: return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_expires_at")
                expiresAt = parsed
            } else {
                expiresAt = null
            }
        } else {
            expiresAt = null
        }

        // An object with none of the three keys is audited as invalid_patch.
        if (!hasValue && !hasHint && !hasExpiry) {
            return writeDenied(entity.id, name, remoteIp!!, now, Status.BAD_REQUEST, "invalid_patch")
        }

        // A new value is stored first; a hint or expiry change then runs updateMetadata, whose
        // result replaces the metadata from replaceValue. hasExpiry is passed along because
        // expiresAt is null both when expires_at is JSON null and when it is absent.
        var metadata: SecretMetadata? =
            if (newValue != null) secretsStore.replaceValue(entity.id, newValue, "AGENT") else null
        if (hasHint || hasExpiry) {
            metadata = secretsStore.updateMetadata(entity.id, hint, expiresAt, hasExpiry, "AGENT")
        }
        // Null metadata from the store answers 404 without an audit entry.
        if (metadata == null) {
            return errorResponse(Status.NOT_FOUND, "unknown_secret", null)
        }
        // Every successful patch is audited as ROTATE, including hint-only or expiry-only changes,
        // but secretWriteNotifier is told only when the value changed.
        secretsStore.recordWrite(
            entity.id,
            name,
            remoteIp!!,
            "ROTATE",
            now,
            auditName(currentResolution()) { it.secretsWrite },
        )
        if (newValue != null) {
            secretWriteNotifier.onAgentWrite(name, remoteIp!!, "ROTATE")
        }
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.OK,
            "application/json",
            json.encodeToString(SecretMetadataBody.serializer(), toBody(metadata)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }
    /**
     * POST /api/v1/expenses/scan: a multipart receipt image becomes a receipt draft plus the
     * extraction the scan produced.
     */
    private suspend fun scanReceipt(session: IHTTPSession): Response {
        // NanoHTTPD materialises the multipart part to a temp file and stores its path under
        // the field name in the files map.
        val files = mutableMapOf<String, String>()
        try {
            session.parseBody(files)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_multipart")
        }
        // The part must be named receipt and be a non-empty regular file no larger than
        // MAX_RECEIPT_BYTES.
        val source = files["receipt"]
            ?: throw ApiException(Response.Status.BAD_REQUEST, "receipt_required")
        val sourceFile = File(source)
        if (!sourceFile.isFile || sourceFile.length() <= 0L) {
            throw ApiException(Response.Status.BAD_REQUEST, "receipt_required")
        }
        if (sourceFile.length() > MAX_RECEIPT_BYTES) {
            throw ApiException(Response.Status.BAD_REQUEST, "receipt_too_large")
        }
        // Accept only JPEG, PNG or WebP, recognised by their magic bytes.
        val header = ByteArray(12)
        // Up to 12 bytes are read; a read failure counts as -1, and fewer than 4 bytes is
        // unsupported_image_type.
        val headerLen = try {
            sourceFile.inputStream().use { it.read(header) }
        } catch (_: Throwable) {
            -1
        }
        if (headerLen < 4) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type")
        }
        val isJpeg = header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte()
        val isPng = header[0] == 0x89.toByte() && header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() && header[3] == 0x47.toByte()
        // The WebP test needs all 12 bytes, while JPEG and PNG need only the leading ones; unlike
        // form images, GIF is not accepted here.
        val isWebp = headerLen >= 12 && header[0] == 'R'.code.toByte() && header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte() && header[3] == 'F'.code.toByte() &&
            header[8] == 'W'.code.toByte() && header[9] == 'E'.code.toByte() &&
            header[10] == 'B'.code.toByte() && header[11] == 'P'.code.toByte()
        if (!isJpeg && !isPng && !isWebp) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type")
        }

        // At least one enabled category must exist, because the draft falls back to the first one.
        val categories = recorder.listEnabledCategories()
        if (categories.isEmpty()) {
            throw ApiException(Response.Status.BAD_REQUEST, "no_enabled_categories")
        }
        val options = categories.map { ReceiptCategoryOption(it.id, it.name) }

        // prepareImage failures are reported as unreadable_image; the prepared file is what both
        // the scan and the draft photo use.
        val prepared = try {
            receiptScanManager.prepareImage(sourceFile)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "unreadable_image")
        }
        // The scan runs on the IO dispatcher, and its category suggestion may consult expense
        // history through suggestCategoryFromHistory.
        val outcome = withContext(Dispatchers.IO) {
            receiptScanManager.scanImage(prepared, options) { merchant -> suggestCategoryFromHistory(merchant) }
        }
        val extraction = outcome.extraction
        // A missing or unparsable extracted date falls back to the current time; a parsed one
        // becomes local midnight.
        val occurredAtMillis = runCatching {
            extraction.occurredAt
                ?.let { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
                ?: System.currentTimeMillis()
        }.getOrDefault(System.currentTimeMillis())

        // When the scan cannot read them, fall back to the first enabled category and a 0 total.
        val store = receiptScanManager.draftStore
        // A blank or missing merchant becomes the fixed label Receipt scan.
        val draftId = store.createDraft(
            categoryId = outcome.suggestedCategoryId ?: options.first().id,
            merchantName = extraction.merchant?.takeIf { it.isNotBlank() } ?: "Receipt scan",
            amountMinorUnits = extraction.totalCents ?: 0L,
            occurredAtMillis = occurredAtMillis
        )
        // The prepared image becomes the draft's photo, stored along with the extraction.
        runCatching {
            // Saving the photo and extraction is best effort: a failure is logged and the draft is
            // still returned.
            prepared.copyTo(store.photoFile(draftId))
            store.saveExtraction(draftId, outcome.toStored())
        }.onFailure { error ->
            Log.w("LedgerApiServer", "Could not persist receipt artifacts for draft $draftId", error)
        }
        // The prepared file is deleted whether or not copying succeeded, and a failed delete is
        // ignored.
        runCatching { prepared.delete() }

        // confidence values are sent as lowercase enum names; suggested_category_id is the scan's
        // own suggestion and may be null even though the draft received a category.
        val body = ReceiptScanResponse(
            draft_id = draftId,
            merchant = extraction.merchant,
            total_cents = extraction.totalCents,
            occurred_at = extraction.occurredAt,
            line_items = extraction.lineItems.map {
                ReceiptScanLineItemBody(amount_cents = it.amount_cents, description = it.description)
            },
            confidence = extraction.confidence.mapValues { it.value.name.lowercase() },
            suggested_category_id = outcome.suggestedCategoryId
        )
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ReceiptScanResponse.serializer(), body)
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * PUT /api/v1/budget-sets/{id}/target: target_cents is required and effective_from is
     * optional, converted to local midnight.
     */
    private suspend fun setBudgetSetTarget(session: IHTTPSession, segments: String): Response {
        val id = ApiPaths.id(segments.removeSuffix("/target"), "/api/v1/budget-sets", "invalid_budget_set_id")
        val input = readJsonBody(session)
        val request = try {
            json.decodeFromString(TargetRequest.serializer(), input)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        val targetCents = request.target_cents
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_target", "target_cents is required.")
        val effectiveFrom = parseEffectiveFrom(request.effective_from)
        val info = budgets.setBudgetSetTarget(id, targetCents, effectiveFrom)
        // The response's effective_from is turned back from millis into a local date by
        // targetResultBody.
        val body = targetResultBody(info)
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(TargetResultBody.serializer(), body)
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * PUT /api/v1/categories/{id}/target: same request and response shape as the budget-set target
     * route.
     */
    private suspend fun setCategoryTarget(session: IHTTPSession, segments: String): Response {
        val id = ApiPaths.id(segments.removeSuffix("/target"), "/api/v1/categories", "invalid_category_id")
        val input = readJsonBody(session)
        val request = try {
            json.decodeFromString(TargetRequest.serializer(), input)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json")
        }
        val targetCents = request.target_cents
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_target", "target_cents is required.")
        val effectiveFrom = parseEffectiveFrom(request.effective_from)
        val info = budgets.setCategoryTarget(id, targetCents, effectiveFrom)
        val body = targetResultBody(info)
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(TargetResultBody.serializer(), body)
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    // Per-day and per-month step totals for ?since=...&until=...; defaults to the last 7 days.
    private suspend fun stepsSummary(session: IHTTPSession): Response {
        // Both defaults come from today in the device zone, since six days back, giving seven days
        // inclusive; as in calorieSummary, the default since does not follow a supplied until.
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        val since = queryParam(session, "since")?.let {
            try { parseLocalDateParam(it) } catch (e: ApiValidationException) {
                throw ApiException(Response.Status.BAD_REQUEST, e.code, e.detail)
            }
        } ?: today.minusDays(6)
        val until = queryParam(session, "until")?.let {
            try { parseLocalDateParam(it) } catch (e: ApiValidationException) {
                throw ApiException(Response.Status.BAD_REQUEST, e.code, e.detail)
            }
        } ?: today
        if (since.isAfter(until)) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_date_range")
        }
        val summary = contentRecorder.stepsSummary(since.toString(), until.toString())
        val body = StepsSummaryBody(
            days = summary.days.map { StepSummaryDayBody(date = it.date, total = it.total, goal_met = it.goalMet) },
            months = summary.months.map {
                StepSummaryMonthBody(
                    month = it.month,
                    total = it.total,
                    days_recorded = it.daysRecorded,
                    days_goal_met = it.daysGoalMet
                )
            },
            total = summary.total
        )
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(StepsSummaryBody.serializer(), body)
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }
    /** Returns the category used most often by past expenses matching [query], if any. */
    private suspend fun suggestCategoryFromHistory(query: String): Long? {
        // Escape LIKE wildcards so the query is matched literally.
        val escaped = query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
        // Searches all time, with the drafts flag false as on the list route's default, for at
        // most 50 expenses matching the merchant text.
        val expenses = recorder.listExpenses(0L, Long.MAX_VALUE, null, escaped, 50, 0, false)
        // The most frequent category among those matches wins; with no matches the result is null.
        return expenses.groupingBy { it.categoryId }.eachCount().maxByOrNull { it.value }?.key
    }

    /**
     * POST /api/v1/forms/{id}/images: the form must exist before parseBody runs, so an unknown
     * form is 404 before the upload is parsed.
     */
    private suspend fun uploadFormImage(session: IHTTPSession, path: String): Response {
        val formId = ApiPaths.id(path.removeSuffix("/images"), "/api/v1/forms", "invalid_form_id")
        contentRecorder.getForm(formId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_form", null)
        val files = linkedMapOf<String, String>()
        try {
            session.parseBody(files)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_multipart", null)
        }
        // The part named image must be a non-empty file; above MAX_IMAGE_BYTES it is a 400
        // image_too_large.
        val file = files["image"]?.let(::File)?.takeIf { it.isFile && it.length() > 0L }
            ?: throw ApiException(Response.Status.BAD_REQUEST, "image_required", null)
        if (file.length() > MAX_IMAGE_BYTES) {
            throw ApiException(Response.Status.BAD_REQUEST, "image_too_large", null)
        }
        if (!isSupportedFormImage(file)) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type", null)
        }
        // field_id and caption come from the multipart's form parameters; a blank field_id is
        // ignored, a non-numeric one is invalid_field_id, and caption is stored as sent.
        val fieldId = session.parameters["field_id"]?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() }?.let {
            it.toLongOrNull() ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_field_id", null)
        }
        val caption = session.parameters["caption"]?.firstOrNull()
        val imageId = contentRecorder.addFormImage(formId, fieldId, caption, file)
        val body = json.encodeToString(IdResponse.serializer(), IdResponse(imageId))
        return newFixedLengthResponse(Response.Status.CREATED, "application/json", body).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    /**
     * Same upload checks as form images, except that an oversized file answers 413
     * payload_too_large.
     */
    private suspend fun uploadNoteImage(session: IHTTPSession, path: String): Response {
        val noteId = ApiPaths.id(path.removeSuffix("/images"), "/api/v1/notes", "invalid_note_id")
        contentRecorder.getNote(noteId)
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_note", null)
        val files = linkedMapOf<String, String>()
        try {
            session.parseBody(files)
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_multipart", null)
        }
        val file = files["image"]?.let(::File)?.takeIf { it.isFile && it.length() > 0L }
            ?: throw ApiException(Response.Status.BAD_REQUEST, "image_required", null)
        if (file.length() > MAX_IMAGE_BYTES) {
            throw ApiException(Response.Status.PAYLOAD_TOO_LARGE, "payload_too_large", null)
        }
        if (!isSupportedFormImage(file)) {
            throw ApiException(Response.Status.BAD_REQUEST, "unsupported_image_type", null)
        }
        val imageId = contentRecorder.addNoteImage(noteId, file)
        val body = json.encodeToString(IdResponse.serializer(), IdResponse(imageId))
        return newFixedLengthResponse(Response.Status.CREATED, "application/json", body).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    /** Name to record in the audit log; IP-trusted callers fall back to the first pinned caller. */
    private fun auditName(resolution: CallerResolution, matches: (CallerIdentity) -> Boolean): String? =
        when (resolution) {
            is CallerResolution.Authenticated -> resolution.caller.name
            is CallerResolution.IpTrusted ->
                (resolution.pinnedCallers.firstOrNull(matches) ?: resolution.pinnedCallers.firstOrNull())?.name
            is CallerResolution.Denied -> null
        }

    /**
     * Only a denial carrying 401 maps to UNAUTHORIZED; any other status code becomes 403.
     */
    private fun callerDeniedStatus(denied: CallerResolution.Denied): Response.Status =
        if (denied.httpStatus == 401) Response.Status.UNAUTHORIZED else Response.Status.FORBIDDEN

    /**
     * A missing or non-numeric Content-Length never trips the limit here; readRawBody then reads
     * nothing for such a request.
     */
    private fun exceedsJsonBodyLimit(session: IHTTPSession): Boolean {
        val contentLength = session.headers["content-length"]?.toLongOrNull() ?: return false
        val contentType = session.headers["content-type"].orEmpty().lowercase(Locale.ROOT)
        // Multipart uploads are exempt from the JSON body limit.
        return !contentType.startsWith("multipart/") && contentLength > MAX_JSON_BODY_BYTES
    }

    /**
     * Blank values count as absent, as in queryParam.
     */
    private fun firstSummaryParam(params: Map<String, List<String>>, key: String): String? {
        val value = params[key]?.firstOrNull()
        if (value.isNullOrBlank()) return null
        return value
    }

    /**
     * /api/v1/secrets/x/fetch matches, while /api/v1/secrets//fetch and /api/v1/secrets/a/b/fetch
     * do not.
     */
    private fun isSecretsFetchPath(path: String): Boolean {
        if (!path.startsWith("/api/v1/secrets/") || !path.endsWith("/fetch")) return false
        val name = path.removePrefix("/api/v1/secrets/").removeSuffix("/fetch")
        return name.isNotEmpty() && !name.contains('/')
    }

    /**
     * A single non-empty segment after /api/v1/secrets/, so fetch paths never count as item paths.
     */
    private fun isSecretsItemPath(path: String): Boolean {
        if (!path.startsWith("/api/v1/secrets/")) return false
        val name = path.removePrefix("/api/v1/secrets/")
        return name.isNotEmpty() && !name.contains('/')
    }

    /** Detects JPEG, PNG, WebP and GIF files by their leading magic bytes. */
    private fun isSupportedFormImage(file: File): Boolean {
        // An unreadable file or one shorter than 4 bytes is unsupported, and WebP needs the full
        // 12-byte header.
        val header = ByteArray(12)
        val read = runCatching { file.inputStream().use { it.read(header) } }.getOrNull() ?: return false
        if (read < 4) return false
        val jpeg = header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte()
        val png = header[0] == 0x89.toByte() && header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() && header[3] == 0x47.toByte()
        val webp = read >= 12 &&
            header[0] == 'R'.code.toByte() && header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte() && header[3] == 'F'.code.toByte() &&
            header[8] == 'W'.code.toByte() && header[9] == 'E'.code.toByte() &&
            header[10] == 'B'.code.toByte() && header[11] == 'P'.code.toByte()
        val gif = header[0] == 'G'.code.toByte() && header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte() && header[3] == '8'.code.toByte()
        return jpeg || png || webp || gif
    }

    /**
     * Absent or blank gives DEFAULT_LIST_LIMIT; below 1 or non-numeric is invalid_limit; above
     * MAX_LIST_LIMIT it is clamped, so 800 becomes 500.
     */
    private fun queryLimit(session: IHTTPSession): Int {
        val raw = queryParam(session, "limit") ?: return DEFAULT_LIST_LIMIT
        val parsed = raw.toIntOrNull()
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
        if (parsed < 1) throw ApiException(Response.Status.BAD_REQUEST, "invalid_limit", null)
        return minOf(parsed, MAX_LIST_LIMIT)
    }

    /**
     * Defaults to 0; negative or non-numeric offsets are invalid_offset, and there is no upper
     * bound.
     */
    private fun queryOffset(session: IHTTPSession): Int {
        val raw = queryParam(session, "offset") ?: return 0
        val parsed = raw.toIntOrNull()
            ?: throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
        if (parsed < 0) throw ApiException(Response.Status.BAD_REQUEST, "invalid_offset", null)
        return parsed
    }

    /**
     * Only the first value of a repeated parameter is used, and blank counts as absent.
     */
    private fun queryParam(session: IHTTPSession, key: String): String? {
        val rawValue = session.parameters[key]?.firstOrNull()
        if (rawValue.isNullOrBlank()) return null
        return rawValue
    }

    private fun firstExpenseParam(key: String, parms: Map<String, List<String>>): String? =
        parms[key]?.firstOrNull()?.takeIf { it.isNotBlank() }

    private fun readJsonBody(session: IHTTPSession): String {
        // For POST requests, parseBody puts a non-multipart body under "postData". A missing
        // body reads as "".
        if (session.method != Method.PATCH && session.method != Method.PUT) {
            val map = linkedMapOf<String, String>()
            session.parseBody(map)
            return map["postData"].orEmpty()
        }
        // NanoHTTPD does not parse PATCH bodies and keeps PUT bodies in a temp file, so read the
        // raw stream.
        val body = readRawBody(session)
        // A blank PATCH or PUT body skips the media-type check and is returned blank for the
        // decoder to reject.
        if (body.isNotBlank()) requireJsonContentType(session)
        return body
    }

    /**
     * Reads at most Content-Length bytes, further capped at MAX_JSON_BODY_BYTES, so it does not
     * read past the declared body; an early end of stream returns whatever arrived.
     */
    private fun readRawBody(session: IHTTPSession): String {
        val contentLength = session.headers["content-length"]?.toLongOrNull() ?: 0L
        if (contentLength <= 0L) return ""
        var remaining = minOf(contentLength, MAX_JSON_BODY_BYTES)
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8 * 1024)
        val input = session.inputStream
        while (remaining > 0) {
            val read = input.read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())
            if (read < 0) break
            output.write(buffer, 0, read)
            remaining -= read.toLong()
        }
        // Bytes are decoded as UTF-8 regardless of any charset the request declares.
        return output.toString(Charsets.UTF_8.name())
    }

    /**
     * Epoch millis win, a null date means now, and a date string must be an ISO year-month-day
     * that becomes local midnight; full timestamps fail as invalid_occurred_at.
     */
    private fun parseOccurredAt(raw: String?, epochMillis: Long?): Long {
        epochMillis?.let { return it }
        if (raw == null) return System.currentTimeMillis()
        return try {
            LocalDate.parse(raw).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_occurred_at", null)
        }
    }

    /**
     * Null means no effective date; otherwise local midnight of the ISO date, or
     * invalid_effective_from.
     */
    private fun parseEffectiveFrom(date: String?): Long? {
        if (date == null) return null
        return try {
            java.time.LocalDate.parse(date)
                .atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } catch (_: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_effective_from", null)
        }
    }

    /**
     * Throws ApiException with the caller's code directly, for routes that name since and until
     * errors separately.
     */
    private fun parseQueryDate(raw: String, errCode: String): LocalDate = try {
        LocalDate.parse(raw)
    } catch (_: Exception) {
        throw ApiException(Response.Status.BAD_REQUEST, errCode, null)
    }
    /**
     * Throws the generic invalid_date as ApiValidationException, which callers rewrap as a 400
     * ApiException.
     */
    private fun parseLocalDateParam(raw: String): LocalDate = try {
        LocalDate.parse(raw)
    } catch (_: Exception) {
        throw ApiValidationException("invalid_date")
    }
    /**
     * Validates and records one expense. Amount, category and time are checked first; then a known
     * idempotency key returns Duplicate before the duplicate heuristic runs, and allow_duplicate
     * skips only that heuristic.
     */
    suspend fun insertOne(request: ExpenseRequest): ApiExpenseResult {
        val centsRaw = request.amount_cents
        val amountText = request.amount
        val amountCents = try {
            when {
                // amount_cents wins when both forms are present; zero or outside the entry limit
                // is invalid_amount, and with neither form the code is amount_required.
                centsRaw != null -> {
                    if (centsRaw == 0L || !Money.isWithinEntryLimit(centsRaw)) {
                        throw ApiValidationException("invalid_amount")
                    }
                    centsRaw
                }

                amountText != null -> {
                    val parsed = Money.parseEntryCents(
                        amountText,
                        true,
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
            raw = request.occurred_at,
            epochMillis = request.occurred_at_epoch_ms,
        )
        // Notes are trimmed, dropped when empty and capped at 500 characters; the
        // ApiValidationException thrown here is handled by the bulk loop or by serveRequest.
        val notes = request.notes?.trim()?.takeIf { it.isNotEmpty() }
            ?.also { value ->
                if (value.length > 500) {
                    throw ApiValidationException("text_too_long")
                }
            }
        val description = request.description?.trim()?.takeIf { it.isNotBlank() }
        // A blank key is treated as absent; keys over 128 characters are refused.
        val idempotencyKey = request.idempotency_key?.takeIf { it.isNotBlank() }
        if ((idempotencyKey?.length ?: 0) > 128) {
            throw ApiException(Response.Status.BAD_REQUEST, "idempotency_key_too_long", null)
        }
        if (idempotencyKey != null) {
            // A key already used returns that expense as Duplicate; nothing else in the request is
            // compared with it.
            val existingExpenseId = recorder.expenseIdForIdempotencyKey(idempotencyKey)
            if (existingExpenseId != null) {
                return ApiExpenseResult.Duplicate(existingExpenseId)
            }
        }
        if (request.allow_duplicate != true) {
            // The candidate search uses the time, the amount and the cleaned description.
            val candidateExpenseId = recorder.findPossibleDuplicate(occurredAtEpochMillis, amountCents, description)
            if (candidateExpenseId != null) {
                return ApiExpenseResult.PossibleDuplicate(candidateExpenseId)
            }
        }
        // record's result is returned as it comes, so it decides the ApiExpenseResult for a new
        // row.
        return recorder.record(
            category.id,
            amountCents,
            description,
            notes,
            occurredAtEpochMillis,
            idempotencyKey,
        )
    }

    /**
     * Lists every stored receipt draft with its extraction and review; it is not suspend, so the
     * route table calls it directly.
     */
    fun listReceiptDrafts(): Response {
        val drafts = receiptScanManager.draftStore.listDrafts().map { draft -> toReceiptDraftBody(draft) }
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ListSerializer(ReceiptDraftBody.serializer()), drafts),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * By id, the category must exist, be enabled and not be archived. By name, the text is
     * trimmed, whitespace runs collapsed and lowercased, then compared with normalizedName of
     * enabled categories, so "  Coffee   Shop " becomes "coffee shop"; no match is
     * unknown_category and several are ambiguous_category.
     */
    suspend fun resolveCategory(request: ExpenseRequest): ExpenseCategoryEntity {
        val categoryId = request.category_id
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
            val normalized = name
                .trim()
                .replace(WHITESPACE_RUN_REGEX, " ")
                .lowercase(Locale.ROOT)
            val matches = recorder.listEnabledCategories().filter { candidate -> candidate.normalizedName == normalized }
            when {
                matches.isEmpty() -> throw ApiException(Response.Status.BAD_REQUEST, "unknown_category", null)
                matches.size > 1 -> throw ApiException(
                    Response.Status.BAD_REQUEST,
                    "ambiguous_category",
                    detail = "Multiple categories are named \"$name\"; use category_id.",
                )

                else -> matches.first()
            }
        }
    }

    /**
     * Applies the same id rules as resolveCategory and returns the category's id.
     */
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
        // A JSON body is UTF-8 when its type names no charset; parseBody would read it as US-ASCII.
        val contentType = session.headers["content-type"]
        // The header map is changed in place before serveRequest or any parseBody call reads it.
        if (contentType != null && contentType.startsWith("application/json", ignoreCase = true) && !contentType.contains("charset", ignoreCase = true)) {
            session.headers["content-type"] = "$contentType; charset=UTF-8"
        }
        return try {
            serveRequest(session)
        } finally {
            requestAuth.remove()
        }
    }

    /**
     * Order: health, rate limit, caller resolution with transport and admission checks, read/write
     * switches and general refusal outside the secret routes, the JSON size limit, then dispatch.
     */
    fun serveRequest(session: IHTTPSession): Response {
            // Trailing slashes are dropped, so /api/v1/expenses/ routes as /api/v1/expenses and a
            // bare / stays /.
            val path = session.uri.trimEnd('/').ifEmpty { "/" }

            // Health bypasses auth, the rate limit and the read/write switches.
            if (session.method == Method.GET && path == "/api/v1/health") {
                val uptimeSeconds = (System.currentTimeMillis() - startedAtEpochMs) / 1000
                val response = newFixedLengthResponse(
                        Response.Status.OK,
                        "application/json",
                        json.encodeToString(HealthBody.serializer(), HealthBody(uptime_seconds = uptimeSeconds))
                    )
                response.addHeader("Cache-Control", "no-store")
                return response
            }

            // Rate limiting is keyed by the remote address.
            val remoteIp = session.remoteIpAddress!!

            // Rate limit before authenticating the caller.
            if (!auth.checkRateLimit(remoteIp)) {
                return errorResponse(Response.Status.TOO_MANY_REQUESTS, "rate_limited")
            }

            // Secrets fetch and management routes skip the read/write switches and the general
            // route refusal, and an admitted caller on them gets past a denied resolution.
            val fetchPath = session.method == Method.POST && isSecretsFetchPath(path)
            // secretsReadPath covers POST /api/v1/secrets and PATCH or DELETE on one item; listing
            // with GET is not part of secretsPath and goes through the ordinary switches.
            val secretsReadPath =
                (session.method == Method.POST && path == "/api/v1/secrets") ||
                    (session.method == Method.PATCH && isSecretsItemPath(path)) ||
                    (session.method == Method.DELETE && isSecretsItemPath(path))
            val secretsPath = fetchPath || secretsReadPath
            // Without a recorded arrival, both the local address and the interface are null.
            val arrival = connectionArrival.get() ?: ApiAuth.Arrival(null, null)
            val trusted = ApiAuth.isAdmitted(remoteIp, arrival)
            val authorization = session.headers["authorization"]
            val presentedKey = CallerKeys.presentedKey(authorization)
            // The suspend resolver is run with runBlocking on this worker thread.
            val resolution = runBlocking { resolveCaller(authorization, remoteIp) }
            // Authenticated callers need an allowed credential transport, IP-trusted ones need
            // admission, and denied ones continue only on secret routes from an admitted address,
            // so that the secret handlers can audit their refusal.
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
                        // No Authorization key from a non-admitted address gets 401 unauthorized
                        // with a Bearer challenge; a rejected key gets the denial's own code and
                        // status.
                        if (presentedKey == null && !trusted) {
                            val response = errorResponse(Response.Status.UNAUTHORIZED, "unauthorized")
                            response.addHeader("WWW-Authenticate", "Bearer")
                            return response
                        }
                        val response = errorResponse(callerDeniedStatus(resolution), resolution.code)
                        // The Bearer challenge is added only when the denial's status is 401.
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
            // Both switches default to on, and GET is the only method treated as a read.
            if (!secretsPath && isRead && !settings.prefs.getBoolean("read_enabled", true)) {
                return errorResponse(Response.Status.FORBIDDEN, "read_disabled")
            }
            if (!secretsPath && !isRead && !settings.prefs.getBoolean("write_enabled", true)) {
                return errorResponse(Response.Status.FORBIDDEN, "write_disabled")
            }
            // A non-null code from generalRouteRefusal refuses the request with 403 and that code.
            if (!secretsPath) {
                generalRouteRefusal(resolution, isRead)?.let {
                    return errorResponse(Response.Status.FORBIDDEN, it)
                }
            }
            // Checked after auth, so an oversized body from an unknown caller is still refused on
            // auth grounds first.
            if (exceedsJsonBodyLimit(session)) {
                return errorResponse(Response.Status.PAYLOAD_TOO_LARGE, "payload_too_large")
            }

            return try {
                    // The first match wins, so order matters: the PUT target routes come before
                    // the other category and budget-set routes, image routes before their parents,
                    // and steps/today, steps/summary and calories/summary before the matching
                    // prefix routes.
                    when {
                        session.method == Method.GET && path == "/api/v1/categories" -> runBlocking { listCategories() }
                        session.method == Method.POST && path == "/api/v1/categories" -> runBlocking { createCategory(session) }
                        session.method == Method.GET && path == "/api/v1/budget-sets" -> runBlocking { listBudgetSets(session) }
                        session.method == Method.POST && path == "/api/v1/budget-sets" -> runBlocking { createBudgetSet(session) }
                        session.method == Method.GET && path == "/api/v1/budget-history" -> runBlocking { getBudgetHistory(session) }
                        session.method == Method.GET && path == "/api/v1/summary" -> runBlocking { getSummary(session) }
                        session.method == Method.PUT && path.startsWith("/api/v1/categories/") && path.endsWith("/target") -> runBlocking { setCategoryTarget(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/categories/") -> runBlocking { archiveCategory(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/categories/") -> runBlocking { patchCategory(session, path) }
                        session.method == Method.PUT && path.startsWith("/api/v1/budget-sets/") && path.endsWith("/target") -> runBlocking { setBudgetSetTarget(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/budget-sets/") -> runBlocking { archiveBudgetSet(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/budget-sets/") -> runBlocking { patchBudgetSet(session, path) }
                        session.method == Method.GET && path == "/api/v1/expenses" -> runBlocking { listExpenses(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/expenses/") -> runBlocking { getExpense(path) }
                        session.method == Method.POST && path == "/api/v1/expenses/bulk" -> runBlocking { bulkCreate(session) }
                        // The receipt-draft handlers are not suspend and run without runBlocking.
                        session.method == Method.GET && path == "/api/v1/receipt-drafts" -> listReceiptDrafts()
                        session.method == Method.GET && path.startsWith("/api/v1/receipt-drafts/") -> getReceiptDraft(path)
                        session.method == Method.POST && path == "/api/v1/expenses/scan" -> runBlocking { scanReceipt(session) }
                        session.method == Method.POST && path == "/api/v1/expenses" -> runBlocking { createExpense(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/expenses/") && path.endsWith("/confirm") -> runBlocking { confirmExpense(session, path) }
                        session.method == Method.GET && path == "/api/v1/recurrences" -> runBlocking { listRecurrences(session) }
                        session.method == Method.POST && path == "/api/v1/recurrences" -> runBlocking { createRecurrence(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/recurrences/") && path.endsWith("/generate") -> runBlocking { generateRecurrence(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/recurrences/") -> runBlocking { getRecurrence(path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/recurrences/") -> runBlocking { deleteRecurrence(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/recurrences/") -> runBlocking { patchRecurrence(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/expenses/") -> runBlocking { deleteExpense(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/expenses/") -> runBlocking { patchExpense(session, path) }
                        session.method == Method.GET && path == "/api/v1/notes" -> runBlocking { listNotes(session) }
                        session.method == Method.GET && path == "/api/v1/labels" -> runBlocking { listLabels() }
                        session.method == Method.GET && path.startsWith("/api/v1/notes/") && path.contains("/images/") -> runBlocking { downloadNoteImage(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/notes/") -> runBlocking { getNote(path) }
                        session.method == Method.POST && path == "/api/v1/notes" -> runBlocking { createNote(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/notes/") && path.endsWith("/images") -> runBlocking { uploadNoteImage(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/notes/") && !path.contains("/images/") -> runBlocking { deleteNote(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/notes/") && !path.contains("/images/") -> runBlocking { patchNote(session, path) }
                        session.method == Method.GET && path == "/api/v1/ask-history" -> runBlocking { listAskHistory(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/ask-history/") -> runBlocking { getAskHistory(path) }
                        session.method == Method.GET && path == "/api/v1/summaries" -> runBlocking { listSummaries(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/summaries/") -> runBlocking { getGeneratedSummary(path) }
                        session.method == Method.GET && path == "/api/v1/steps/today" -> runBlocking { getStepsToday() }
                        session.method == Method.GET && path == "/api/v1/steps/summary" -> runBlocking { stepsSummary(session) }
                        session.method == Method.GET && path == "/api/v1/steps" -> runBlocking { listSteps(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/steps/") -> runBlocking { getStepDay(path) }
                        session.method == Method.GET && path == "/api/v1/calories/summary" -> runBlocking { calorieSummary(session) }
                        session.method == Method.GET && path == "/api/v1/calories" -> runBlocking { listCalories(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/calories/") -> runBlocking { getCalorieEntry(path) }
                        session.method == Method.POST && path == "/api/v1/calories" -> runBlocking { createCalorieEntry(session) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/calories/") -> runBlocking { deleteCalorieEntry(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/calories/") -> runBlocking { patchCalorieEntry(session, path) }
                        session.method == Method.GET && path == "/api/v1/forms" -> runBlocking { listForms(session) }
                        session.method == Method.GET && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { downloadFormImage(path) }
                        session.method == Method.GET && path.startsWith("/api/v1/forms/") -> runBlocking { getForm(path) }
                        session.method == Method.POST && path == "/api/v1/forms" -> runBlocking { createForm(session) }
                        session.method == Method.POST && path.startsWith("/api/v1/forms/") && path.endsWith("/images") -> runBlocking { uploadFormImage(session, path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { deleteFormImage(path) }
                        session.method == Method.DELETE && path.startsWith("/api/v1/forms/") -> runBlocking { deleteForm(path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/forms/") && path.contains("/images/") -> runBlocking { patchFormImage(session, path) }
                        session.method == Method.PATCH && path.startsWith("/api/v1/forms/") -> runBlocking { patchForm(session, path) }
                        session.method == Method.GET && path == "/api/v1/secrets" -> runBlocking { listSecrets() }
                        session.method == Method.POST && isSecretsFetchPath(path) -> runBlocking { fetchSecret(session, path) }
                        session.method == Method.POST && path == "/api/v1/secrets" -> runBlocking { createSecret(session) }
                        session.method == Method.DELETE && isSecretsItemPath(path) -> runBlocking { deleteSecret(session, path) }
                        session.method == Method.PATCH && isSecretsItemPath(path) -> runBlocking { patchSecret(session, path) }
                        session.method == Method.GET && path == "/api/v1/whoami" -> runBlocking { getWhoami(session) }
                        session.method == Method.GET && path == "/api/v1/settings" -> runBlocking { getSettings() }
                        session.method == Method.PATCH && path == "/api/v1/settings" -> runBlocking { writeSettings(session) }
                        else -> errorResponse(Response.Status.NOT_FOUND, "not_found")
                    }
                } catch (invalid: ApiValidationException) {
                    // ApiValidationException always yields a 400, ApiException carries its own
                    // status, and anything else is logged and answered as a 500 internal error
                    // without detail.
                    errorResponse(Response.Status.BAD_REQUEST, invalid.code, invalid.detail)
                } catch (api: ApiException) {
                    errorResponse(api.status, api.code, api.detail)
                } catch (e: Exception) {
                    Log.e("LedgerApiServer", "API request failed", e)
                    errorResponse(Response.Status.INTERNAL_ERROR, "internal")
                }
        }


    /**
     * Joins a stored draft with its extraction and user review read from the draft store; a
     * missing review gives a null review body.
     */
    private fun toReceiptDraftBody(draft: StoredReceiptDraft): ReceiptDraftBody {
        val receiptStore = receiptScanManager.draftStore
        val draftId = draft.draft_id
        val categoryId = draft.category_id
        val amountCents = draft.amount_cents
        val description = draft.description
        val notes = draft.notes
        val occurredAtMs = draft.occurred_at_ms
        val createdAtMs = draft.created_at_ms
        val extraction = receiptStore.readExtraction(draftId)
        val review = receiptStore.readReview(draft.draft_id)
        val reviewBody = review?.let {
            ReceiptReviewBody(it.merchantText, it.amountText, it.dateText, it.categoryId)
        }
        return ReceiptDraftBody(
            draftId, categoryId, amountCents, description, notes, occurredAtMs,
            createdAtMs, extraction, reviewBody,
        )
    }

    /**
     * Records a denied write in the audit log and answers with an error response
     * carrying the reason code.
     */
    suspend fun writeDenied(
        clientId: String?,
        operation: String,
        target: String,
        atEpochMs: Long,
        status: Response.Status?,
        reasonCode: String,
        // The name the audit shows for the caller, as on the granted writes and on every fetch.
        detail: String? = auditName(currentResolution()) { it.secretsWrite },
    ): Response {
        // Every caller in this class passes secret id, name and remote address as the three
        // leading arguments, and they reach recordWrite in that order, as on granted writes; the
        // outcome is WRITE_DENIED followed by the reason code.
        secretsStore.recordWrite(clientId, operation, target, "WRITE_DENIED: $reasonCode", atEpochMs, detail)
        return errorResponse(status, reasonCode, null)
    }

    // --- missing handlers -----------------------------------------------

    private suspend fun createSecret(session: IHTTPSession): Response {
        val remoteIp = session.remoteIpAddress
        val now = System.currentTimeMillis()
        val body = readJsonBody(session)
        // A body that fails to decode leaves request null; the gate still runs first, and only
        // then is the failure audited as invalid_body.
        val request = runCatching { json.decodeFromString(SecretCreateRequest.serializer(), body) }.getOrNull()
        val name = request?.name.orEmpty()
        // As on the other secret writes, the gate runs first and any response it returns ends the
        // request.
        checkWriteGate(null, name, remoteIp, now)?.let { return it }
        if (request == null) {
            return writeDenied(null, name, remoteIp, now, Status.BAD_REQUEST, "invalid_body")
        }
        // Checks run name, kind, value, then existence, each refusal audited; kind defaults to
        // OTHER and must be one of SecretWriteValidation.KINDS.
        if (!SecretWriteValidation.isValidName(name)) {
            return writeDenied(null, name, remoteIp, now, Status.BAD_REQUEST, "invalid_name")
        }
        val kind = request.kind ?: "OTHER"
        if (kind !in SecretWriteValidation.KINDS) {
            return writeDenied(null, name, remoteIp, now, Status.BAD_REQUEST, "invalid_kind")
        }
        val value = request.value
            ?: return writeDenied(null, name, remoteIp, now, Status.BAD_REQUEST, "invalid_value")
        SecretWriteValidation.valueError(value)?.let {
            return writeDenied(null, name, remoteIp, now, Status.BAD_REQUEST, it)
        }
        // An existing name is a 409 secret_exists, audited with the existing secret's id.
        secretsStore.getByName(name)?.let {
            return writeDenied(it.id, name, remoteIp, now, Status.CONFLICT, "secret_exists")
        }
        // A missing hint is stored as empty and expires_at is passed as sent; the new secret is
        // then audited as CREATE and reported to secretWriteNotifier.
        val metadata = secretsStore.create(name, kind, request.hint.orEmpty(), value, request.expires_at, "AGENT")
        secretsStore.recordWrite(
            metadata.id,
            name,
            remoteIp,
            "CREATE",
            now,
            auditName(currentResolution()) { it.secretsWrite },
        )
        secretWriteNotifier.onAgentWrite(name, remoteIp, "CREATE")
        val response = NanoHTTPD.newFixedLengthResponse(
            Status.CREATED,
            "application/json",
            json.encodeToString(SecretMetadataBody.serializer(), toBody(metadata)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    /**
     * DELETE /api/v1/expenses/{id}: 204 on removal, 404 unknown_expense when the recorder deleted
     * nothing.
     */
    private suspend fun deleteExpense(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/expenses", "invalid_expense_id")
        if (!recorder.deleteExpense(id)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_expense", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun deleteCalorieEntry(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/calories", "invalid_calorie_id")
        if (!contentRecorder.deleteCalorieEntry(id)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_calorie_entry", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun deleteForm(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/forms", "invalid_form_id")
        if (!contentRecorder.deleteForm(id)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_form", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    private suspend fun deleteFormImage(path: String): Response {
        val (formId, imageId) = ApiPaths.childIds(path, "/api/v1/forms", "invalid_form_image_id")
        if (!contentRecorder.deleteFormImage(formId, imageId)) {
            throw ApiException(Response.Status.NOT_FOUND, "unknown_form_image", null)
        }
        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "")
    }

    /**
     * Finds the draft by scanning the full draft list, so the cost grows with the number of
     * drafts.
     */
    private fun getReceiptDraft(path: String): Response {
        val id = ApiPaths.id(path, "/api/v1/receipt-drafts", "invalid_receipt_draft_id")
        val draft = receiptScanManager.draftStore.listDrafts().firstOrNull { it.draft_id == id }
            ?: throw ApiException(Response.Status.NOT_FOUND, "unknown_receipt_draft", null)
        val response = newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(ReceiptDraftBody.serializer(), toReceiptDraftBody(draft)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    // The content settings as JSON, the same map PATCH /api/v1/settings answers with.
    private fun getSettings(): Response =
        NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json.encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), contentSettings.readAll())).also { it.addHeader("Cache-Control", "no-store") }

    /**
     * PATCH /api/v1/settings: all-or-nothing write of content settings. Each key must be known,
     * writable, not a secret key and of its registered type, and base-URL keys must also pass
     * remoteEndpointValidationError.
     */
    private fun writeSettings(session: IHTTPSession): Response {
        val rejectedNotWritable = ApiContentSettings.WriteResult.NotWritable
        val rejectedInvalidValue = ApiContentSettings.WriteResult.InvalidValue
        val body = readRawBody(session).ifBlank {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json", null)
        }
        requireJsonContentType(session)
        val patch = try {
            json.decodeFromString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                body,
            )
        } catch (e: Exception) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_json", null)
        }
        // An empty object is invalid_patch.
        if (patch.isEmpty()) {
            throw ApiException(Response.Status.BAD_REQUEST, "invalid_patch", null)
        }
        val writes = linkedMapOf<String, Any>()
        // Stops at the first rejected key in body order; keys accepted before it collect in writes
        // but are dropped once any key fails.
        val firstRejection = patch.firstNotNullOfOrNull { (key, element) ->
            val spec = ApiContentSettings.KNOWN_KEYS[key]
                ?: return@firstNotNullOfOrNull key to rejectedNotWritable
            // Secret keys are never writable through the API, even when they are
            // listed in KNOWN_KEYS.
            if (ApiAuth.isSecretKey(key) || !spec.writable) {
                return@firstNotNullOfOrNull key to rejectedNotWritable
            }
            val primitive = element as? JsonPrimitive
                ?: return@firstNotNullOfOrNull key to rejectedInvalidValue
            // Validate against the registered KEY'S STATIC TYPE — never by guessing from
            // the JSON token. A boolean where an int is required must NOT become 0/1, and
            // an int where a bool is required is rejected, so the write below never sees
            // a wrong-typed value.
            val value: Any = when (spec.type) {
                // STRING needs a JSON string, INT and BOOLEAN use the library's intOrNull and
                // booleanOrNull, and FLOAT parses the primitive's text; a null from any of them is
                // invalid_setting_value.
                ApiContentSettings.Type.STRING ->
                    primitive.takeIf { it.isString }?.content
                ApiContentSettings.Type.INT ->
                    primitive.intOrNull
                ApiContentSettings.Type.FLOAT ->
                    primitive.content.toFloatOrNull()
                ApiContentSettings.Type.BOOLEAN ->
                    primitive.booleanOrNull
            } ?: return@firstNotNullOfOrNull key to rejectedInvalidValue
            // Base-URL keys hold addresses and must pass the remote endpoint check.
            val endpointError = if (key.endsWith("_base_url")) {
                remoteEndpointValidationError(value as String)
            } else {
                null
            }
            if (endpointError != null) {
                return@firstNotNullOfOrNull key to
                    ApiContentSettings.WriteResult.InvalidEndpoint(endpointError)
            }
            writes[key] = value
            null
        }
        if (firstRejection == null) {
            // Nothing is persisted unless every entry was accepted.
            val editor = contentSettings.prefs.edit()
            // All accepted values go into one SharedPreferences editor; apply updates the
            // in-memory values at once and writes to disk in the background.
            for ((key, value) in writes) {
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                }
            }
            editor.apply()
        }
        // Report the first rejected key as a mapped error; nothing was persisted.
        firstRejection?.let { (key, result) ->
            when (result) {
                // The rejected key goes in detail: setting_not_writable, invalid_setting_value, or
                // invalid_endpoint with its reason.
                ApiContentSettings.WriteResult.NotWritable ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "setting_not_writable",
                        key,
                    )
                ApiContentSettings.WriteResult.InvalidValue ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "invalid_setting_value",
                        key,
                    )
                is ApiContentSettings.WriteResult.InvalidEndpoint ->
                    throw ApiException(
                        Response.Status.BAD_REQUEST,
                        "invalid_endpoint",
                        "$key: ${result.reason}",
                    )
                // Ok is never produced as a rejection above; the branch keeps the when exhaustive.
                ApiContentSettings.WriteResult.Ok ->
                    error("writeAll reported Ok as a failure")
            }
        }
        // The response is the full settings map after the write, the same shape GET returns.
        val latest = contentSettings.readAll()
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "application/json",
            json.encodeToString(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                latest,
            ),
        ).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    // --- helpers --------------------------------------------------------

    /** A JSON error body carrying the stable code; errors are sent with no-store as well. */
    private fun errorResponse(status: Response.Status?, code: String, detail: String? = null): Response {
        // Carries the stable code and optional detail; status may be null, as writeDenied allows.
        val response = newFixedLengthResponse(
            status,
            "application/json",
            json.encodeToString(ErrorBody.serializer(), ErrorBody(code, detail)),
        )
        response.addHeader("Cache-Control", "no-store")
        return response
    }

    private suspend fun resolveCaller(authorization: String?, remoteIp: String): CallerResolution =
        callerAuth.resolve(authorization, remoteIp)

    /** The caller resolution serveRequest recorded for this request thread. */
    private fun currentResolution(): CallerResolution =
        requestAuth.get()?.resolution ?: CallerResolution.Denied(401, "caller_key_missing")

    /**
     * Read on every call, so a change of high-risk mode applies from the next request on.
     */
    private fun highRiskActive(): Boolean = ApiSettings.highRiskMode

    /**
     * How the caller stands for a secret fetch. [permits] is asked with a caller's allowed secret
     * names; a caller without a list may fetch any name.
     */
    private fun secretsOutcome(resolution: CallerResolution, permits: (Set<String>) -> Boolean): SecretsCallerOutcome {
        // A caller with no allowedSecretNames may fetch any name; otherwise the text is split into
        // lines with blanks dropped, so "a", an empty line and "b" give {a, b}, and permits
        // decides.
        fun allowed(caller: CallerIdentity): Boolean {
            val names = caller.allowedSecretNames ?: return true
            return permits(names.lineSequence().filter { it.isNotBlank() }.toSet())
        }
        return when (resolution) {
            is CallerResolution.Authenticated -> when {
                // Authenticated: the secretsFetch scope is checked before the name list.
                !resolution.caller.secretsFetch -> SecretsCallerOutcome.CALLER_FORBIDDEN
                !allowed(resolution.caller) -> SecretsCallerOutcome.CALLER_NOT_ALLOWED
                else -> SecretsCallerOutcome.ALLOWED
            }
            is CallerResolution.IpTrusted -> {
                // An address with no registered caller is trusted as a whole.
                val fetchers = resolution.addressCallers?.filter { it.secretsFetch }
                    ?: return SecretsCallerOutcome.ALLOWED
                // IP-trusted with registered callers: only those with secretsFetch count. None is
                // CALLER_FORBIDDEN and none listing the name is CALLER_NOT_ALLOWED, so one
                // permitted caller on the address is enough.
                when {
                    fetchers.isEmpty() -> SecretsCallerOutcome.CALLER_FORBIDDEN
                    fetchers.none { allowed(it) } -> SecretsCallerOutcome.CALLER_NOT_ALLOWED
                    else -> SecretsCallerOutcome.ALLOWED
                }
            }
            is CallerResolution.Denied -> when (resolution.code) {
                "caller_key_missing" -> SecretsCallerOutcome.KEY_MISSING
                "caller_key_invalid" -> SecretsCallerOutcome.KEY_INVALID
                "caller_disabled" -> SecretsCallerOutcome.CALLER_DISABLED
                else -> SecretsCallerOutcome.CALLER_FORBIDDEN
            }
        }
    }

    /**
     * The write gate of the secret routes: the write switches (lifted by high-risk mode), then the
     * caller's secretsWrite scope and allowed names. A refusal is audited and returned; null lets
     * the write go on.
     */
    private suspend fun checkWriteGate(secretId: String?, name: String, remoteIp: String, now: Long): Response? {
        // Same high-risk lift as on fetch: both write switches are ignored in high-risk mode, and
        // secret writes are off unless enabled.
        val highRisk = highRiskActive()
        if (!highRisk && !settings.prefs.getBoolean("write_enabled", true)) {
            return writeDenied(secretId, name, remoteIp, now, Status.FORBIDDEN, "write_disabled")
        }
        if (!highRisk && !settings.prefs.getBoolean("secrets_write_enabled", false)) {
            return writeDenied(secretId, name, remoteIp, now, Status.FORBIDDEN, "secrets_write_disabled")
        }
        // Authenticated callers need secretsWrite and access to the name; for IP-trusted requests
        // any address caller with both suffices and an address with no registered callers passes;
        // denied callers are refused with their own code.
        val resolution = currentResolution()
        val refusal = when (resolution) {
            is CallerResolution.Authenticated -> when {
                !resolution.caller.secretsWrite -> "caller_forbidden"
                !resolution.caller.canAccessSecret(name) -> "secrets_caller_not_allowed"
                else -> null
            }
            is CallerResolution.IpTrusted ->
                resolution.addressCallers?.let { callers ->
                    if (callers.any { it.secretsWrite && it.canAccessSecret(name) }) null else "caller_forbidden"
                }
            is CallerResolution.Denied -> resolution.code
        } ?: return null
        // Denied resolutions keep their 401 or 403 split, while scope refusals are always 403.
        val status = if (resolution is CallerResolution.Denied) callerDeniedStatus(resolution) else Status.FORBIDDEN
        return writeDenied(secretId, name, remoteIp, now, status, refusal)
    }

    /** The URL-decoded secret name of /api/v1/secrets/{name}. */
    private fun secretNameFromItemPath(path: String): String {
        // URL-decoded like the fetch name; a failing decode keeps the raw text.
        val rawName = path.removePrefix("/api/v1/secrets/")
        return try {
            URLDecoder.decode(rawName, Charsets.UTF_8.name())
        } catch (e: Exception) {
            rawName
        }
    }

    /**
     * Matches by prefix after lowercasing, so application/json; charset=UTF-8 passes, and a
     * missing header fails with 415.
     */
    private fun requireJsonContentType(session: IHTTPSession) {
        val contentType = session.headers["content-type"].orEmpty().lowercase(Locale.ROOT)
        if (!contentType.startsWith("application/json")) {
            throw ApiException(Status.UNSUPPORTED_MEDIA_TYPE, "unsupported_media_type", null)
        }
    }

    /** A text amount or whole cents; amount_cents wins, as on expenses. */
    private fun recurrenceAmount(request: RecurrenceRequest): Long? =
        request.amount_cents ?: request.amount?.let {
            // Text that does not parse raises RecurrenceValidationException, which the create and
            // patch handlers turn into a 400 invalid_amount.
            Money.parseEntryCents(it, true) ?: throw RecurrenceValidationException("invalid_amount")
        }

    /**
     * variable_amount true discards any amount and sends null.
     */
    private fun toInput(request: RecurrenceRequest): RecurrenceTemplateInput =
        RecurrenceTemplateInput(
            request.description,
            if (request.variable_amount == true) null else recurrenceAmount(request),
            request.category_id,
            request.frequency,
            request.anchor_date,
            request.notes,
            request.tolerance_cents,
            request.lead_days,
            request.auto_post,
            request.is_active,
        )

    /**
     * The patch carries flags for variable_amount and clear_notes next to the fields, each true
     * only when sent as JSON true.
     */
    private fun toPatch(request: RecurrenceRequest): RecurrenceTemplatePatch =
        RecurrenceTemplatePatch(
            request.description,
            recurrenceAmount(request),
            request.variable_amount == true,
            request.category_id,
            request.frequency,
            request.anchor_date,
            request.notes,
            request.clear_notes == true,
            request.tolerance_cents,
            request.lead_days,
            request.auto_post,
            request.is_active,
        )

    /** The API view of a template: its category name and the next cycle still to generate. */
    private suspend fun RecurrenceManager.getTemplate(id: Long): ApiRecurrenceTemplate? =
        templates.getById(id)?.let { toApiTemplate(it, categoryDisplayNames()) }

    /**
     * Category names are fetched once for the whole list, and the isActive filter runs in memory
     * over all templates.
     */
    private suspend fun RecurrenceManager.listTemplates(isActive: Boolean?): List<ApiRecurrenceTemplate> {
        val names = categoryDisplayNames()
        return templates.all().filter { isActive == null || it.isActive == isActive }.map { toApiTemplate(it, names) }
    }

    private fun toApiTemplate(t: RecurrenceTemplateEntity, names: Map<Long, String>): ApiRecurrenceTemplate {
        // Any failure while parsing the anchor or frequency or computing the cycle gives a null
        // next due date instead of failing the request; with nothing generated yet, the day before
        // the anchor is passed as the starting point.
        val nextDue = runCatching {
            val anchor = t.parsedAnchorDate()
            RecurrenceSchedule.nextCycleAfter(
                RecurrenceFrequency.parse(t.frequency), anchor, t.parsedLastGeneratedAnchor() ?: anchor.minusDays(1L),
            ).toString()
        }.getOrNull()
        return ApiRecurrenceTemplate(
            t.id, t.description, t.amountCents, t.categoryId, names[t.categoryId], t.frequency, t.anchorDate,
            t.notes, t.toleranceCents, t.leadDays, t.autoPost, t.isActive, t.lastGeneratedAnchor, nextDue,
            t.createdAtEpochMs, t.updatedAtEpochMs,
        )
    }

    /**
     * effectiveFromMs is rendered as a local date in the device zone.
     */
    private fun targetResultBody(info: ApiTargetInfo): TargetResultBody =
        TargetResultBody(
            info.categoryId, info.setId, info.targetCents,
            Instant.ofEpochMilli(info.effectiveFromMs).atZone(ZoneId.systemDefault()).toLocalDate().toString(),
        )

    private fun toCalorieBody(entry: ApiCalorieEntry): CalorieBody =
        CalorieBody(
            entry.id, entry.date, entry.mealType, entry.description, entry.totalCalories, entry.source,
            entry.createdAtEpochMs, entry.updatedAtEpochMs,
        )

    private fun toFormImageBody(image: ApiFormImageMeta): FormImageBody =
        FormImageBody(image.id, image.fieldId, image.caption, image.createdAtEpochMs)

    /**
     * image_count is the size of the images list, and each field also carries its own image
     * metadata when it has one.
     */
    private fun toFormFullBody(form: ApiFormFull): FormFullBody =
        FormFullBody(
            form.id, form.templateKey, form.title, form.category, form.description, form.iconKey,
            form.isBuiltIn, form.isPinned, form.includeInAsk,
            form.fields.map {
                FormFieldBody(
                    it.id, it.section, it.label, it.value, it.valueType, it.sortOrder, it.isSensitive,
                    it.image?.let(::toFormImageBody),
                )
            },
            form.images.map(::toFormImageBody),
            form.images.size,
            form.createdAtEpochMs,
            form.updatedAtEpochMs,
        )

    private fun toFullBody(note: ApiNoteFull): NoteFullBody =
        NoteFullBody(
            note.id, note.title, note.body, note.rawBody, note.labels, note.images,
            note.createdAtEpochMs, note.updatedAtEpochMs,
        )

    /**
     * MAX_JSON_BODY_BYTES is 1 MiB; MAX_IMAGE_BYTES and MAX_RECEIPT_BYTES are both 12 MiB, written
     * two ways.
     */
    companion object {
        private const val MAX_JSON_BODY_BYTES = 1_048_576L
        private const val MAX_IMAGE_BYTES = 12_582_912L
        const val MAX_RECEIPT_BYTES = 12L * 1024 * 1024
        private const val DEFAULT_LIST_LIMIT = 100
        private const val MAX_LIST_LIMIT = 500

        @JvmStatic
        fun toBody(template: ApiRecurrenceTemplate): RecurrenceBody =
            RecurrenceBody(
                template.id, template.description, template.amountCents, template.categoryId,
                template.categoryName, template.frequency, template.anchorDate, template.notes,
                template.toleranceCents, template.leadDays, template.autoPost, template.isActive,
                template.lastGeneratedAnchor, template.nextDueDate, template.createdAtEpochMs,
                template.updatedAtEpochMs,
            )

        @JvmStatic
        fun toBody(info: ApiBudgetSetInfo): BudgetSetBody =
            BudgetSetBody(
                info.id, info.name, info.sortOrder, info.isArchived, info.targetCents,
                info.categories.map {
                    BudgetSetCategoryBody(it.id, it.name, it.sortOrder, it.isEnabled, it.isArchived, it.targetCents)
                },
            )

        @JvmStatic
        fun toBody(metadata: SecretMetadata): SecretMetadataBody =
            SecretMetadataBody(
                metadata.id, metadata.name, metadata.kind, metadata.hint,
                metadata.createdAtEpochMs, metadata.updatedAtEpochMs, metadata.expiresAtEpochMs,
                metadata.lastFetchedAtEpochMs, metadata.origin, metadata.lastWrittenBy,
            )

        @JvmStatic
        fun toBody(line: ApiExpenseLine, zone: ZoneId): ExpenseLineBody {
            // The date is the local date in the given zone, so an instant late in the UTC day can
            // show as the next date in a zone ahead of UTC.
            val occurredOn = Instant.ofEpochMilli(line.occurredAtEpochMs).atZone(zone).toLocalDate().toString()
            return ExpenseLineBody(
                line.id, line.amountCents, line.categoryId, line.categoryName, line.description,
                line.notes, occurredOn, line.isDraft, line.recurrenceId,
            )
        }
    }
}
