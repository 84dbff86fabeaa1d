/*
 * Brings backup files into the database. Each importer opens its stream or reader through the
 * function it is given, reads the whole text, decodes it and refuses a bad file with an
 * IllegalArgumentException before any write. It then writes inside one Room transaction, so a
 * failure partway rolls back everything already written. Counters are Ref holders that the helpers
 * increment in place, and they are read into the result classes afterwards. Duplicates are
 * recognised by signature strings that join the identifying fields with a separator, and the
 * budget import keeps its lookup maps current as it inserts rows, so rows later in the same file
 * find the earlier ones.
 */
package com.sytetro.lite.data

import androidx.room.withTransaction
import java.io.InputStream
import java.io.Reader
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlin.jvm.internal.Ref

/** Counts from one notes corpus import. */
data class LedgerCorpusImportResult(
    val importedNotes: Int,
    val skippedNotes: Int,
    val importedLabels: Int,
)

/** Counts from one budget backup import. */
data class BudgetBackupImportResult(
    val importedBudgetItems: Int,
    val createdSets: Int,
    val createdItems: Int,
    val importedExpenses: Int,
    val skippedDuplicateExpenses: Int,
    val importedRecurrences: Int,
)

/** Counts from one budget CSV import. */
data class ExpenseBudgetCsvImportResult(
    val setsCreated: Int,
    val setsUpdated: Int,
    val categoriesCreated: Int,
    val categoriesUpdated: Int,
)

/** The key that tells one calorie entry from another when a backup is imported twice. */
internal fun LedgerRepository.calorieImportSignature(
    localDate: String,
    mealType: String,
    description: String,
    totalCalories: Int,
    createdAtEpochMs: Long,
): String = listOf(localDate, mealType, description.trim(), totalCalories.toString(), createdAtEpochMs.toString())
    .joinToString("\u001F")

/** The key that tells one note from another when a corpus is imported twice. */
internal fun noteImportSignature(title: String, body: String, createdAtEpochMs: Long): String =
    listOf(title.trim(), body.trim(), createdAtEpochMs.toString()).joinToString("\u001F")

/**
 * Reads the notes of a corpus export one by one; a file that is not a notes corpus of schema 1
 * is refused before any note is handed on.
 */
internal suspend fun LedgerRepository.forEachImportedNote(openNotesReader: () -> Reader, block: suspend (LedgerCorpusNote) -> Unit) {
    /**
     * The reader is closed by use once its full text is read, so a parse failure happens before
     * block sees any note.
     */
    val export = openNotesReader().use { reader ->
        try {
            LedgerFullBackupArchive.json.decodeFromString(LedgerCorpusExport.serializer(), reader.readText())
        } catch (error: Exception) {
            // Any decode error is rewrapped with the cause's message, or "Invalid JSON." when that
            // message is null; the original stays attached as the cause.
            throw IllegalArgumentException("Notes backup could not be read. ${error.message ?: "Invalid JSON."}", error)
        }
    }
    /**
     * This is checked after decoding, so a well-formed file of another schema version is refused
     * with its version number in the message.
     */
    require(export.schemaVersion == 1) { "Notes backup schema ${export.schemaVersion} is not supported." }
    /**
     * Notes go to block in the order the file lists them; if block throws, the loop stops and
     * notes already handled stay handled.
     */
    export.notes.forEach { block(it) }
}

/**
 * Inserts one imported note with its labels unless a note with the same title, body and creation
 * time is already stored; counts it either way and keeps the newest creation time in [importedAt].
 */
internal suspend fun LedgerRepository.upsertImportedNote(
    payload: LedgerCorpusNote,
    signatures: MutableSet<String>,
    importedIncomeEntries: Ref.IntRef,
    skippedIncomeEntries: Ref.IntRef,
    importedAt: Ref.ObjectRef<Long?>,
    existingLabels: Map<String, LabelEntity>,
) {
    // The exact time is kept when it falls on the note's date here, so a note imported again is found as stored.
    val createdAt = payload.createdAtEpochMs?.takeIf { payload.createdAtDate in listOf(null, Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate().toString()) }
        ?: payload.createdAtDate
        ?.let { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        ?: payload.createdAtEpochMs
        ?: System.currentTimeMillis()
    // add returns false for a signature already in the set, so both a note already in the set and
    // a repeat within the same file are skipped. Because the signature trims title and body, notes
    // that differ only in surrounding whitespace count as the same note.
    if (!signatures.add(noteImportSignature(payload.title, payload.body, createdAt))) {
        // A skipped note writes nothing at all, its labels included.
        skippedIncomeEntries.element += 1
        return
    }
    // Title and body are stored trimmed, matching the signature. updatedAt is the time of the
    // import, not a value taken from the backup.
    val noteId = noteDao.insert(
        NoteEntity(
            title = payload.title.trim(),
            body = payload.body.trim(),
            createdAtEpochMs = createdAt,
            updatedAtEpochMs = System.currentTimeMillis(),
        ),
    )
    // Labels are only matched by normalized name against existingLabels; unknown names are dropped
    // rather than created, and distinct stops two spellings of one label from linking it twice.
    val labelIds = payload.labels.mapNotNull { existingLabels[normalizeLabelName(it)]?.id }.distinct()
    // An empty list skips the DAO call entirely.
    if (labelIds.isNotEmpty()) {
        // The DAO ignores conflicting refs, so a link that already exists is not an error.
        noteDao.insertLabelRefs(labelIds.map { NoteLabelCrossRef(noteId = noteId, labelId = it) })
    }
    // The count goes up only after the note and its links are written.
    importedIncomeEntries.element += 1
    // importedAt starts null and keeps the latest creation time seen: imports with createdAt 500
    // and then 300 leave 500.
    importedAt.element = maxOf(importedAt.element ?: createdAt, createdAt)
}

/**
 * Imports the health backup JSON: newer step days replace stored ones, calorie entries already
 * stored are skipped.
 */
suspend fun LedgerRepository.importHealthJson(open: () -> InputStream): LedgerHealthImportResult {
    // The bytes are decoded as UTF-8 before the transaction opens, so a file that cannot be read
    // writes nothing.
    val export = HealthTransferJson.decode(open().use { it.readBytes().toString(Charsets.UTF_8) })
    // These Ref counters are filled by the helper inside the transaction and read once it ends.
    val importedStepDays = Ref.IntRef()
    val skippedStepDays = Ref.IntRef()
    val importedCalorieEntries = Ref.IntRef()
    val skippedCalorieEntries = Ref.IntRef()
    database.withTransaction {
        // Stored step days are keyed by localDate, so the helper can compare each incoming day
        // with the stored one.
        val existingSteps = stepsDao.getAll().associateBy { it.localDate }
        // Stored entries are signed with the same function used for incoming ones, so all five
        // fields must match for an entry to be skipped.
        val existingCalorieSignatures = calorieEntryDao.getAll().mapTo(mutableSetOf()) {
            calorieImportSignature(it.localDate, it.mealType, it.description, it.totalCalories, it.createdAtEpochMs)
        }
        // The repository itself is passed as this, and the counters are passed by position in an
        // order that mixes step and calorie counters; keep that order aligned with the helper's
        // parameters.
        importHealthJsonStepsAndCalories(
            export, existingSteps, this, importedStepDays, existingCalorieSignatures,
            skippedStepDays, skippedCalorieEntries, importedCalorieEntries,
        )
    }
    // The result is built only after the transaction returns; an exception inside it propagates
    // and no result is returned.
    return LedgerHealthImportResult(
        importedStepDays.element, skippedStepDays.element,
        importedCalorieEntries.element, skippedCalorieEntries.element,
    )
}

/**
 * Imports a budget backup JSON (schema 1 to 3): budget sets and items, their history, the
 * expenses and the recurring bills. A malformed file is refused before anything is written.
 */
suspend fun LedgerRepository.importBudgetBackupJson(open: () -> InputStream): BudgetBackupImportResult {
    // The stream is read in full and closed before parsing. A decode failure is rewrapped the same
    // way as in the notes reader.
    val backup = try {
        LedgerFullBackupArchive.json.decodeFromString(
            LedgerBudgetBackupExport.serializer(),
            open().use { it.readBytes().toString(Charsets.UTF_8) },
        )
    } catch (error: Exception) {
        throw IllegalArgumentException("Budget backup could not be read. ${error.message ?: "Invalid JSON."}", error)
    }
    // This runs before the transaction opens, so if it throws, no write has started.
    validateBudgetBackupPayload(backup)
    val importedBudgetItems = Ref.IntRef()
    val createdSets = Ref.IntRef()
    val createdItems = Ref.IntRef()
    // Every step below shares this transaction, so an exception in any of them rolls back all of
    // them.
    return database.withTransaction {
        // Sets and items are written first, with the current month's start as their effective
        // time, because the recurrence import below looks categories up by uuid.
        importBudgetBackupJson(backup, currentMonthStartEpochMs(), importedBudgetItems, createdSets, createdItems)
        // The stored uuids are captured before any recurrence is inserted, so the final count
        // includes only templates created by this import.
        val storedRecurrenceUuids = recurrenceDao.all().mapTo(mutableSetOf()) { it.stableUuid }
        // Maps each backup recurrence uuid to a local template id, whether that template already
        // existed or was just inserted.
        val recurrences = importBackupRecurrences(backup)
        // Each expense's recurrenceUuid is turned into a local template id; a uuid missing from
        // the map, or a null one, leaves recurrenceId null.
        val expenses = importExpenseRows(
            backup.expenses.map { expense ->
                ExpenseLineTransferRow(
                    occurredDate = expense.occurredDate,
                    set = expense.set,
                    item = expense.item,
                    amountCents = expense.amountCents,
                    description = expense.description,
                    recordedAtEpochMs = expense.recordedAtEpochMs,
                    expenseUuid = expense.expenseUuid,
                    itemUuid = expense.itemUuid,
                    occurredAtEpochMs = expense.occurredAtEpochMs,
                    createdAtEpochMs = expense.createdAtEpochMs,
                    source = expense.source,
                    notes = expense.notes,
                    isDraft = expense.isDraft,
                    recurrenceId = expense.recurrenceUuid?.let { recurrences[it] },
                    recurrenceAnchorDate = expense.recurrenceAnchorDate,
                )
            },
        )
        // The created sets and items add the counts from the budget pass to those from the expense
        // pass.
        BudgetBackupImportResult(
            importedBudgetItems = importedBudgetItems.element,
            createdSets = createdSets.element + expenses.createdSets,
            createdItems = createdItems.element + expenses.createdItems,
            importedExpenses = expenses.importedExpenses,
            skippedDuplicateExpenses = expenses.skippedDuplicateExpenses,
            importedRecurrences = recurrences.keys.count { it !in storedRecurrenceUuids },
        )
    }
}

/**
 * Inserts the backup's recurring bills whose uuid is not stored yet; returns every backup uuid
 * mapped to its template id.
 */
internal suspend fun LedgerRepository.importBackupRecurrences(backup: LedgerBudgetBackupExport): Map<String, Long> {
    // Archived categories are included, so a recurrence can still attach to an archived item.
    val categoriesByUuid = expenseCategoryDao.allIncludingArchived().associateBy { it.stableUuid }
    // Stored templates are keyed by stableUuid, the same key the backup uses.
    val existing = recurrenceDao.all().associateBy { it.stableUuid }
    return backup.recurrences.mapNotNull { recurrence ->
        existing[recurrence.recurrenceUuid]?.let { return@mapNotNull recurrence.recurrenceUuid to it.id }
        // A recurrence whose item uuid matches no category is dropped: it is not inserted and is
        // absent from the returned map.
        val category = categoriesByUuid[recurrence.itemUuid] ?: return@mapNotNull null
        // The frequency text is parsed and stored by enum name. insert returns the new row id that
        // the map records.
        recurrence.recurrenceUuid to recurrenceDao.insert(
            RecurrenceTemplateEntity(
                description = recurrence.description,
                amountCents = recurrence.amountCents,
                categoryId = category.id,
                frequency = RecurrenceFrequency.parse(recurrence.frequency).name,
                anchorDate = recurrence.anchorDate,
                notes = recurrence.notes,
                toleranceCents = recurrence.toleranceCents,
                leadDays = recurrence.leadDays,
                autoPost = recurrence.autoPost,
                isActive = recurrence.isActive,
                lastGeneratedAnchor = recurrence.lastGeneratedAnchor,
                createdAtEpochMs = recurrence.createdAtEpochMs,
                updatedAtEpochMs = recurrence.updatedAtEpochMs,
                stableUuid = recurrence.recurrenceUuid,
            ),
        )
    }.toMap()
}

/**
 * The schema 2/3 path: sets and items are matched by uuid, then by normalized name, and their
 * revisions and budget periods are restored as the backup holds them. Items without periods in
 * the backup get their monthly budget from [effectiveFromEpochMs]. Returns (imported items,
 * created sets, created items).
 */
internal suspend fun LedgerRepository.importHistoricalBudgetBackup(
    backup: LedgerBudgetBackupExport,
    effectiveFromEpochMs: Long,
    now: Long,
): Triple<Int, Int, Int> {
    // These counters become the returned Triple.
    var importedItems = 0
    var createdSets = 0
    var createdItems = 0
    // Archived sets are included, so a uuid match can bring an archived set back by clearing
    // isArchived.
    val sets = expenseSetDao.allIncludingArchived()
    val setsByUuid = sets.associateBy { it.stableUuid }.toMutableMap()
    // Name matching sees only sets that are not archived, so an archived set comes back only
    // through its uuid.
    val setsByKey = sets.filter { !it.isArchived }.associateBy { normalizeExpenseSetKey(it.name) }.toMutableMap()
    val categories = expenseCategoryDao.allIncludingArchived()
    val categoriesByUuid = categories.associateBy { it.stableUuid }.toMutableMap()
    // Items are keyed by (setId, normalizedName), so the same item name under two sets stays two
    // items.
    val categoriesByKey = categories.associateBy { it.setId to it.normalizedName }.toMutableMap()
    // Only items whose uuid appears here skip the default budget period below.
    val periodUuids = backup.budgetPeriods.map { it.itemUuid }.toSet()

    // Sets are ordered by sortOrder and then name, and each stored sortOrder becomes its position
    // in that order: backup orders 5, 2, 9 become 1, 0, 2.
    backup.budget.sets.sortedWith(compareBy<LedgerBudgetBackupSet>({ it.sortOrder }, { it.name }))
        .forEachIndexed { setIndex, importedSet ->
            val setName = normalizeCsvDisplay(importedSet.name).ifBlank { "Imported" }
            // A blank name has already become "Imported", so the key is never blank.
            val setKey = normalizeExpenseSetKey(setName)
            // A match by uuid wins over a match by name. A matched set takes the backup's name and
            // new position and is unarchived; otherwise a set is inserted with the backup's uuid,
            // or a random one if the backup has none.
            val set = (importedSet.setUuid?.let { setsByUuid[it] } ?: setsByKey[setKey])
                ?.copy(name = setName, sortOrder = setIndex, isArchived = false)
                ?.also { expenseSetDao.update(it) }
                ?: ExpenseSetEntity(
                    stableUuid = importedSet.setUuid ?: UUID.randomUUID().toString(),
                    name = setName,
                    sortOrder = setIndex,
                    createdAtEpochMs = now,
                ).let { it.copy(id = expenseSetDao.insert(it)) }.also { createdSets += 1 }
            // Updating both maps lets a later backup set with the same key merge into this one,
            // and lets the revisions and periods below find the set by uuid.
            setsByUuid[set.stableUuid] = set
            setsByKey[setKey] = set
            // A revision is recorded only when the backup holds none for this set, so restored
            // history is not doubled.
            if (backup.setRevisions.none { it.setUuid == set.stableUuid }) recordSetRevision(set, effectiveFromEpochMs, now)

            // Items follow the same rule: they are ordered by sortOrder and then name, and
            // renumbered from 0 within their set.
            importedSet.items.sortedWith(compareBy<LedgerBudgetBackupItem>({ it.sortOrder }, { it.name }))
                .forEachIndexed { itemIndex, importedItem ->
                    val itemName = normalizeCsvDisplay(importedItem.name).ifBlank { "Imported item" }
                    val itemKey = normalizeExpenseCategoryKey(itemName)
                    // A match by uuid comes first, then a match by name within this set's id. A
                    // matched item is moved into this set and unarchived.
                    val item = (importedItem.itemUuid?.let { categoriesByUuid[it] } ?: categoriesByKey[set.id to itemKey])
                        ?.copy(
                            name = itemName,
                            normalizedName = itemKey,
                            setId = set.id,
                            sortOrder = itemIndex,
                            isEnabled = importedItem.isEnabled,
                            isArchived = false,
                            autoFillEnabled = importedItem.autoFillEnabled,
                        )
                        ?.also { expenseCategoryDao.update(it) }
                        ?: ExpenseCategoryEntity(
                            stableUuid = importedItem.itemUuid ?: UUID.randomUUID().toString(),
                            name = itemName,
                            normalizedName = itemKey,
                            setId = set.id,
                            sortOrder = itemIndex,
                            isSystem = false,
                            isEnabled = importedItem.isEnabled,
                            autoFillEnabled = importedItem.autoFillEnabled,
                            createdAtEpochMs = now,
                        ).let { it.copy(id = expenseCategoryDao.insert(it)) }.also { createdItems += 1 }
                    // Keeps both item maps current, so the revisions and periods below resolve to
                    // this row.
                    categoriesByUuid[item.stableUuid] = item
                    categoriesByKey[set.id to itemKey] = item
                    // A default item revision is written only if the backup has none for this
                    // item.
                    if (backup.itemRevisions.none { it.itemUuid == item.stableUuid }) {
                        recordCategoryRevision(item, effectiveFromEpochMs, now)
                    }
                    // An item with no periods in the backup gets one starting at
                    // effectiveFromEpochMs, with a negative budget clamped to 0: -500 becomes 0.
                    if (item.stableUuid !in periodUuids) {
                        categoryBudgetPeriodDao.insert(
                            CategoryBudgetPeriodEntity(
                                categoryId = item.id,
                                amountCents = importedItem.monthlyBudgetCents.coerceAtLeast(0L),
                                effectiveFromEpochMs = effectiveFromEpochMs,
                                createdAtEpochMs = now,
                            ),
                        )
                    }
                    // This counts every item processed, whether it was created or updated.
                    importedItems += 1
                }
        }

    // Set revisions are inserted as the backup holds them; one whose set uuid did not resolve is
    // skipped.
    backup.setRevisions.forEach { revision ->
        val set = setsByUuid[revision.setUuid] ?: return@forEach
        expenseSetRevisionDao.insert(
            ExpenseSetRevisionEntity(
                setId = set.id,
                name = revision.name,
                sortOrder = revision.sortOrder,
                isArchived = revision.isArchived,
                effectiveFromEpochMs = revision.effectiveFromEpochMs,
                createdAtEpochMs = revision.createdAtEpochMs,
            ),
        )
    }
    // An item revision's set uuid is translated to a local set id; a set uuid that did not
    // resolve, or a null one, stores a null setId.
    backup.itemRevisions.forEach { revision ->
        val item = categoriesByUuid[revision.itemUuid] ?: return@forEach
        expenseCategoryRevisionDao.insert(
            ExpenseCategoryRevisionEntity(
                categoryId = item.id,
                name = revision.name,
                setId = revision.setUuid?.let { setsByUuid[it]?.id },
                sortOrder = revision.sortOrder,
                isEnabled = revision.isEnabled,
                isArchived = revision.isArchived,
                autoFillEnabled = revision.autoFillEnabled,
                effectiveFromEpochMs = revision.effectiveFromEpochMs,
                createdAtEpochMs = revision.createdAtEpochMs,
            ),
        )
    }
    // Item budget periods are inserted in reverse list order, and their amounts are kept as they
    // are, without the clamp used for the default period.
    backup.budgetPeriods.asReversed().forEach { period ->
        val item = categoriesByUuid[period.itemUuid] ?: return@forEach
        categoryBudgetPeriodDao.insert(
            CategoryBudgetPeriodEntity(
                categoryId = item.id,
                amountCents = period.amountCents,
                effectiveFromEpochMs = period.effectiveFromEpochMs,
                createdAtEpochMs = period.createdAtEpochMs,
            ),
        )
    }
    // Set-level budget periods are inserted into budgetPeriodDao in the same reverse order, keyed
    // by the local set id.
    backup.setBudgetPeriods.asReversed().forEach { period ->
        val set = setsByUuid[period.setUuid] ?: return@forEach
        budgetPeriodDao.insert(
            BudgetPeriodEntity(
                setId = set.id,
                amountCents = period.amountCents,
                effectiveFromEpochMs = period.effectiveFromEpochMs,
                createdAtEpochMs = period.createdAtEpochMs,
            ),
        )
    }
    // The order is (imported items, created sets, created items), and the caller must read it in
    // that order.
    return Triple(importedItems, createdSets, createdItems)
}

/**
 * The local start of [date] (yyyy-MM-dd) as epoch ms.
 */
internal fun localDateStartEpochMs(date: String, zoneId: ZoneId = ZoneId.systemDefault()): Long =
    LocalDate.parse(date).atStartOfDay(zoneId).toInstant().toEpochMilli()
