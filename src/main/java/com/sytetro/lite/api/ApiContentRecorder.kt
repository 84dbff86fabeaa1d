/*
 * Serves the notes, labels, forms, calories, steps, Ask history and summary routes from the Room
 * database, with image bytes kept as files in two directories. Multi-row writes run inside
 * withTransaction, and image files are deleted only after that step returns, so a rolled-back
 * write leaves its files in place. Note edits and deletes go through a fresh LedgerRepository, so
 * the app's own follow-up work runs for them. Most listings filter, sort and page in memory with
 * drop(offset).take(limit); calories and steps let the DAO page. Stored image names and served
 * MIME types both come from the file's leading bytes, not from any uploaded name.
 */
package com.sytetro.lite.api

import androidx.room.withTransaction
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.data.DailyStepTotalEntity
import com.sytetro.lite.data.FormImageEntity
import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.LedgerDatabase
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.NoteEntity
import com.sytetro.lite.data.NoteImageEntity
import com.sytetro.lite.data.NoteLabelCrossRef
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.ReferenceFieldEntity
import com.sytetro.lite.data.ReferenceModuleEntity
import com.sytetro.lite.data.ReferenceModuleWithFields
import com.sytetro.lite.data.RollupEntity
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.deleteFormImages
import com.sytetro.lite.semantic.AskRunResult
import com.sytetro.lite.semantic.ThemeBucket
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** A form image as the download route answers it. */
internal sealed interface ApiFormImageDownload {
    data class Ready(val data: ApiNoteImageData) : ApiFormImageDownload
    data object NotFound : ApiFormImageDownload
    /** The image belongs to a sensitive field and is not served over the API. */
    data object Sensitive : ApiFormImageDownload
}

/** One day of calories: the total and the total per meal type. */
internal data class ApiCalorieDay(val date: String, val total: Int, val byMeal: Map<String, Int>)

/** Step totals per day and per month of a date range, and their sum. */
internal data class ApiStepsSummary(
    val days: List<ApiStepDaySummary>,
    val months: List<ApiStepMonthSummary>,
    val total: Long,
)

/**
 * The content store behind the notes, labels, forms, calories, steps, ask history and summary
 * routes. Dates are ISO yyyy-MM-dd text; image bytes live as files under [formImagesDir] and
 * [noteImagesDir].
 */
internal class ApiContentRecorder(
    val database: LedgerDatabase,
    private val formImagesDir: File,
    private val noteImagesDir: File,
) {
    /**
     * Unknown keys are ignored, so stored JSON with extra properties still decodes into the
     * declared serializers.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // ── Notes and labels ──

    suspend fun listLabels(): List<ApiLabel> =
        database.labelDao().all().map { ApiLabel(it.id, it.name) }.sortedBy { it.name.lowercase(Locale.ROOT) }

    /** [search] is a LIKE pattern with its wildcards escaped, so it is matched as literal text. */
    suspend fun listNotes(
        search: String?,
        label: String?,
        sinceEpochMs: Long,
        untilEpochMs: Long,
        limit: Int,
        offset: Int,
    ): List<ApiNote> {
        // Without a label the DAO applies limit and offset itself.
        val notes = if (label == null) {
            database.noteDao().search(search, sinceEpochMs, untilEpochMs, limit, offset)
        } else {
            // The label filter runs over the whole match, so the page is cut after it.
            val key = ApiContentValidation.normalizeLabelKey(label)
            // Every match is loaded (limit Int.MAX_VALUE, offset 0) so paging counts only labelled
            // notes; with limit 20 and offset 40 the result is the 41st to 60th labelled match.
            database.noteDao().search(search, sinceEpochMs, untilEpochMs, Int.MAX_VALUE, 0)
                .filter { n -> n.labels.any { it.normalizedName == key } }
                .drop(offset)
                .take(limit)
        }
        return notes
            .map {
                // A blank body reads as null, and only the image count is sent, not the images.
                ApiNote(
                    it.note.id, it.note.title, it.note.body.ifBlank { null }, it.labels.map { l -> l.name },
                    it.images.size, it.note.createdAtEpochMs, it.note.updatedAtEpochMs,
                )
            }
    }

    suspend fun getNote(id: Long): ApiNoteFull? = database.noteDao().getWithLabelsById(id)?.let(::toFull)

    /**
     * One timestamp serves as both created and updated time.
     */
    suspend fun createNote(title: String, body: String?, labels: List<String>?): Long {
        val now = System.currentTimeMillis()
        // The note row and its label refs share a transaction, so a failure while setting labels
        // also removes the new note.
        return database.withTransaction {
            val id = database.noteDao().insert(
                NoteEntity(title = title, body = body.orEmpty(), createdAtEpochMs = now, updatedAtEpochMs = now)
            )
            // Null labels attach nothing; the id is the transaction's result.
            labels?.let { setLabels(id, it) }
            id
        }
    }

    /**
     * Null arguments keep the stored values; a non-null [labels] replaces the whole label set. Saved
     * as the app saves a note, so the summaries of the note's day are built again.
     */
    suspend fun updateNote(id: Long, title: String?, body: String?, labels: List<String>?): ApiNoteFull? {
        // Read first so each null argument can fall back to the stored value.
        val current = database.noteDao().getWithLabelsById(id) ?: return null
        // The created time is passed unchanged, and a null labels argument resends the current
        // label names, so the labels stay as they were.
        LedgerRepository(database).saveNote(
            id, title ?: current.note.title, body ?: current.note.body, current.note.createdAtEpochMs,
            labels ?: current.labels.map { it.name },
        )
        // Re-read so the answer shows what saveNote stored.
        return getNote(id)
    }

    /** Deleted as the app deletes a note: its Ask index entry goes and its day is summarized again. */
    suspend fun deleteNote(id: Long): Boolean {
        // Read before deleting because the image paths are needed once the rows are gone.
        val current = database.noteDao().getWithLabelsById(id) ?: return false
        LedgerRepository(database).deleteNote(id)
        // Files go after the repository delete; the result of File.delete is ignored, so a file
        // already missing does not fail the call.
        current.images.forEach { File(it.imagePath).delete() }
        return true
    }

    suspend fun addNoteImage(noteId: Long, upload: File): Long {
        noteImagesDir.mkdirs()
        // For note 7 the name is "7_<nanoTime>.<ext>"; nanoTime keeps repeated uploads for one
        // note apart, and the extension comes from the file's header bytes.
        val target = File(noteImagesDir, "${noteId}_${System.nanoTime()}.${imageExtension(upload)}")
        // copyTo does not overwrite by default and throws if the target exists; the upload file
        // itself is left where it is.
        upload.copyTo(target)
        return database.noteImageDao().insert(
            NoteImageEntity(noteId = noteId, imagePath = target.absolutePath, createdAtEpochMs = System.currentTimeMillis())
        )
    }

    suspend fun getNoteImageBytes(noteId: Long, imageId: Long): ApiNoteImageData? {
        // Looked up through the note, so an image id that belongs to another note gives null.
        val image = database.noteDao().getWithLabelsById(noteId)?.images?.firstOrNull { it.id == imageId }
            ?: return null
        return readImage(File(image.imagePath))
    }

    // Labels are matched by their normalized key; unknown names become new labels.
    private suspend fun setLabels(noteId: Long, names: List<String>) {
        // Existing labels keyed by normalized name, so lookups ignore whatever normalizeLabelKey
        // folds away.
        val existing = database.labelDao().all().associateBy { it.normalizedName }
        // Names are trimmed and blanks dropped; of several names with the same key only the first
        // is kept, and its spelling is what a new label stores.
        val ids = names.map { it.trim() }.filter { it.isNotBlank() }.distinctBy(ApiContentValidation::normalizeLabelKey).map { name ->
            val key = ApiContentValidation.normalizeLabelKey(name)
            // A known key reuses the label's id; an unknown one inserts a new label and uses its
            // new id.
            existing[key]?.id ?: database.labelDao().insert(
                LabelEntity(name = name, normalizedName = key, createdAtEpochMs = System.currentTimeMillis())
            )
        }.distinct()
        database.noteDao().insertLabelRefs(ids.map { NoteLabelCrossRef(noteId, it) })
    }

    /**
     * Unlike the list view this carries rawBody and each image's id and time, still without bytes.
     */
    private fun toFull(n: NoteWithLabels): ApiNoteFull =
        ApiNoteFull(
            n.note.id, n.note.title, n.note.body.ifBlank { null }, n.note.rawBody, n.labels.map { it.name },
            n.images.map { NoteImageBody(it.id, it.createdAtEpochMs) }, n.note.createdAtEpochMs, n.note.updatedAtEpochMs,
        )

    // ── Forms ──

    /** [search] is a LIKE pattern with its wildcards escaped, so it is matched as literal text. */
    suspend fun listForms(category: String?, search: String?, pinned: Boolean?, limit: Int, offset: Int): List<ApiForm> {
        // The routes escape the text for SQL LIKE, but matching here is an in-memory contains, so
        // the escapes are undone; "50\%" becomes "50%".
        val text = search?.let(::unescapeLike)
        // The module DAO holds no listing query, so the ids are read here and each form is loaded
        // with its fields.
        val ids = database.query("SELECT id FROM reference_modules", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList()
        }
        // Every form is loaded with its fields before filtering; category matches ignoring case,
        // and pages are cut after sorting by last update, newest first.
        return ids.mapNotNull { database.referenceModuleDao().getWithFields(it) }
            .filter { category == null || it.module.category.equals(category, ignoreCase = true) }
            .filter { pinned == null || it.module.isPinned == pinned }
            .filter { f ->
                text == null || f.module.title.contains(text, ignoreCase = true) ||
                    f.module.description.contains(text, ignoreCase = true)
            }
            .sortedByDescending { it.module.updatedAtEpochMs }
            .drop(offset)
            .take(limit)
            .map {
                val m = it.module
                ApiForm(
                    m.id, m.templateKey, m.title, m.category, m.description, m.iconKey, m.isBuiltIn, m.isPinned,
                    m.includeInAsk, it.fields.size, it.images.size, m.createdAtEpochMs, m.updatedAtEpochMs,
                )
            }
    }

    suspend fun getForm(id: Long): ApiFormFull? = database.referenceModuleDao().getWithFields(id)?.let(::toApiFormFull)

    suspend fun createForm(
        templateKey: String?,
        title: String,
        category: String,
        description: String?,
        iconKey: String?,
        fields: List<ApiFormFieldInput>?,
    ): Long {
        // One timestamp for the module and all its fields.
        val now = System.currentTimeMillis()
        return database.withTransaction {
            val id = database.referenceModuleDao().insert(
                ReferenceModuleEntity(
                    templateKey = templateKey,
                    title = title,
                    category = category,
                    description = description.orEmpty(),
                    iconKey = iconKey.orEmpty(),
                    createdAtEpochMs = now,
                    updatedAtEpochMs = now,
                )
            )
            // A field without sortOrder takes its list index, so three such inputs get 0, 1 and 2;
            // an explicit sortOrder is kept as given, and isSensitive defaults to false.
            fields?.forEachIndexed { index, input ->
                database.referenceFieldDao().insert(
                    ReferenceFieldEntity(
                        moduleId = id,
                        section = input.section?.trim().orEmpty(),
                        label = ApiContentValidation.cleanFieldLabel(input.label),
                        value = ApiContentValidation.cleanFieldValue(input.value),
                        valueType = ApiContentValidation.parseFieldType(input.valueType),
                        sortOrder = input.sortOrder ?: index,
                        isSensitive = input.isSensitive ?: false,
                        createdAtEpochMs = now,
                        updatedAtEpochMs = now,
                    )
                )
            }
            id
        }
    }

    /** Applies [updateFormResult] in one transaction, then removes the image files it orphaned. */
    suspend fun updateForm(
        id: Long,
        title: String?,
        category: String?,
        description: String?,
        iconKey: String?,
        templateKey: String?,
        isPinned: Boolean?,
        includeInAsk: Boolean?,
        fields: List<ApiFormFieldInput>?,
    ): ApiFormFull? {
        // Filled by updateFormResult with the image paths it detaches, and read after the
        // transaction to remove the files.
        val orphaned = ArrayList<String>()
        val result = database.withTransaction {
            val updated = updateFormResult(id, title, category, description, iconKey, templateKey, isPinned, includeInAsk, fields, orphaned)
            // A field switched away from IMAGE keeps its image rows there; they go with their files below.
            val switched = database.formImageDao().getByFormId(id).filter { it.imagePath in orphaned }
            // Rows whose path was orphaned are removed in the same transaction as the update.
            switched.forEach { database.formImageDao().deleteById(it.id) }
            // When rows were removed the form is read again so the answer no longer lists them;
            // otherwise updateFormResult's result stands.
            if (switched.isEmpty()) updated else getForm(id)
        }
        // Reached only when the transaction returned, so a rollback keeps the files its rows still
        // name.
        orphaned.forEach { File(it).delete() }
        return result
    }

    suspend fun deleteForm(id: Long): Boolean {
        // Read outside the transaction so the image paths are still known after the rows are
        // deleted.
        val form = database.referenceModuleDao().getWithFields(id) ?: return false
        database.withTransaction {
            // Image and field rows go before the module row they belong to.
            form.images.forEach { database.formImageDao().deleteById(it.id) }
            form.fields.forEach { database.referenceFieldDao().deleteById(it.id) }
            // The module DAO holds no delete, so the row is removed with a bound statement.
            database.openHelper.writableDatabase.execSQL("DELETE FROM reference_modules WHERE id = ?", arrayOf<Any>(id))
        }
        // Files are removed only after the transaction has returned.
        form.images.forEach { File(it.imagePath).delete() }
        return true
    }

    suspend fun addFormImage(formId: Long, fieldId: Long?, caption: String?, upload: File): Long {
        formImagesDir.mkdirs()
        val target = File(formImagesDir, "${formId}_${System.nanoTime()}.${imageExtension(upload)}")
        upload.copyTo(target)
        // A field holds a single image, as in the app: the new one replaces the field's old one.
        if (fieldId != null) {
            // Only the field's images on this same form are replaced, through the repository
            // helper; the new file is already copied by then.
            LedgerRepository(database).deleteFormImages(database.formImageDao().getByFieldId(fieldId).filter { it.formId == formId })
        }
        // Appended after the highest sortOrder: orders 0 and 3 give 4, and a form with no images
        // starts at 0 from the -1 default.
        val next = (database.formImageDao().getByFormId(formId).maxOfOrNull { it.sortOrder } ?: -1) + 1
        return database.formImageDao().insert(
            FormImageEntity(
                formId = formId,
                fieldId = fieldId,
                imagePath = target.absolutePath,
                caption = caption?.trim()?.ifBlank { null },
                sortOrder = next,
                createdAtEpochMs = System.currentTimeMillis(),
            )
        )
    }

    /** False when the image is not one of this form's. */
    suspend fun updateFormImage(formId: Long, imageId: Long, caption: String?, sortOrder: Int?): Boolean {
        // Scoped to this form, so an image id from another form answers false.
        val image = database.formImageDao().getByFormId(formId).firstOrNull { it.id == imageId } ?: return false
        // A null caption or sortOrder keeps the stored one, so this path cannot set a caption back
        // to null.
        database.formImageDao().update(
            image.copy(caption = caption ?: image.caption, sortOrder = sortOrder ?: image.sortOrder)
        )
        return true
    }

    suspend fun deleteFormImage(formId: Long, imageId: Long): Boolean {
        val image = database.formImageDao().getByFormId(formId).firstOrNull { it.id == imageId } ?: return false
        // The row goes first, then its file.
        database.formImageDao().deleteById(image.id)
        File(image.imagePath).delete()
        return true
    }

    suspend fun getFormImageBytes(formId: Long, imageId: Long): ApiFormImageDownload {
        // A missing form, an image id not on the form, and a row whose file is gone all answer
        // NotFound.
        val form = database.referenceModuleDao().getWithFields(formId) ?: return ApiFormImageDownload.NotFound
        val image = form.images.firstOrNull { it.id == imageId } ?: return ApiFormImageDownload.NotFound
        // An image attached to a sensitive field stays in the app.
        if (image.fieldId != null && form.fields.any { it.id == image.fieldId && it.isSensitive }) {
            return ApiFormImageDownload.Sensitive
        }
        return readImage(File(image.imagePath))?.let { ApiFormImageDownload.Ready(it) } ?: ApiFormImageDownload.NotFound
    }

    // ── Calories ──

    suspend fun listCalories(dateFrom: String, dateTo: String, mealType: String?, limit: Int, offset: Int): List<ApiCalorieEntry> =
        database.calorieEntryDao().listByDateRange(dateFrom, dateTo, mealType, limit, offset).map(::toApiCalorie)

    suspend fun getCalorieEntry(id: Long): ApiCalorieEntry? = database.calorieEntryDao().getById(id)?.let(::toApiCalorie)

    /** Null arguments keep the stored values; null when the entry does not exist. */
    suspend fun updateCalorieEntry(
        id: Long,
        date: String?,
        mealType: String?,
        description: String?,
        calories: Int?,
        source: String?,
    ): ApiCalorieEntry? {
        // Null when missing; otherwise each null argument falls back to the stored value.
        val current = database.calorieEntryDao().getById(id) ?: return null
        // The updated time is always refreshed, while the id and created time are carried over by
        // copy.
        val updated = current.copy(
            localDate = date ?: current.localDate,
            mealType = mealType ?: current.mealType,
            description = description ?: current.description,
            totalCalories = calories ?: current.totalCalories,
            source = source ?: current.source,
            updatedAtEpochMs = System.currentTimeMillis(),
        )
        database.calorieEntryDao().update(updated)
        // Answers the copy just written, without reading it back.
        return toApiCalorie(updated)
    }

    suspend fun deleteCalorieEntry(id: Long): Boolean {
        // Checked first so a missing id answers false instead of a silent delete.
        database.calorieEntryDao().getById(id) ?: return false
        database.calorieEntryDao().deleteById(id)
        return true
    }

    /** One row per day of since..until (both inclusive), days without entries included. */
    suspend fun calorieSummary(since: String, until: String): List<ApiCalorieDay> {
        // Entries grouped by their local date text to match the day strings below.
        val entries = database.calorieEntryDao().getRange(since, until).groupBy { it.localDate }
        // A three-day range with entries only on the middle day gives three rows; the other two
        // have total 0 and an empty byMeal map.
        return datesBetween(since, until).map { date ->
            val day = entries[date].orEmpty()
            ApiCalorieDay(
                date,
                day.sumOf { it.totalCalories },
                day.groupBy { it.mealType }.mapValues { (_, list) -> list.sumOf { it.totalCalories } },
            )
        }
    }

    private fun toApiCalorie(e: CalorieEntryEntity): ApiCalorieEntry =
        ApiCalorieEntry(
            e.id, e.localDate, e.mealType, e.description.ifBlank { null }, e.totalCalories, e.source,
            e.createdAtEpochMs, e.updatedAtEpochMs,
        )

    // ── Steps ──

    /** A day with no stored total reads as 0 steps, not recorded. */
    suspend fun getStepDay(date: String): ApiStepDay {
        // Same date as both bounds, so at most the one stored row for that day is read.
        val row = database.stepsDao().getRange(date, date).firstOrNull()
        // The last flag tells a stored 0 apart from a day with no row.
        return ApiStepDay(date, row?.steps ?: 0L, row?.source, row?.updatedAtEpochMs, row != null)
    }

    /**
     * Only stored days are returned here, each flagged as recorded.
     */
    suspend fun listSteps(since: String, until: String, limit: Int, offset: Int): List<ApiStepDay> =
        database.stepsDao().getPage(since, until, limit, offset)
            .map { ApiStepDay(it.localDate, it.steps, it.source, it.updatedAtEpochMs, true) }

    /** Every day of since..until (inclusive) and the months they touch; the goal is 10,000 steps. */
    suspend fun stepsSummary(since: String, until: String): ApiStepsSummary {
        val rows: Map<String, DailyStepTotalEntity> =
            database.stepsDao().getRange(since, until).associateBy { it.localDate }
        // Missing days count as 0 steps.
        val days = datesBetween(since, until).map { date ->
            val steps = rows[date]?.steps ?: 0L
            // The goal is met at exactly 10,000 steps as well.
            ApiStepDaySummary(date, steps, steps >= 10_000L)
        }
        // take(7) turns "yyyy-MM-dd" into "yyyy-MM"; groupBy keeps first-seen order, so months
        // follow the days in ascending order. Each month counts its stored days, its goal days and
        // its steps.
        val months = days.groupBy { it.date.take(7) }.map { (month, list) ->
            ApiStepMonthSummary(
                list.count { it.date in rows },
                list.count { it.goalMet },
                list.sumOf { it.total },
                month,
            )
        }
        // The overall total is the sum over every day, missing days adding 0.
        return ApiStepsSummary(days, months, days.sumOf { it.total })
    }

    // ── Ask history ──

    suspend fun listAskHistory(scope: String?, limit: Int, offset: Int): List<ApiAskHistory> =
        database.askHistoryDao().all()
            .filter { scope == null || it.scope == scope }
            .sortedByDescending { it.createdAtEpochMs }
            .drop(offset)
            .take(limit)
            .map(::toApiAsk)

    /** The stored run result is decoded when present; an unreadable one is left out. */
    suspend fun getAskHistory(id: Long): ApiAskHistoryFull? {
        val row = database.askHistoryDao().getById(id) ?: return null
        val result = row.resultJson?.let {
            // Unreadable or mismatched JSON becomes a null result instead of failing the request.
            runCatching { json.decodeFromString(AskRunResult.serializer(), it) }.getOrNull()
        }
        return ApiAskHistoryFull(toApiAsk(row), result)
    }

    private fun toApiAsk(h: AskHistoryEntity): ApiAskHistory =
        ApiAskHistory(h.id, h.query, h.answerText, h.modelLabel, h.sourceCount, h.scope, h.createdAtEpochMs, h.runId)

    // ── Generated summaries ──

    suspend fun listSummaries(
        granularity: RollupGranularity?,
        since: LocalDate?,
        until: LocalDate?,
        limit: Int,
        offset: Int,
    ): List<ApiGeneratedSummary> {
        // Day bounds are taken in the device's current time zone.
        val zone = ZoneId.systemDefault()
        // No since date means no lower bound.
        val fromMs = since?.atStartOfDay(zone)?.toInstant()?.toEpochMilli() ?: Long.MIN_VALUE
        // The until day is included by cutting at the next day's midnight, exclusive; no until
        // date means no upper bound.
        val toMs = until?.plusDays(1)?.atStartOfDay(zone)?.toInstant()?.toEpochMilli() ?: Long.MAX_VALUE
        // Only the period start is tested against the range, and granularity compares by the
        // enum's name.
        return database.rollupDao().getAll()
            .filter { granularity == null || it.granularity == granularity.name }
            .filter { it.periodStartEpochMs >= fromMs && it.periodStartEpochMs < toMs }
            .sortedByDescending { it.periodStartEpochMs }
            .drop(offset)
            .take(limit)
            .map(::toApiSummary)
    }

    suspend fun getSummary(id: String): ApiSummaryFull? {
        val row = database.rollupDao().getById(id) ?: return null
        // The three JSON columns are decoded as a list of strings, a list of theme buckets and a
        // list of note ids.
        return ApiSummaryFull(
            toApiSummary(row),
            json.decodeFromString(ListSerializer(String.serializer()), row.highlightsJson),
            json.decodeFromString(ListSerializer(ThemeBucket.serializer()), row.themesJson),
            json.decodeFromString(ListSerializer(Long.serializer()), row.noteIdsJson),
        )
    }

    private fun toApiSummary(r: RollupEntity): ApiGeneratedSummary =
        ApiGeneratedSummary(
            r.id, r.granularity, r.periodStartEpochMs, r.periodEndEpochMs, r.generatedAtEpochMs, r.modelLabel,
            r.sourceCount, r.title, r.overview,
        )

    // ── Files ──

    private fun readImage(file: File): ApiNoteImageData? {
        // A missing path or a directory gives null.
        if (!file.isFile) return null
        // The whole file is read into memory.
        return ApiNoteImageData(file.readBytes(), mimeTypeOf(file))
    }

    companion object {
        /**
         * In the companion so it can build a form view from a loaded row without an instance.
         */
        fun toApiFormFull(form: ReferenceModuleWithFields): ApiFormFull {
            val m = form.module
            // Images ordered by sortOrder; the same list also supplies each field's image.
            val images = form.images.sortedBy { it.sortOrder }.map {
                ApiFormImageMeta(it.id, it.fieldId, it.caption, it.createdAtEpochMs)
            }
            // Fields are ordered by sortOrder, and each gets the first image attached to its id.
            return ApiFormFull(
                m.id, m.templateKey, m.title, m.category, m.description, m.iconKey, m.isBuiltIn, m.isPinned,
                m.includeInAsk,
                form.fields.sortedBy { it.sortOrder }.map { f ->
                    // A sensitive value is withheld; the app shows it.
                    ApiFormField(
                        f.id, f.section, f.label, if (f.isSensitive) null else f.value, f.valueType, f.sortOrder,
                        f.isSensitive, images.firstOrNull { it.fieldId == f.id },
                    )
                },
                images,
                m.createdAtEpochMs,
                m.updatedAtEpochMs,
            )
        }

        /** Undoes the LIKE escaping the routes apply to search text. */
        private fun unescapeLike(query: String): String =
            query.replace("\\%", "%").replace("\\_", "_").replace("\\\\", "\\")

        /**
         * Both ends are included; since later than until gives an empty list, and text that is not
         * yyyy-MM-dd makes LocalDate.parse throw.
         */
        private fun datesBetween(since: String, until: String): List<String> {
            val end = LocalDate.parse(until)
            return generateSequence(LocalDate.parse(since)) { it.plusDays(1) }
                .takeWhile { !it.isAfter(end) }
                .map { it.toString() }
                .toList()
        }

        /**
         * Any type not matched here, including the JPEG fallback, is stored as "jpg".
         */
        private fun imageExtension(file: File): String = when (mimeTypeOf(file)) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            else -> "jpg"
        }

        // Recognised by the leading magic bytes, as the upload routes check them.
        private fun mimeTypeOf(file: File): String {
            // Twelve bytes cover the furthest offset checked below.
            val header = ByteArray(12)
            // Any read error counts as -1 bytes; a short file may fill fewer than 12.
            val read = runCatching { file.inputStream().use { it.read(header) } }.getOrDefault(-1)
            // Checks run in order and each first tests how many bytes were read, so a file shorter
            // than 4 bytes or an unreadable one falls through to image/jpeg.
            return when {
                read >= 4 && header[0] == 0x89.toByte() && header[1] == 0x50.toByte() -> "image/png"
                read >= 12 && header[8] == 'W'.code.toByte() && header[9] == 'E'.code.toByte() -> "image/webp"
                read >= 4 && header[0] == 'G'.code.toByte() && header[1] == 'I'.code.toByte() -> "image/gif"
                else -> "image/jpeg"
            }
        }
    }
}
