/*
 * Converts expense rows to and from a six-column CSV text with a fixed header. encode writes the
 * header, then one line per row, passing text fields through csvEscape and the amount through
 * Money.formatPlain. decode parses records with parseCsvRecords, checks the first record against
 * the header, skips blank records, and validates each remaining row before building it. Only six
 * row fields travel through the CSV; decode gives every other field a fixed default.
 */
package com.sytetro.lite.data

import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Locale

object ExpenseLineTransferCsv {
    /**
     * The same list is written by encode and compared by decode with list equality after trimming
     * and lowercasing, so order matters and any extra or missing column is rejected.
     */
    val header: List<String> = listOf(
        "occurred_date",
        "set",
        "item",
        "amount_dollars",
        "description",
        "recorded_at_epoch_ms",
    )

    /** The rows under [header], as [decode] reads them back: plain dollars, text CSV-escaped. */
    fun encode(rows: List<ExpenseLineTransferRow>): String = buildString {
        append(header.joinToString(","))
        append('\n')
        // A null description or recordedAtEpochMs becomes an empty field, which decode reads back
        // as null.
        rows.forEach { row ->
            append(
                listOf(
                    row.occurredDate,
                    csvEscape(row.set),
                    csvEscape(row.item),
                    Money.formatPlain(row.amountCents),
                    csvEscape(row.description.orEmpty()),
                    row.recordedAtEpochMs?.toString().orEmpty(),
                ).joinToString(","),
            )
            append('\n')
        }
    }

    fun decode(text: String): List<ExpenseLineTransferRow> {
        val records = parseCsvRecords(text, "Expense CSV")
        // An empty input or a blank first record gets the same message as a mismatched header.
        if (records.isEmpty() || records.first().isBlankRecord()) {
            throw IllegalStateException(
                "Expense CSV headers must be exactly occurred_date, set, item, amount_dollars, description, recorded_at_epoch_ms.",
            )
        }
        val actualHeader = records.first().map { it.trim().lowercase(Locale.ROOT) }
        if (actualHeader != header) {
            throw IllegalStateException(
                "Expense CSV headers must be exactly occurred_date, set, item, amount_dollars, description, recorded_at_epoch_ms.",
            )
        }
        // index counts only records after the header, and skipped blank records still advance it,
        // so reported row numbers keep matching record positions.
        return records.drop(1).mapIndexedNotNull { index, record ->
            if (record.isBlankRecord()) return@mapIndexedNotNull null
            // 1-based line number, counting the header line
            val rowNumber = index + 2
            if (record.size != header.size) {
                throw IllegalStateException("Expense CSV row $rowNumber must have occurred_date, set, item, amount_dollars, description, and recorded_at_epoch_ms.")
            }
            val occurredDate = record[0].trim()
            try {
                // The parse only validates; the trimmed text is stored, not a reformatted date.
                LocalDate.parse(occurredDate)
            } catch (e: DateTimeParseException) {
                throw IllegalStateException("Expense CSV row $rowNumber has an invalid occurred_date. Use YYYY-MM-DD.")
            }

            val set = normalizeCsvDisplay(record[1])
            val item = normalizeCsvDisplay(record[2])
            if (set.isBlank() || item.isBlank()) {
                throw IllegalStateException("Expense CSV row $rowNumber must include set and item.")
            }

            // A null result from Money.parseEntryCents becomes a row error.
            val amountCents = Money.parseEntryCents(record[3].trim(), true)
                ?: throw IllegalStateException("Expense CSV row $rowNumber has an invalid amount_dollars value.")
            val description = normalizeCsvDisplay(record[4]).takeIf { it.isNotBlank() }
            val recordedAt = record[5].trim().takeIf { it.isNotBlank() }?.toLongOrNull()
            // toLongOrNull gives null both for an empty field and for bad text, so the raw field
            // is checked again: "" stays null, "abc" throws.
            if (recordedAt == null && record[5].trim().isNotBlank()) {
                throw IllegalStateException("Expense CSV row $rowNumber has an invalid recorded_at_epoch_ms value.")
            }

            // Fields absent from the CSV get fixed values: null ids and extra timestamps, source
            // "MANUAL", isDraft false.
            ExpenseLineTransferRow(
                occurredDate = occurredDate,
                set = set,
                item = item,
                amountCents = amountCents,
                description = description,
                recordedAtEpochMs = recordedAt,
                expenseUuid = null,
                itemUuid = null,
                occurredAtEpochMs = null,
                createdAtEpochMs = null,
                source = "MANUAL",
                notes = null,
                isDraft = false,
                recurrenceId = null,
                recurrenceAnchorDate = null,
            )
        }
    }
}
