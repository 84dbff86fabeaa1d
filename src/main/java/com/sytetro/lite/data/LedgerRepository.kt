/*
 * Acts as the single data gateway over many DAOs and a durable journal, exposing read streams as
 * Flow properties or per-id Flow functions and doing writes in suspend functions. Note saves clean
 * the text, reuse or create a segment, upsert the entry, and then rebuild its tag links from
 * explicit and derived keys. Review and metadata updates replace an entry's tag links wholesale.
 * Budget category creation inserts the category, reads it back, records a numbered revision
 * snapshot and then an initial budget period, while budget lookups pick the latest period in
 * effect at a given time. Export functions render entries as JSON, Markdown or plain text.
 */
package com.sytetro.lite.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.buildJsonArray

class LedgerRepository(
    private val entryDao: EntryDao,
    private val tagDao: TagDao,
    private val reviewDao: ReviewDao,
    private val rollupDao: RollupDao,
    private val durableJournal: DurableJournal,
    private val expenseCategoryDao: ExpenseCategoryDao,
    private val budgetPeriodDao: BudgetPeriodDao,
    private val categoryBudgetPeriodDao: CategoryBudgetPeriodDao,
    private val expenseCategorySetDao: ExpenseCategorySetDao,
    private val expenseEntryDao: ExpenseEntryDao,
    private val expenseEntryLineItemDao: ExpenseEntryLineItemDao,
    private val referenceFieldDao: ReferenceFieldDao,
    private val expenseEntryReferenceFieldValueDao: ExpenseEntryReferenceFieldValueDao,
    private val categoryFieldLinkDao: CategoryFieldLinkDao,
    private val segmentDao: SegmentDao,
    private val entryTagDao: EntryTagDao,
    private val workYearDao: WorkYearDao,
    private val passkeyDao: PasskeyDao,
) {
    /**
     * Holds one note's fields and tags, with display names in a LinkedHashMap so they keep their
     * insertion order.
     */
    data class ImportedNote(
        val title: String,
        val body: String,
        val createdAtEpochMs: Long,
        val tagKeys: List<String>,
        val tagDisplayNamesByKey: LinkedHashMap<String, String>,
    )

    /**
     * Subclasses IllegalArgumentException, so a catch for IllegalArgumentException also catches
     * it.
     */
    class ImportValidationException(message: String) : IllegalArgumentException(message)

    /**
     * These stream properties are obtained once, when the repository is constructed; the per-id
     * functions below obtain a new Flow on every call.
     */
    val notes: Flow<List<NoteSummary>> = entryDao.observeEntrySummaries()
    val reminders: Flow<List<ReminderSummary>> = entryDao.observeReminderSummaries()
    val ledgerEntries: Flow<List<ExpenseEntry>> = expenseEntryDao.observeAll()
    val activeExpenseSets: Flow<List<ExpenseCategorySet>> = expenseCategorySetDao.observeActive()
    val referenceFields: Flow<List<ReferenceField>> = referenceFieldDao.observeAll()

    fun expenseCategorySetById(setId: Long): Flow<ExpenseCategorySet?> =
        expenseCategorySetDao.observeById(setId)

    fun activeExpenseCategoriesForSet(setId: Long): Flow<List<ExpenseCategory>> =
        expenseCategoryDao.observeActiveForSet(setId)

    fun activeDefaultCategoryFieldsForSet(setId: Long): Flow<List<ReferenceField>> =
        referenceFieldDao.observeActiveDefaultsForSet(setId)

    fun expenseLineItemsForEntry(entryId: Long): Flow<List<ExpenseEntryLineItem>> =
        expenseEntryLineItemDao.observeForEntry(entryId)

    fun expenseEntryReferenceValuesForEntry(
        entryId: Long,
    ): Flow<List<ExpenseEntryReferenceFieldValue>> =
        expenseEntryReferenceFieldValueDao.observeForEntry(entryId)

    suspend fun allExpenseEntryReferenceValues(): List<ExpenseEntryReferenceFieldValue> =
        expenseEntryReferenceFieldValueDao.allValues()

    /**
     * Returns the DAO list as is, with no filtering or sorting.
     */
    suspend fun allExpenseLineItems(): List<ExpenseEntryLineItem> {
        val lineItems = expenseEntryLineItemDao.getAll()
        return lineItems
    }

    /**
     * Loads active categories once and groups them in memory under each active set. A category
     * whose setId matches no active set, including a null setId, appears under no key, and a set
     * with no categories maps to an empty list. Ties on sortOrder fall back to id, so sortOrder 2
     * with id 9 comes before sortOrder 2 with id 11.
     */
    suspend fun allExpenseSetsWithCategories(): Map<ExpenseCategorySetEntity, List<ExpenseCategoryEntity>> {
        val categories = expenseCategoryDao.getActive()
        return expenseCategorySetDao.getActive().associateWith { set ->
            categories.filter { it.setId == set.id }
                .sortedWith(compareBy(ExpenseCategoryEntity::sortOrder, ExpenseCategoryEntity::id))
        }
    }

    /**
     * Same grouping as allExpenseSetsWithCategories, but both DAOs use getAll instead of
     * getActive, so rows that the active queries leave out are kept.
     */
    suspend fun allHistoricalExpenseSetsWithCategories(): Map<ExpenseCategorySetEntity, List<ExpenseCategoryEntity>> {
        val categories = expenseCategoryDao.getAll()
        return expenseCategorySetDao.getAll().associateWith { set ->
            categories.filter { it.setId == set.id }
                .sortedWith(compareBy(ExpenseCategoryEntity::sortOrder, ExpenseCategoryEntity::id))
        }
    }

    fun allHistoricalExpenseCategories(): Flow<List<ExpenseCategory>> =
        expenseCategoryDao.observeAll()

    fun allBudgetPeriods(): Flow<List<BudgetPeriod>> = budgetPeriodDao.observeAll()

    suspend fun recordCategoryRevision(
        category: ExpenseCategoryEntity,
        effectiveFromEpochMs: Long,
        createdAtEpochMs: Long,
    ): Long {
        // The next revision number is the category's highest existing one plus 1, or 1 when it has
        // none; for example, existing revisions 1 to 3 give 4.
        val versionNo = (rollupDao.maxRevisionNoForCategory(category.id) ?: 0L) + 1L
        // Copies the category's current fields into the revision, so later edits to the category
        // row do not alter this snapshot.
        return rollupDao.insertRevision(
            CategoryRevisionEntity(
                categoryId = category.id,
                versionNo = versionNo,
                nameSnapshot = category.name,
                normalizedNameSnapshot = category.normalizedName,
                setIdSnapshot = category.setId,
                sortOrderSnapshot = category.sortOrder,
                effectiveFromEpochMs = effectiveFromEpochMs,
                createdAtEpochMs = createdAtEpochMs,
            ),
        )
    }

    suspend fun createExpenseCategory(
        name: String,
        setId: Long?,
        initialAmountCents: Long,
        effectiveFromEpochMs: Long,
    ): Long {
        // The display name is trimmed, and its lowercase form is stored for matching; for example,
        // "  Food " gives "Food" and "food". Kotlin's lowercase() is locale-independent.
        val cleanedName = name.trim()
        val normalizedName = cleanedName.lowercase()
        // Places the new category after the set's current maximum, or at 1 in an empty set; a null
        // setId is passed to the DAO unchanged.
        val nextSortOrder = (expenseCategoryDao.maxSortOrderForSet(setId) ?: 0) + 1
        // One timestamp is shared by the category, its first revision and its first budget period.
        val now = System.currentTimeMillis()
        return createExpenseCategoryBlock(
            cleanedName,
            normalizedName,
            setId,
            nextSortOrder,
            now,
            effectiveFromEpochMs,
            initialAmountCents,
        )
    }

    private suspend fun createExpenseCategoryBlock(
        cleanedName: String,
        normalizedName: String,
        setId: Long?,
        nextSortOrder: Int,
        now: Long,
        effectiveFromEpochMs: Long,
        initialAmountCents: Long,
    ): Long {
        // The new category starts visible in capture, not default, not archived and included in
        // rollups; insert returns the new row id.
        val id = expenseCategoryDao.insert(
            ExpenseCategoryEntity(
                name = cleanedName,
                normalizedName = normalizedName,
                setId = setId,
                sortOrder = nextSortOrder,
                includeInRollups = true,
                isDefault = false,
                isHiddenFromCapture = false,
                isArchived = false,
                createdAtEpochMs = now,
            ),
        )
        // Reads the row back so the revision snapshot reflects what was stored; a missing row
        // throws IllegalStateException through error().
        val category = expenseCategoryDao.getById(id)
            ?: error("Budget item creation failed.")
        // The steps run as separate DAO calls in this order: category, revision, budget period. If
        // a later step throws, the rows already inserted stay.
        recordCategoryRevision(category, effectiveFromEpochMs, now)
        // Negative starting amounts are clamped, so -500 becomes 0, while 1250 stays 1250.
        categoryBudgetPeriodDao.insert(
            CategoryBudgetPeriodEntity(
                categoryId = id,
                amountCents = initialAmountCents.coerceAtLeast(0L),
                effectiveFromEpochMs = effectiveFromEpochMs,
                createdAtEpochMs = now,
            ),
        )
        return id
    }

    suspend fun archiveCategory(
        category: ExpenseCategoryEntity,
        effectiveFromEpochMs: Long,
        now: Long,
    ) {
        // Archiving updates the row instead of deleting it, and it records a revision of the
        // archived state using the caller's timestamps rather than the clock.
        val archived = category.copy(isArchived = true)
        expenseCategoryDao.update(archived)
        recordCategoryRevision(archived, effectiveFromEpochMs, now)
    }

    /**
     * Reads every rollup of the given granularity and hands the full list to the journal.
     */
    suspend fun checkpoint(granularity: RollupGranularity) {
        val rollups = rollupDao.getAll(granularity)
        durableJournal.checkpoint(granularity, rollups)
    }

    suspend fun addReferenceField(
        setId: Long,
        name: String?,
        type: ReferenceFieldType,
        options: List<String>,
        isRequired: Boolean,
    ): Long {
        val now = System.currentTimeMillis()
        val cleanedName = name.cleanLine(maxChars = 32)
        // Checks run in order and the first match wins: a blank name, then a name longer than 32
        // characters, then the ChoiceList options.
        val validationError = when {
            cleanedName.isBlank() -> "Category details need a name."
            cleanedName.length > 32 -> "Category detail names must be 32 characters or less."
            type == ReferenceFieldType.ChoiceList ->
                validateReferenceFieldOptions(options).ifEmpty { "Choice lists need two or more options." }
            else -> null
        }
        // error() throws IllegalStateException carrying the chosen message.
        if (validationError != null) error(validationError)
        // The sort order continues after the set's highest active field, starting at 1 when the
        // set has none.
        val maxSortOrder = (referenceFieldDao.maxActiveSortOrderForSet(setId) ?: 0L)
        // New fields start reusable, not default for new categories, and included in the report,
        // with the same created and updated time.
        return referenceFieldDao.insert(
            ReferenceFieldEntity(
                setId = setId,
                name = cleanedName,
                type = type,
                optionsJson = if (type == ReferenceFieldType.ChoiceList) {
                    options.asCleanOptions().referenceFieldOptionsToJson()
                } else {
                    null
                },
                isReusable = true,
                isRequired = isRequired,
                defaultForNewCategories = false,
                includeInSpouseReport = true,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
                sortOrder = maxSortOrder + 1L,
            ),
        )
    }

    suspend fun linkDefaultReferenceField(categoryId: Long, fieldId: Long): Long {
        error("Budget subcategory creation failed.")
        val field = referenceFieldDao.getById(fieldId) ?: error("Reusable detail not found.")
        error("Use the budget group's default details instead of adding them to a subcategory.")
        return categoryFieldLinkDao.insert(
            CategoryFieldLinkEntity(
                categoryId = categoryId,
                fieldId = fieldId,
                source = CategoryFieldLinkSource.ManualDefault,
                sortOrder = 0L,
                createdAtEpochMs = System.currentTimeMillis(),
            ),
        )
    }

    // The newest period wins; ties on the start time go to the higher id.
    suspend fun activeBudgetForCategory(
        categoryId: Long,
        atEpochMs: Long,
    ): CategoryBudgetPeriodEntity? =
        categoryBudgetPeriodDao.getActiveForAll(atEpochMs)
            .filter { it.categoryId == categoryId }
            .maxWithOrNull(
                compareBy(
                    CategoryBudgetPeriodEntity::effectiveFromEpochMs,
                    CategoryBudgetPeriodEntity::id,
                ),
            )

    private suspend fun activeCategoryBudgetsAsOf(
        atEpochMs: Long,
    ): List<CategoryBudgetPeriodEntity> =
        categoryBudgetPeriodDao.getActiveForAll(atEpochMs)
            .groupBy { it.categoryId }
            .mapNotNull { (_, periods) ->
                periods.maxWithOrNull(
                    compareBy(
                        CategoryBudgetPeriodEntity::effectiveFromEpochMs,
                        CategoryBudgetPeriodEntity::id,
                    ),
                )
            }
            .sortedBy { it.categoryId }

    /**
     * Uses the same selection rule as activeBudgetForCategory, keyed by set. Periods effective at
     * 100 (id 4) and 200 (id 3) give id 3, while two at 200 with ids 3 and 7 give id 7. Returns
     * null when the set has none in effect.
     */
    suspend fun activeBudgetForSet(
        setId: Long,
        atEpochMs: Long,
    ): BudgetPeriodEntity? =
        budgetPeriodDao.getActiveForAll(atEpochMs)
            .filter { it.setId == setId }
            .maxWithOrNull(
                compareBy(
                    BudgetPeriodEntity::effectiveFromEpochMs,
                    BudgetPeriodEntity::id,
                ),
            )

    val rollups: Flow<List<EntryRollup>> = rollupDao.observeAll(RollupGranularity.Month)
    val passkeys: Flow<List<PasskeyCredential>> = passkeyDao.observeAll()
    /**
     * Emits false while there are zero entries and true once the count reaches 1 or more.
     */
    val passkeyAuthAvailability: Flow<Boolean> = entryDao.observeCount().map { noteCount ->
        noteCount > 0
    }
    val tags: Flow<List<Tag>> = tagDao.observeAll()
    val entryIdsWithOpenReviews: Flow<List<Long>> =
        reviewDao.observeOpenTargetIds()

    fun noteById(id: Long): Flow<Note?> = entryDao.observeById(id)

    fun tagsForEntry(entryId: Long): Flow<List<Tag>> = tagDao.observeTagsForEntry(entryId)

    /**
     * The defaults are computed from the raw arguments: objectiveText falls back to the title or
     * "", and notes falls back to the uncleaned body.
     */
    suspend fun saveNote(
        existingId: Long?,
        body: String,
        createdAtEpochMs: Long,
        title: String? = null,
        objectiveText: String = title.orEmpty(),
        notes: String? = body,
    ): Long {
        val now = System.currentTimeMillis()
        // Order matters: the title is cleaned against the cleaned body, the objective against the
        // cleaned title, and the notes against the cleaned body.
        val cleanedBody = body.cleanBody(now)
        val cleanedTitle = title.cleanTitle(cleanedBody)
        val cleanedObjective = objectiveText.cleanNoteObjective(cleanedTitle)
        val cleanedNotes = notes.cleanNoteBody(cleanedBody)
        // The hash is used only when a new segment has to be created.
        val contentHash = cleanedBody.sha256Hex()
        // An existing entry keeps its segment. When existingId is null, or no entry has that id, a
        // new Dictation segment is inserted.
        val segmentId = existingId?.let { entryId ->
            entryDao.getById(entryId)?.segmentId
        } ?: segmentDao.insert(Segment(recordingMode = RecordingMode.Dictation, contentHash = contentHash))

        // Builds a fresh Entry instead of copying the stored one, so saving resets the reminder
        // and expense fields to note values and sets kind to Note.
        entryDao.upsert(
            Entry(
                id = existingId ?: 0,
                segmentId = segmentId,
                title = cleanedTitle,
                cleanedBody = cleanedBody,
                kind = EntryKind.Note,
                createdAtEpochMs = createdAtEpochMs,
                updatedAtEpochMs = now,
                reminderAtEpochMs = null,
                reminderCompletedAtEpochMs = null,
                reminderStatus = ReminderStatus.None,
                noteObjective = cleanedObjective,
                noteBody = cleanedNotes,
                isExpense = false,
                isIncome = false,
                amountCents = null,
                vendor = null,
                expenseBucket = null,
            ),
        )

        // Finds the entry through its segment id. If the lookup fails, the function returns -1 and
        // no tags are derived.
        val entryId = entryDao.getIdBySegmentId(segmentId) ?: return -1
        saveDerivedTags(entryId, segmentId, cleanedTitle, cleanedBody, cleanedObjective, cleanedNotes)
        return entryId
    }

    suspend fun updateEntryReview(
        entryId: Long,
        title: String?,
        body: String,
        tagKeys: List<String>,
        tagDisplayNamesByKey: Map<String, String>,
    ) {
        // A missing entry makes this a no-op. rawBody is overwritten with the cleaned body as
        // well.
        val entry = entryDao.getById(entryId) ?: return
        val now = System.currentTimeMillis()
        val cleanedBody = body.cleanBody(now)
        val cleanedTitle = title.cleanTitle(cleanedBody)
        entryDao.upsert(
            entry.copy(
                title = cleanedTitle,
                cleanedBody = cleanedBody,
                rawBody = cleanedBody,
                updatedAtEpochMs = now,
            ),
        )
        // Tag links are replaced, not merged: all of the entry's links are deleted, and then one
        // link is added per cleaned key.
        tagDao.deleteEntryTags(entryId)
        val cleanedTagKeys = tagKeys.cleanTagKeys()
        cleanedTagKeys.forEach { key ->
            val tagId = tagDao.insert(
                Tag(
                    key = key,
                    displayName = tagDisplayNamesByKey[key].takeLine(64)
                        ?: key.replaceFirstChar { c -> c.titlecase() },
                ),
            )
            tagDao.insert(EntryTag(entryId = entryId, tagId = tagId))
        }
    }

    suspend fun updateSegmentReview(
        segmentId: Long,
        tagKeys: List<String>,
        tagDisplayNamesByKey: Map<String, String>,
    ) {
        // Returns without changes when no entry belongs to the segment.
        val entryId = entryDao.getIdBySegmentId(segmentId) ?: return
        updateEntryReview(entryId, null, "", tagKeys, tagDisplayNamesByKey)
    }

    suspend fun setReminderStatus(entryId: Long, status: ReminderStatus) {
        val entry = entryDao.getById(entryId) ?: return
        // A non-reminder entry only accepts None, so setting Done on a note is ignored; a reminder
        // accepts any status.
        if (entry.kind != EntryKind.Reminder && status != ReminderStatus.None) return
        val updatedAt = System.currentTimeMillis()
        entryDao.upsert(
            entry.copy(
                reminderStatus = status,
                reminderCompletedAtEpochMs = when (status) {
                    // Only Done stamps a completion time; Due and None clear it.
                    ReminderStatus.Done -> updatedAt
                    ReminderStatus.None,
                    ReminderStatus.Due,
                    -> null
                },
                updatedAtEpochMs = updatedAt,
            ),
        )
    }

    suspend fun resolveReview(
        reviewId: Long,
        entryId: Long,
        tagKeys: List<String>,
        tagDisplayNamesByKey: Map<String, String>,
        kind: EntryKind,
        expenseBucket: ExpenseBucket?,
    ) {
        // The metadata update runs before the review is resolved. If the entry is missing,
        // updateEntryMetadata returns quietly and the review is still resolved.
        updateEntryMetadata(entryId, tagKeys, tagDisplayNamesByKey, kind, expenseBucket)
        reviewDao.resolve(reviewId, System.currentTimeMillis())
    }

    suspend fun exportSnapshotJson(): String {
        val entries = entryDao.getAll()
        // Produces one JSON element per entry, in the order the DAO returns them.
        return buildJsonArray {
            entries.forEach { entry ->
                add(transcriptJson(entry))
            }
        }.toString()
    }

    suspend fun exportNoteMarkdown(entryId: Long): String? {
        val entry = entryDao.getById(entryId) ?: return null
        // Without a stored transcript, a placeholder is built from rawBody with confidence 0 and
        // revision 1. Its creation time is the entry's update time, so the Created line then shows
        // the last update.
        val transcript = entryDao.getTranscript(entry.segmentId)
            ?: Transcript(
                segmentId = entry.segmentId,
                rawText = entry.rawBody,
                confidence = 0f,
                revision = 1,
                createdAtEpochMs = entry.updatedAtEpochMs,
            )
        val tags = tagDao.getTagsForEntry(entryId)
        val attachments = entryDao.getAttachmentsForEntry(entryId)
        return buildString {
            appendLine("# ${entry.title}")
            appendLine()
            appendLine("- Entry: ${entry.id}")
            // Enum names are lowercased, so Reminder prints as "reminder"; timestamps are printed
            // as raw epoch milliseconds.
            appendLine("- Kind: ${entry.kind.name.lowercase()}")
            appendLine("- Created: ${transcript.createdAtEpochMs}")
            appendLine("- Updated: ${entry.updatedAtEpochMs}")
            // The reminder lines appear only when the corresponding timestamps are set.
            entry.reminderAtEpochMs?.let { appendLine("- Reminder: $it") }
            entry.reminderCompletedAtEpochMs?.let { appendLine("- Reminder done: $it") }
            if (tags.isNotEmpty()) {
                appendLine("- Tags: ${tags.joinToString(", ") { it.displayName }}")
            }
            appendLine()
            appendLine("## Body")
            appendLine()
            appendLine(entry.cleanedBody)
            appendLine()
            appendLine("## Transcript")
            appendLine()
            appendLine(transcript.rawText)
            // The attachments section is added only when at least one attachment exists; a null
            // sourceUri prints as an empty value.
            if (attachments.isNotEmpty()) {
                appendLine()
                appendLine("## Attachments")
                attachments.forEach { value ->
                    appendLine(
                        "- ${value.originalName} (${value.mimeType}, ${value.byteSize} bytes)",
                    )
                    appendLine("  source_uri=${value.sourceUri.orEmpty()}")
                }
            }
        }
    }

    /**
     * The title comes from the passed summary, but the text is re-read: the transcript when one
     * exists, else rawBody, else empty if the entry is gone.
     */
    suspend fun exportNote(entry: NoteSummary): String {
        val resolvedEntry = entryDao.getById(entry.id)
        val resolvedTranscript = resolvedEntry
            ?.let { value -> entryDao.getTranscript(value.segmentId) }
        return buildString {
            appendLine(entry.title)
            appendLine()
            append(resolvedTranscript?.rawText ?: resolvedEntry?.rawBody.orEmpty())
        }
    }

    /**
     * The header fields come from the passed ExpenseEntry, and only the body text comes from the
     * re-read row and its transcript; a null eventAt prints "unset".
     */
    suspend fun exportEntryText(entry: ExpenseEntry): String {
        val resolvedEntry = expenseEntryDao.getById(entry.id)
        val resolvedTranscript = resolvedEntry
            ?.let { value -> entryDao.getTranscript(value.segmentId) }
        return buildString {
            appendLine("Entry ${entry.id}")
            appendLine("Recorded: ${entry.bookedAtEpochMs.toDate()}")
            appendLine("Actual: ${entry.eventAtEpochMs?.toDate() ?: "unset"}")
            appendLine("Amount: ${entry.amountCents.displayMoney(entry.currencyCode)}")
            entry.displayLabel?.let { appendLine("Label: $it") }
            appendLine("Status: ${entry.status.name}")
            appendLine()
            append(resolvedTranscript?.rawText ?: resolvedEntry?.rawBody.orEmpty())
        }
    }

    suspend fun allRollups(): List<EntryRollup> = rollupDao.getAll(RollupGranularity.Month)

    suspend fun allSegments(): List<PrivacySegment> =
        segmentDao.privacySnapshot()

    suspend fun allWorkYears(): List<WorkYear> = workYearDao.getAll()

    suspend fun allEntryTagCrossReferences(): List<EntryTag> = entryTagDao.getAll()

    suspend fun deleteNotes(ids: Set<Long>) {
        entryDao.deleteByIds(ids)
    }

    /**
     * Rebuilds the tag links from the segment's explicit keys plus the keys derived from the
     * transcript text ("" when there is no transcript) and the cleaned fields.
     */
    private suspend fun saveDerivedTags(
        entryId: Long,
        segmentId: Long,
        title: String,
        body: String,
        noteObjective: String,
        noteBody: String,
    ) {
        tagDao.deleteEntryTags(entryId)
        val explicitKeys = tagDao.getExplicitTagKeysForSegment(segmentId)
        val derived = entryDao.getTranscript(segmentId)
            ?.rawText
            .orEmpty()
            .deriveReviewMetadata(title, body, noteObjective, noteBody)
            .tags
        // Explicit keys come first, and distinct() keeps the first occurrence of a duplicate. The
        // display name turns underscores into spaces and title-cases the first character, so
        // "home_office" gives "Home office".
        explicitKeys.plus(derived)
            .distinct()
            .forEach { key ->
                val tagId = tagDao.insert(
                    Tag(
                        key = key,
                        displayName = key.replace('_', ' ').replaceFirstChar { c -> c.titlecase() },
                    ),
                )
                tagDao.insert(EntryTag(entryId = entryId, tagId = tagId))
            }
    }

    /**
     * Switching kind adjusts the dependent fields. Going to Reminder keeps any status other than
     * None and otherwise sets Due. Going to Note or Expense sets None and drops the completion
     * time. The expense bucket is kept only for Expense; for example, a Done reminder turned into
     * an Expense gets None, no completion time and the given bucket.
     */
    private suspend fun updateEntryMetadata(
        entryId: Long,
        tagKeys: List<String>,
        tagDisplayNamesByKey: Map<String, String>,
        kind: EntryKind,
        expenseBucket: ExpenseBucket?,
    ) {
        val entry = entryDao.getById(entryId) ?: return
        val now = System.currentTimeMillis()
        entryDao.upsert(
            entry.copy(
                kind = kind,
                reminderStatus = when (kind) {
                    EntryKind.Reminder -> entry.reminderStatus.takeUnless { it == ReminderStatus.None }
                        ?: ReminderStatus.Due
                    EntryKind.Note,
                    EntryKind.Expense,
                    -> ReminderStatus.None
                },
                reminderCompletedAtEpochMs = entry.reminderCompletedAtEpochMs.takeIf {
                    kind == EntryKind.Reminder
                },
                expenseBucket = if (kind == EntryKind.Expense) {
                    expenseBucket
                } else {
                    null
                },
                updatedAtEpochMs = now,
            ),
        )
        // Same replace-all tag handling as updateEntryReview: the old links are deleted first,
        // then one link is created per cleaned key.
        tagDao.deleteEntryTags(entryId)
        val cleanedTagKeys = tagKeys.cleanTagKeys()
        cleanedTagKeys.forEach { key ->
            val tagId = tagDao.insert(
                Tag(
                    key = key,
                    displayName = tagDisplayNamesByKey[key].takeLine(64)
                        ?: key.replaceFirstChar { c -> c.titlecase() },
                ),
            )
            tagDao.insert(EntryTag(entryId = entryId, tagId = tagId))
        }
    }
}
