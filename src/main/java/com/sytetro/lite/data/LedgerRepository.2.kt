/*
 * Reads and writes the ledger's notes, labels, expense sets, categories, budgets, expense lines,
 * rollups and aggregation checkpoints through Room DAOs that are taken once from the database.
 * Changes to sets and categories go to two places: the live row is updated, and an append-only
 * revision row records its state from an effective time. Budgets are not edited in place here;
 * each change adds a period row, and on read the newest period in force wins. Writes that must
 * hold together, such as recording an expense, saving or deleting a note, and importing expense
 * rows or budget CSV rows, run inside database.withTransaction. Imports take a stream factory so a
 * source can be opened more than once, and exports run on the IO dispatcher.
 */
package com.sytetro.lite.data

import androidx.room.withTransaction
import com.sytetro.lite.semantic.AggregationCheckpoint
import com.sytetro.lite.semantic.RollupSnapshot
import java.io.InputStream
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The id is the key passed to every DAO query here. Several of the DAOs listed here are not used
 * by the methods of this class; the extension files (LedgerRepository*.kt) reach them.
 */
class LedgerRepository(val database: LedgerDatabase) {
    /**
     * Each DAO handle is fetched from the database once, when the repository is built, and is then
     * shared by every call on this instance.
     */
    internal val noteDao = database.noteDao()
    internal val labelDao = database.labelDao()
    internal val noteImageDao = database.noteImageDao()
    internal val formImageDao = database.formImageDao()
    internal val referenceModuleDao = database.referenceModuleDao()
    internal val referenceFieldDao = database.referenceFieldDao()
    internal val stepsDao = database.stepsDao()
    internal val calorieEntryDao = database.calorieEntryDao()
    internal val askHistoryDao = database.askHistoryDao()
    internal val expenseSetDao = database.expenseSetDao()
    internal val expenseSetRevisionDao = database.expenseSetRevisionDao()
    internal val expenseCategoryDao = database.expenseCategoryDao()
    internal val expenseCategoryRevisionDao = database.expenseCategoryRevisionDao()
    internal val budgetPeriodDao = database.budgetPeriodDao()
    internal val categoryBudgetPeriodDao = database.categoryBudgetPeriodDao()
    internal val expenseLineItemDao = database.expenseLineItemDao()
    internal val recurrenceDao = database.recurrenceDao()
    internal val aggregationCheckpointDao = database.aggregationCheckpointDao()
    internal val rollupDao = database.rollupDao()
    internal val semanticEntryDao = database.semanticEntryDao()
    /**
     * The default Json instance; rollups and rollupsByGranularity use it to turn stored rows into
     * snapshots, and exportHealthJson uses it to encode.
     */
    internal val json: Json = Json

    /** The stored rollups as snapshots, emitted again on every change to the table. */
    @Suppress("UNCHECKED_CAST")
    val rollups: Flow<List<RollupSnapshot>> =
        MappedLedgerFlow(rollupDao.observeAll(), this, 0) as Flow<List<RollupSnapshot>>

    suspend fun allExpenseLineItems(): List<ExpenseLineItemEntity> {
        val lineItems = expenseLineItemDao.all()
        return lineItems
    }

    /** Line items that occurred in [fromEpochMs, toEpochMs), drafts left out. */
    suspend fun expensesInRange(fromEpochMs: Long, toEpochMs: Long): List<ExpenseLineItemEntity> =
        expenseLineItemDao.byDateRange(fromEpochMs, toEpochMs)

    suspend fun allExpenseSetRevisions(): List<ExpenseSetRevisionEntity> = expenseSetRevisionDao.all()

    suspend fun allExpenseCategoryRevisions(): List<ExpenseCategoryRevisionEntity> =
        expenseCategoryRevisionDao.all()

    suspend fun allCategoryBudgetPeriods(): List<CategoryBudgetPeriodEntity> = categoryBudgetPeriodDao.all()

    /**
     * Each category list is sorted by sortOrder, with id breaking ties. A set that has no active
     * categories gets an empty list. The sets keep the order in which the DAO returns them.
     */
    suspend fun allExpenseSetsWithCategories(): List<ExpenseSetWithCategories> {
        // Categories are loaded in one query and then split per set in memory, so this does not
        // run a query for each set.
        val categories = expenseCategoryDao.all()
        return expenseSetDao.all().map { set ->
            ExpenseSetWithCategories(
                set,
                categories.filter { it.setId == set.id }
                    .sortedWith(compareBy(ExpenseCategoryEntity::sortOrder, ExpenseCategoryEntity::id)),
            )
        }
    }

    /**
     * The same grouping as allExpenseSetsWithCategories, but sets and categories come from the DAO
     * calls that include archived rows.
     */
    suspend fun allHistoricalExpenseSetsWithCategories(): List<ExpenseSetWithCategories> {
        val categories = expenseCategoryDao.allIncludingArchived()
        return expenseSetDao.allIncludingArchived().map { set ->
            ExpenseSetWithCategories(
                set,
                categories.filter { it.setId == set.id }
                    .sortedWith(compareBy(ExpenseCategoryEntity::sortOrder, ExpenseCategoryEntity::id)),
            )
        }
    }

    /**
     * Records the category as it now stands, in force from [effectiveFromEpochMs].
     */
    suspend fun recordCategoryRevision(
        category: ExpenseCategoryEntity,
        effectiveFromEpochMs: Long,
        createdAtEpochMs: Long = System.currentTimeMillis(),
    ): Long {
        // The revision copies each field of the category row as passed in, so callers must pass
        // the row in its already changed state; categoryId links the revision back to the live
        // row.
        return expenseCategoryRevisionDao.insert(
            ExpenseCategoryRevisionEntity(
                categoryId = category.id,
                name = category.name,
                setId = category.setId,
                sortOrder = category.sortOrder,
                isEnabled = category.isEnabled,
                isArchived = category.isArchived,
                autoFillEnabled = category.autoFillEnabled,
                effectiveFromEpochMs = effectiveFromEpochMs,
                createdAtEpochMs = createdAtEpochMs,
            ),
        )
    }

    /**
     * Records the set as it now stands, in force from [effectiveFromEpochMs].
     */
    suspend fun recordSetRevision(
        set: ExpenseSetEntity,
        effectiveFromEpochMs: Long,
        recordedAtEpochMs: Long,
    ): Long {
        // The set's id is stored as setId, and recordedAtEpochMs becomes the revision's
        // createdAtEpochMs.
        return expenseSetRevisionDao.insert(
            ExpenseSetRevisionEntity(
                setId = set.id,
                name = set.name,
                sortOrder = set.sortOrder,
                isArchived = set.isArchived,
                effectiveFromEpochMs = effectiveFromEpochMs,
                createdAtEpochMs = recordedAtEpochMs,
            ),
        )
    }

    suspend fun createExpenseCategory(
        setId: Long?,
        name: String,
        targetCents: Long,
        effectiveFromEpochMs: Long,
    ): Long {
        // The display name keeps its inner spacing and case; only the ends are trimmed, and the
        // lowercase form is stored as the normalized name.
        val cleanedName = name.trim()
        val normalizedName = cleanedName.lowercase()
        // The new category goes after the highest sortOrder among categories the DAO returns for
        // the same set, including the null set. For example, orders 1 and 3 give 4, and a set with
        // no categories gives 1.
        val nextSortOrder = (expenseCategoryDao.all().filter { it.setId == setId }.maxOfOrNull { it.sortOrder } ?: 0) + 1
        val now = System.currentTimeMillis()
        // targetCents becomes the first budget period's amount, and the same now stamps the row,
        // its revision and that period.
        return createExpenseCategoryBlock(
            cleanedName,
            normalizedName,
            setId,
            nextSortOrder,
            now,
            effectiveFromEpochMs,
            targetCents,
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
        // The insert returns the new row id, which is used to read the stored row back.
        val id = expenseCategoryDao.insert(
            ExpenseCategoryEntity(
                name = cleanedName,
                normalizedName = normalizedName,
                setId = setId,
                sortOrder = nextSortOrder,
                isSystem = false,
                isEnabled = true,
                isArchived = false,
                createdAtEpochMs = now,
            ),
        )
        // The row is read back so the revision is built from the stored row rather than the
        // in-memory draft; if it cannot be found, error throws an IllegalStateException.
        val category = expenseCategoryDao.getById(id)
            ?: error("Budget item creation failed.")
        recordCategoryRevision(category, effectiveFromEpochMs, now)
        // A negative starting budget is stored as 0; for example, -500 becomes 0 while 1200 stays
        // 1200.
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
        // The archived copy is both written to the live row and recorded as a revision effective
        // from effectiveFromEpochMs, so history shows when archiving took effect.
        val archived = category.copy(isArchived = true)
        expenseCategoryDao.update(archived)
        recordCategoryRevision(archived, effectiveFromEpochMs, now)
    }

    /** Sets the category's monthly budget from [effectiveFromMs] on (a new budget period). */
    suspend fun updateExpenseCategoryBudget(categoryId: Long, targetCents: Long, effectiveFromMs: Long) {
        // A missing category makes checkNotNull throw an IllegalStateException with this message,
        // before any period is written.
        checkNotNull(expenseCategoryDao.getById(categoryId)) { "That expense category no longer exists." }
        // Earlier periods are kept; activeBudgetForCategory later picks this one once
        // effectiveFromMs is at or before the queried time and nothing newer exists.
        categoryBudgetPeriodDao.insert(
            CategoryBudgetPeriodEntity(
                categoryId = categoryId,
                amountCents = targetCents.coerceAtLeast(0L),
                effectiveFromEpochMs = effectiveFromMs,
                createdAtEpochMs = System.currentTimeMillis(),
            ),
        )
    }

    /** Sets the budget set's monthly target from [effectiveFromMs] on (a new budget period). */
    suspend fun updateExpenseSetBudget(setId: Long, targetCents: Long, effectiveFromMs: Long) {
        // A missing set throws an IllegalStateException before the period is written; negative
        // targets are stored as 0.
        checkNotNull(expenseSetDao.getById(setId)) { "That budget set no longer exists." }
        budgetPeriodDao.insert(
            BudgetPeriodEntity(
                setId = setId,
                amountCents = targetCents.coerceAtLeast(0L),
                effectiveFromEpochMs = effectiveFromMs,
                createdAtEpochMs = System.currentTimeMillis(),
            ),
        )
    }

    /** Renames the category; a system category may only change the case or spacing of its name. */
    suspend fun updateExpenseCategoryName(categoryId: Long, name: String, effectiveFromMs: Long) {
        // A missing or non-system category is handed to renameExpenseCategory, which then decides
        // what happens.
        val category = expenseCategoryDao.getById(categoryId)
        if (category == null || !category.isSystem) return renameExpenseCategory(categoryId, name, effectiveFromMs)
        // The new name must give the same normalized key as the stored one, or check throws an
        // IllegalStateException with this message.
        check(normalizeExpenseCategoryKey(name) == category.normalizedName) { "System expense tags cannot be renamed." }
        // The name is trimmed and each match of WHITESPACE_RUN_REGEX becomes a single space before
        // it is stored.
        val renamed = category.copy(name = name.trim().replace(WHITESPACE_RUN_REGEX, " "))
        expenseCategoryDao.update(renamed)
        // The revision uses the default creation time, the current clock.
        recordCategoryRevision(renamed, effectiveFromMs)
    }

    /** Moves the category into [newSetId] (null: no set), after that set's other categories. */
    suspend fun moveExpenseCategory(categoryId: Long, effectiveFromMs: Long, newSetId: Long?) {
        // The three moves share one block class; this overload passes the target set instead of a
        // position.
        MoveExpenseCategoryBlock(this, categoryId, newSetId, effectiveFromMs).invoke()
    }

    /** Gives the category the sort order [position] (a negative position counts as 0). */
    suspend fun moveExpenseCategory(categoryId: Long, position: Int, effectiveFromMs: Long) {
        MoveExpenseCategoryBlock(this, categoryId, position.coerceAtLeast(0), effectiveFromMs, 1).invoke()
    }

    /** Gives the budget set the sort order [position] (a negative position counts as 0). */
    suspend fun moveExpenseSet(setId: Long, position: Int, effectiveFromMs: Long) {
        MoveExpenseCategoryBlock(this, setId, position.coerceAtLeast(0), effectiveFromMs, 2).invoke()
    }

    /** Archives the budget set and its categories that are not archived yet. */
    suspend fun archiveExpenseSet(setId: Long, effectiveFromMs: Long) {
        // The set must exist, or an IllegalStateException is thrown before anything changes.
        val set = checkNotNull(expenseSetDao.getById(setId)) { "That budget set no longer exists." }
        // One timestamp is shared by the set's revision and every category revision written here.
        val now = System.currentTimeMillis()
        // Categories are archived one by one, each with its own revision, before the set row
        // itself is marked archived.
        expenseCategoryDao.activeForSet(setId).forEach { category -> archiveCategory(category, effectiveFromMs, now) }
        val archived = set.copy(isArchived = true)
        expenseSetDao.update(archived)
        recordSetRevision(archived, effectiveFromMs, now)
    }

    /**
     * Records one expense line for an enabled category; returns its id.
     */
    suspend fun recordExpense(
        categoryId: Long,
        occurredAtEpochMs: Long,
        amountCents: Long,
        description: String?,
    ): Long = database.withTransaction {
        // All checks and the insert run in one transaction, so a category changed by another write
        // cannot slip in between them.
        val category = expenseCategoryDao.getById(categoryId)
            ?: throw IllegalStateException("Select an expense category before saving.")
        // Disabled and archived categories are refused alike, with the same message.
        if (!category.isEnabled || category.isArchived) {
            throw IllegalStateException("That budget item is turned off.")
        }
        // The month check uses the device's default zone, so the month that counts follows the
        // local calendar.
        if (category.autoFillEnabled && hasAutoFillEntryInMonth(categoryId, occurredAtEpochMs, ZoneId.systemDefault())) {
            throw IllegalStateException(category.name + " auto-fills each month. Edit that month's entry instead of adding a new one.")
        }
        // One timestamp fills both recordedAtEpochMs and createdAtEpochMs.
        val now = System.currentTimeMillis()
        // The transaction returns the row id from this insert.
        expenseLineItemDao.insert(
            ExpenseLineItemEntity(
                categoryId = categoryId,
                amountCents = amountCents,
                description = description?.trim()?.takeIf { it.isNotBlank() },
                occurredAtEpochMs = occurredAtEpochMs,
                recordedAtEpochMs = now,
                createdAtEpochMs = now,
                source = "MANUAL",
            ),
        )
    }

    /** True when the category already holds an AUTO_FILL line in the month of [epochMs]. */
    suspend fun hasAutoFillEntryInMonth(categoryId: Long, epochMs: Long, zoneId: ZoneId): Boolean {
        // The month is found from the local date in zoneId; for example, a time on 15 March gives
        // 1 March.
        val month = Instant.ofEpochMilli(epochMs).atZone(zoneId).toLocalDate().withDayOfMonth(1)
        // Both bounds are local midnights turned into epoch milliseconds, so months of different
        // lengths and DST shifts are handled by the calendar.
        val from = month.atStartOfDay(zoneId).toInstant().toEpochMilli()
        // The end is the first instant of the next month, which fits the half-open range that
        // byDateRange takes.
        val to = month.plusMonths(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
        // Rows of every category in the month are loaded and then filtered in memory by category
        // and by the AUTO_FILL source.
        return expenseLineItemDao.byDateRange(from, to)
            .any { it.categoryId == categoryId && it.source == "AUTO_FILL" }
    }

    /**
     * Saves a note (new when [noteId] is null) with exactly the labels named in [labelNames],
     * creating labels that do not exist yet. Returns the note id.
     */
    suspend fun saveNote(
        noteId: Long?,
        title: String,
        body: String,
        createdAtEpochMs: Long,
        labelNames: List<String>,
        rawBody: String? = null,
    ): Long = database.withTransaction {
        // One now stamps any labels created here and is passed on to saveNoteBlock.
        val now = System.currentTimeMillis()
        // Labels are trimmed, blank ones dropped, and names equal after normalizeLabelName are
        // merged, keeping the first spelling. For example, "Work " and "work" give one label
        // "Work".
        val labels = labelNames.map { it.trim() }.filter { it.isNotEmpty() }
            .distinctBy { normalizeLabelName(it) }
            .map { name -> labelFor(name, now) }
        // saveNoteBlock writes the saved id into this holder; a LongRef starts at 0, so 0 is
        // returned if it is never set.
        val savedId = Ref.LongRef()
        // The dirty time starts at the note's creation time and is passed by reference, so
        // saveNoteBlock can change it.
        val dirtyEpochMs = Ref.LongRef().also { it.element = createdAtEpochMs }
        saveNoteBlock(
            noteId = noteId,
            savedId = savedId,
            cleanedTitle = title.trim(),
            cleanedBody = body.trim(),
            storedRawBody = rawBody,
            createdAtEpochMs = createdAtEpochMs,
            now = now,
            dirtyEpochMs = dirtyEpochMs,
            distinctLabelIds = labels.map { it.id },
            newNoteIsScratch = labels.any { it.isScratchTag() },
        )
        savedId.element
    }

    suspend fun noteWithLabels(noteId: Long): NoteWithLabels? = noteDao.getWithLabelsById(noteId)

    /** Ids of the notes carrying any of [labelIds]; none for an empty list. */
    suspend fun noteIdsWithAnyLabels(labelIds: List<Long>): List<Long> =
        if (labelIds.isEmpty()) emptyList() else labelDao.noteIdsWithAnyLabels(labelIds)

    /** The notes of [ids] that still exist, in the order of [ids]. */
    suspend fun notesWithLabelsByIds(ids: List<Long>): List<NoteWithLabels> =
        ids.mapNotNull { noteDao.getWithLabelsById(it) }

    /**
     * Imports a notes corpus JSON: its labels first, then every note not stored yet (same title,
     * body and creation time). More than [recordCap] notes refuse the whole file.
     */
    suspend fun importBaseDocumentsJson(
        open: () -> InputStream,
        recordCap: Int,
        fullRestore: Boolean,
    ): LedgerCorpusImportResult {
        // Each call of this reader opens a new stream from open, because the file is read in two
        // passes: one here to count and collect labels, and one during the import itself.
        val openNotesReader = { open().reader(Charsets.UTF_8) }
        // Labels of every note keyed by normalized name, in the order they first appear.
        val tags = LinkedHashMap<String, String>()
        // The first pass only counts notes and collects labels; no row is written during it.
        var noteCount = 0
        forEachImportedNote(openNotesReader) { note ->
            noteCount += 1
            // Blank label names are skipped; for each normalized name, the first trimmed spelling
            // seen is kept.
            note.labels.filter { it.isNotBlank() }.forEach { tags.putIfAbsent(normalizeLabelName(it), it.trim()) }
        }
        // The cap is checked after the whole first pass and before any write, and require throws
        // an IllegalArgumentException. A file with exactly recordCap notes is accepted.
        require(noteCount <= recordCap) { "Notes backup holds more than $recordCap notes." }
        // Signatures of the notes already stored, built from title, body and creation time, are
        // used to recognise notes that are already there.
        val signatures = noteDao.allWithLabelsAscending()
            .mapTo(mutableSetOf()) { noteImportSignature(it.note.title, it.note.body, it.note.createdAtEpochMs) }
        // The counters are passed as mutable holders and filled by importHealthJsonTags; the
        // ObjectRef starts out holding null.
        val importedLabels = Ref.IntRef()
        val importedNotes = Ref.IntRef()
        val skippedNotes = Ref.IntRef()
        importHealthJsonTags(this, tags, openNotesReader, Ref.ObjectRef<Long?>(), importedLabels, signatures, importedNotes, skippedNotes)
        // The result gives imported notes, skipped notes and imported labels, in that order.
        return LedgerCorpusImportResult(importedNotes.element, skippedNotes.element, importedLabels.element)
    }

    /**
     * Imports expense lines: a set or item named in a row and not stored yet is created; a row
     * already stored (same uuid, or for rows without one the same date, item, amount and
     * description) is skipped.
     */
    suspend fun importExpenseRows(rows: List<ExpenseLineTransferRow>): ExpenseLineImportResult = database.withTransaction {
        // The whole import is one transaction, so an exception in any row rolls back every set,
        // item and line written before it.
        val now = System.currentTimeMillis()
        // Sets and items created here get revisions effective from the start of the current month,
        // not from the row's date.
        val monthStart = currentMonthStartEpochMs()
        // Sets are matched by normalized name, and the map is mutable so sets created for earlier
        // rows are found by later ones.
        val sets = expenseSetDao.all().associateBy { normalizeExpenseSetKey(it.name) }.toMutableMap()
        // Items include archived ones, so a row can match an archived item instead of creating a
        // duplicate.
        val categories = expenseCategoryDao.allIncludingArchived()
        val categoriesByUuid = categories.associateBy { it.stableUuid }
        val categoriesByKey = categories.associateBy { it.setId to it.normalizedName }.toMutableMap()
        val lines = expenseLineItemDao.all()
        val uuids = lines.mapTo(mutableSetOf()) { it.stableUuid }
        // Stored lines without occurredLocalDate get a date derived from occurredAtEpochMs, so
        // their signatures can be compared with the rows' dates.
        val signatures = lines.mapTo(mutableSetOf()) {
            listOf(it.occurredLocalDate ?: expenseLocalDate(it.occurredAtEpochMs), it.categoryId, it.amountCents, it.description)
        }
        var imported = 0
        var skipped = 0
        var createdSets = 0
        var createdItems = 0
        for (row in rows) {
            // An item uuid that matches a stored item wins; with no uuid, or no match, the item is
            // found or created by set name and item name.
            val category = row.itemUuid?.let { categoriesByUuid[it] } ?: run {
                val setKey = normalizeExpenseSetKey(row.set)
                // A new set's sortOrder is the number of sets known so far; for example, with
                // three sets it gets 3.
                val set = sets[setKey] ?: ExpenseSetEntity(name = row.set, sortOrder = sets.size, createdAtEpochMs = now)
                    .let { it.copy(id = expenseSetDao.insert(it)) }
                    .also {
                        createdSets += 1
                        sets[setKey] = it
                        recordSetRevision(it, monthStart, now)
                    }
                val itemKey = normalizeExpenseCategoryKey(row.item)
                // A new item's sortOrder is the count of known items, archived ones included,
                // already in that set.
                categoriesByKey[set.id to itemKey] ?: ExpenseCategoryEntity(
                    name = row.item,
                    normalizedName = itemKey,
                    setId = set.id,
                    sortOrder = categoriesByKey.values.count { it.setId == set.id },
                    isSystem = false,
                    isEnabled = true,
                    createdAtEpochMs = now,
                ).let { it.copy(id = expenseCategoryDao.insert(it)) }
                    .also {
                        createdItems += 1
                        categoriesByKey[set.id to itemKey] = it
                        recordCategoryRevision(it, monthStart, now)
                    }
            }
            // The signature is built in the same shape as the stored one (date, item id, amount,
            // description), so the two can be compared.
            val signature = listOf(row.occurredDate, category.id, row.amountCents, row.description)
            // Rows with an expenseUuid are compared by uuid only; the signature is used only for
            // rows without one.
            if (if (row.expenseUuid != null) row.expenseUuid in uuids else signature in signatures) {
                skipped += 1
                continue
            }
            // When occurredAtEpochMs is missing, the start of the row's local date is used;
            // missing recorded or created times become now.
            val line = ExpenseLineItemEntity(
                categoryId = category.id,
                amountCents = row.amountCents,
                description = row.description,
                occurredAtEpochMs = row.occurredAtEpochMs ?: localDateStartEpochMs(row.occurredDate),
                recordedAtEpochMs = row.recordedAtEpochMs ?: now,
                createdAtEpochMs = row.createdAtEpochMs ?: now,
                source = row.source,
                notes = row.notes,
                isDraft = row.isDraft,
                recurrenceId = row.recurrenceId,
                stableUuid = row.expenseUuid ?: UUID.randomUUID().toString(),
                occurredLocalDate = row.occurredDate,
                recurrenceAnchorDate = row.recurrenceAnchorDate,
            )
            expenseLineItemDao.insert(line)
            // Adding the new uuid and signature means a duplicate later in the same batch is
            // skipped too; for example, two identical rows without uuids import one line and skip
            // one.
            uuids += line.stableUuid
            signatures += signature
            imported += 1
        }
        ExpenseLineImportResult(imported, skipped, createdSets, createdItems)
    }

    /**
     * Imports a budget CSV (set, category, budget_dollars): the listed sets and categories take
     * these monthly budgets from this month on; sets and categories the file leaves out are
     * archived. A malformed file is refused before anything is written.
     */
    suspend fun importExpenseBudgetCsv(open: () -> InputStream): ExpenseBudgetCsvImportResult {
        // The whole file is read into memory as UTF-8 and parsed before any database work starts.
        val records = parseCsvRecords(open().use { it.readBytes().toString(Charsets.UTF_8) }, "Budget CSV")
        // The header is compared after trimming and lowercasing, so "Set, Category,
        // BUDGET_DOLLARS" is accepted; an empty file is refused with the same message.
        if (records.isEmpty() || records.first().map { it.trim().lowercase(Locale.ROOT) } != EXPENSE_BUDGET_CSV_HEADER) {
            throw IllegalStateException("Budget CSV headers must be exactly set, category, budget_dollars.")
        }
        val drafts = LinkedHashMap<String, MutableExpenseBudgetImportDraft>()
        // Every row is checked before the transaction opens, so a bad row throws and nothing is
        // written.
        records.drop(1).forEachIndexed { index, record ->
            if (record.isBlankRecord()) return@forEachIndexed
            // The header is row 1, so the first data record (index 0) is reported as row 2.
            val rowNumber = index + 2
            if (record.size != EXPENSE_BUDGET_CSV_HEADER.size) {
                throw IllegalStateException("Budget CSV row $rowNumber must have set, category, and budget_dollars.")
            }
            val setName = normalizeCsvDisplay(record[0])
            if (setName.isBlank()) throw IllegalStateException("Budget CSV row $rowNumber must include a set.")
            val categoryName = normalizeCsvDisplay(record[1])
            val cents = Money.parseEntryCents(record[2].trim(), false)
                ?: throw IllegalStateException("Budget CSV row $rowNumber has an invalid budget_dollars value.")
            // Rows are grouped by normalized set name in the order they first appear, and the
            // first spelling becomes the set's name.
            val draft = drafts.getOrPut(normalizeExpenseSetKey(setName)) {
                MutableExpenseBudgetImportDraft(setName, normalizeExpenseSetKey(setName))
            }
            // A row with a blank category only makes sure its set is listed. A category named
            // twice in one set keeps the last amount.
            if (categoryName.isNotBlank()) draft.categories[categoryName] = cents
        }
        val setsUpdated = Ref.IntRef()
        val setsCreated = Ref.IntRef()
        val categoriesUpdated = Ref.IntRef()
        val categoriesCreated = Ref.IntRef()
        // All writes for the parsed drafts run in one transaction, and the counters are filled
        // inside importExpenseBudgetCsvRows.
        database.withTransaction {
            importExpenseBudgetCsvRows(
                drafts.values.map { draft ->
                    ExpenseBudgetImportDraft(
                        draft.setName,
                        draft.normalizedSetName,
                        draft.categories.map { (name, cents) -> ExpenseBudgetCategoryImportDraft(name, cents) },
                    )
                },
                setsUpdated,
                setsCreated,
                categoriesUpdated,
                categoriesCreated,
            )
        }
        // The result gives created then updated counts, first for sets and then for categories.
        return ExpenseBudgetCsvImportResult(setsCreated.element, setsUpdated.element, categoriesCreated.element, categoriesUpdated.element)
    }

    /**
     * An existing label with the same normalized name is reused, keeping its stored spelling.
     */
    private suspend fun labelFor(name: String, now: Long): LabelEntity {
        val normalized = normalizeLabelName(name)
        labelDao.getByNormalizedName(normalized)?.let { return it }
        // A new label keeps the given spelling and is then read back by its id; if it is missing,
        // error throws an IllegalStateException.
        val id = labelDao.insert(LabelEntity(name = name, normalizedName = normalized, createdAtEpochMs = now))
        return labelDao.getById(id) ?: error("Tag creation failed.")
    }

    suspend fun deleteNote(noteId: Long) {
        // The note and its labels are read before the transaction opens and passed in; this
        // snapshot is null when the note does not exist.
        val existing = noteDao.getWithLabelsById(noteId)
        database.withTransaction { LedgerRepositoryDeleteNote2(this, noteId, existing).invoke() }
    }

    suspend fun deleteAskRun(runId: String) {
        // The run is looked up by its run id and deleted by its row id; an unknown run id does
        // nothing.
        askHistoryDao.findByRunId(runId)?.let { askHistoryDao.deleteById(it.id) }
    }

    /**
     * All rollups are loaded and filtered in memory by the granularity's enum name.
     */
    suspend fun rollupsByGranularity(granularity: RollupGranularity): List<RollupSnapshot> =
        rollupDao.getAll().filter { it.granularity == granularity.name }.map { it.toRollupSnapshot(json) }

    suspend fun deleteRollup(id: String) {
        // The deletion block runs inside one transaction.
        database.withTransaction { LedgerRepositoryDeleteRollup2(this, id).invoke() }
    }

    suspend fun replaceSemanticEntry(entry: SemanticEntryEntity) {
        // upsert writes the given entry whether or not it is stored yet, replacing a stored one.
        semanticEntryDao.upsert(entry)
    }

    /**
     * The stored checkpoint for this granularity, or an empty one when none is stored yet.
     */
    suspend fun checkpoint(granularity: RollupGranularity): AggregationCheckpoint {
        // All checkpoints are loaded and matched by the enum name; with no match, every field
        // after the granularity is null.
        val stored = aggregationCheckpointDao.all().firstOrNull { it.granularity == granularity.name }
        return AggregationCheckpoint(
            granularity,
            stored?.lastCompletedEndEpochMs,
            stored?.dirtyFromEpochMs,
            stored?.lastRunStartedEpochMs,
            stored?.lastRunFinishedEpochMs,
            stored?.lastError,
            stored?.dirtyMarkedAtEpochMs,
        )
    }

    suspend fun updateCheckpoint(checkpoint: AggregationCheckpoint) {
        // The checkpoint is stored under its granularity's enum name, which is the same key
        // checkpoint() uses to find it again.
        aggregationCheckpointDao.upsert(
            AggregationCheckpointEntity(
                granularity = checkpoint.granularity.name,
                lastCompletedEndEpochMs = checkpoint.lastCompletedEndEpochMs,
                dirtyFromEpochMs = checkpoint.dirtyFromEpochMs,
                lastRunStartedEpochMs = checkpoint.lastRunStartedEpochMs,
                lastRunFinishedEpochMs = checkpoint.lastRunFinishedEpochMs,
                lastError = checkpoint.lastError,
                dirtyMarkedAtEpochMs = checkpoint.dirtyMarkedAtEpochMs,
            ),
        )
    }

    /**
     * Marks every granularity dirty from [startEpochMs] (keeping an earlier dirty start); with
     * [includeNext] the mark time is stamped so the next run rebuilds from there.
     */
    suspend fun markDirtyFromInternal(startEpochMs: Long, includeNext: Boolean) {
        // One now is shared, so every granularity gets the same mark time.
        val now = System.currentTimeMillis()
        // Each granularity is read and then written back, one after another.
        RollupGranularity.entries.forEach { granularity ->
            updateCheckpoint(
                checkpoint(granularity).let { current ->
                    current.copy(
                        dirtyFromEpochMs = minOf(current.dirtyFromEpochMs ?: startEpochMs, startEpochMs),
                        dirtyMarkedAtEpochMs = if (includeNext) now else current.dirtyMarkedAtEpochMs,
                    )
                },
            )
        }
    }

    /** Start of the local day holding [epochMs]. */
    fun floorToDayStart(epochMs: Long): Long =
        Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()).toLocalDate()
            .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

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

    /**
     * This keeps one period per category, using the same rule as activeBudgetForCategory: latest
     * effectiveFromEpochMs wins, and the higher id breaks ties. The result is keyed by
     * categoryId.
     */
    internal suspend fun activeCategoryBudgetsAsOf(
        atEpochMs: Long,
    ): Map<Long, CategoryBudgetPeriodEntity> =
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
            .associateBy { it.categoryId }

    /**
     * Uses the same rule as the category lookup, applied to set periods: the latest
     * effectiveFromEpochMs wins, the higher id breaks ties, and null means no period is in force.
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

    /**
     * Budgets are taken as of the start of the current month, so a period that starts later this
     * month is not in the export.
     */
    suspend fun exportExpenseBudgetCsv(): String = withContext(Dispatchers.IO) {
        val monthStart = currentMonthStartEpochMs()
        // Sets are ordered by name, compared case-sensitively, and then by id, so the output is
        // stable when names repeat.
        val sets = expenseSetDao.allWithCategories()
            .sortedWith(compareBy({ it.set.name }, { it.set.id }))
        val budgets = activeCategoryBudgetsAsOf(monthStart)
        val builder = StringBuilder()
        builder.append(EXPENSE_BUDGET_CSV_HEADER.joinToString(","))
        builder.append('\n')
        for (setWithCategories in sets) {
            val set = setWithCategories.set
            val categories = setWithCategories.categories
                .sortedWith(compareBy({ it.name }, { it.id }))
            // A set without categories still gets one row with an empty category.
            if (categories.isEmpty()) {
                appendExpenseBudgetCsvRow(builder, set.name, "", 0L)
                continue
            }
            for (category in categories) {
                // A category with no active period is exported as 0.
                val amountCents = budgets[category.id]?.amountCents ?: 0L
                appendExpenseBudgetCsvRow(builder, set.name, category.name, amountCents)
            }
        }
        builder.toString()
    }

    /**
     * Returns null when the note does not exist; otherwise it builds a PDF from a single transfer
     * row.
     */
    suspend fun exportNotePdf(noteId: Long) = withContext(Dispatchers.IO) {
        val note = noteDao.getWithLabelsById(noteId) ?: return@withContext null
        NoteTransferPdf.encode(listOf(noteTransferRow(note)))
    }

    /**
     * Both whole tables, steps and calorie entries, are loaded into one export object before it is
     * encoded.
     */
    suspend fun exportHealthJson(): String = withContext(Dispatchers.IO) {
        val export = LedgerHealthExport(
            exportedAtEpochMs = System.currentTimeMillis(),
            dailySteps = stepsDao.getAll().map { entry ->
                LedgerHealthStepEntry(
                    localDate = entry.localDate,
                    steps = entry.steps,
                    source = entry.source,
                    updatedAtEpochMs = entry.updatedAtEpochMs
                )
            },
            calorieEntries = calorieEntryDao.getAll().map { entry ->
                LedgerHealthCalorieEntry(
                    localDate = entry.localDate,
                    mealType = entry.mealType,
                    description = entry.description,
                    totalCalories = entry.totalCalories,
                    source = entry.source,
                    createdAtEpochMs = entry.createdAtEpochMs,
                    updatedAtEpochMs = entry.updatedAtEpochMs
                )
            }
        )
        json.encodeToString(LedgerHealthExport.serializer(), export)
    }
}
