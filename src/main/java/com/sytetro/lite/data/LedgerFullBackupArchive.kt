/*
 * Packs and unpacks a full backup as a ZIP holding three JSON texts (notes, budget and health) and
 * summarizes a backup for review before it is used. read walks the archive once, capping the entry
 * count, each entry's size and the total uncompressed size, keeps only the three named entries,
 * and fails if any of them is missing or repeated. Its result feeds preview, which decodes and
 * checks each part and then counts records and finds the date span. writeEntry adds one UTF-8
 * entry to an open ZipOutputStream, so an archive that read accepts needs one entry under each
 * name in requiredEntryNames.
 */
package com.sytetro.lite.data

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.io.use
import kotlinx.serialization.json.Json

object LedgerFullBackupArchive {
    private const val notesEntry = "notes-export.json"
    private const val budgetEntry = "budget-expenses-archive.json"
    private const val healthEntry = "health-export.json"
    /**
     * Every entry counts toward this cap, including directories and entries that are ignored.
     */
    private const val maxEntryCount = 256
    /**
     * 64 * 1024 * 1024 = 67,108,864 bytes; read also uses this as the ceiling for the archive's
     * total uncompressed size.
     */
    private const val maxEntryBytes = 64 * 1024 * 1024
    val requiredEntryNames = listOf(notesEntry, budgetEntry, healthEntry)
    /**
     * Unknown keys are skipped, so JSON that has extra fields still decodes.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Any failure in decoding, schema checks or date parsing is rethrown as one
     * IllegalArgumentException prefixed "Backup could not be validated:", with the cause attached.
     */
    fun preview(contents: LedgerFullBackupContents): LedgerFullBackupPreview {
        return try {
            val notes = json.decodeFromString<LedgerCorpusExport>(contents.notesJson)
            // Only notes schema 1 is accepted; the catch below wraps this require failure like any
            // other error.
            require(notes.schemaVersion == 1) {
                "Notes backup schema ${notes.schemaVersion} is not supported."
            }
            val budget = json.decodeFromString<LedgerBudgetBackupExport>(contents.budgetJson)
            validateBudgetBackupPayload(budget)
            val health = HealthTransferJson.decode(contents.healthJson)
            val dates = buildList {
                // A note's stored date string wins; the epoch milliseconds are used only when that
                // string is null, converted in the device's default time zone, and a note with
                // neither adds no date.
                notes.notes.forEach { note ->
                    note.createdAtDate?.let { add(LocalDate.parse(it)) }
                        ?: note.createdAtEpochMs?.let {
                            add(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate())
                        }
                }
                budget.expenses.forEach { add(LocalDate.parse(it.occurredDate)) }
                health.dailySteps.forEach { add(LocalDate.parse(it.localDate)) }
                health.calorieEntries.forEach { add(LocalDate.parse(it.localDate)) }
            }
            // Items are summed over all sets, so sets of 3 and 4 items give 7.
            val budgetItems = budget.budget.sets.sumOf { it.items.size }
            LedgerFullBackupPreview(
                noteCount = notes.notes.size,
                budgetItemCount = budgetItems,
                expenseCount = budget.expenses.size,
                pendingExpenseCount = budget.expenses.count { it.isDraft },
                recurringBillCount = budget.recurrences.size,
                stepDayCount = health.dailySteps.size,
                calorieEntryCount = health.calorieEntries.size,
                firstDate = dates.minOrNull()?.toString(),
                lastDate = dates.maxOrNull()?.toString(),
                limitations = buildList {
                    // A budget schema below 3 adds a caveat that pending and recurring data won't
                    // restore as such.
                    if (budget.schemaVersion < 3) {
                        add(
                            "This backup is from an older version of Ledger Lite: pending bills in it restore as " +
                                "recorded expenses, and recurring bills and auto-fill settings aren't included.",
                        )
                    }
                },
            )
        } catch (throwable: Exception) {
            throw IllegalArgumentException(
                "Backup could not be validated: ${throwable.message ?: "Invalid data."}",
                throwable,
            )
        }
    }

    fun read(stream: InputStream): LedgerFullBackupContents {
        val values = linkedMapOf<String, String>()
        var entryCount = 0
        var totalDecompressedBytes = 0L
        ZipInputStream(stream).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entryCount += 1
                require(entryCount <= maxEntryCount) { "Backup contains too many entries." }
                // Directories and entries with other names are drained but not kept; only the
                // three required names are buffered.
                val required = !entry.isDirectory && entry.name in requiredEntryNames
                // A second copy of a required name fails instead of overwriting the first.
                require(!required || entry.name !in values) {
                    "Backup contains duplicate entry: ${entry.name}."
                }
                // Every entry is read through so the total uncompressed size is bounded.
                val content = readEntry(zip, entry.name, required) { read ->
                    totalDecompressedBytes += read.toLong()
                    // The running total spans all entries, so many small entries still hit the
                    // same 64 MiB ceiling.
                    require(totalDecompressedBytes <= maxEntryBytes) {
                        "Backup is too large (too large uncompressed)."
                    }
                }
                // content is non-null here because required entries are read with collect set to
                // true.
                if (required) values[entry.name] = content!!
                zip.closeEntry()
            }
        }
        // Missing names are listed in requiredEntryNames order, for example "notes-export.json,
        // health-export.json" when only the budget entry is present.
        val missing = requiredEntryNames.filterNot(values::containsKey)
        require(missing.isEmpty()) { "Backup is missing required entries: ${missing.joinToString(", ")}." }
        return LedgerFullBackupContents(
            notesJson = values.getValue(notesEntry),
            budgetJson = values.getValue(budgetEntry),
            healthJson = values.getValue(healthEntry),
        )
    }

    // Returns the entry text only when collect is true; otherwise the entry is just drained.
    fun readEntry(
        zip: ZipInputStream,
        entryName: String,
        collect: Boolean,
        onRead: (Int) -> Unit,
    ): String? {
        var entryBytes = 0
        // No buffer is allocated when the bytes are only being counted.
        val buffer = ByteArrayOutputStream().takeIf { collect }
        val chunk = ByteArray(8192)
        while (true) {
            val read = zip.read(chunk)
            if (read < 0) break
            entryBytes += read
            // This check runs before onRead and before buffering, so reading stops at the chunk
            // that crosses the limit.
            require(entryBytes <= maxEntryBytes) { "Backup entry is too large: $entryName." }
            onRead(read)
            buffer?.write(chunk, 0, read)
        }
        // The bytes are decoded as UTF-8 only after the whole entry is collected, so a multi-byte
        // character split across chunks still decodes intact.
        return buffer?.toString(Charsets.UTF_8.name())
    }

    /**
     * This closes only the entry; the caller finishes and closes the stream.
     */
    fun writeEntry(stream: ZipOutputStream, entryName: String, value: String) {
        stream.putNextEntry(ZipEntry(entryName))
        stream.write(value.toByteArray(Charsets.UTF_8))
        stream.closeEntry()
    }
}
