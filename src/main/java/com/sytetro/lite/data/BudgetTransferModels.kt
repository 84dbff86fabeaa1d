/*
 * Validation and CSV helpers for budget backup import and export. validateBudgetBackupPayload
 * checks a backup's envelopes, expenses and recurrences in turn and throws on the first bad value,
 * through require, requireNotNull or a java.time parse. csvEscape quotes one field for writing,
 * and parseCsvRecords splits CSV text into records with a small quote-aware state machine.
 * isBlankRecord and normalizeCsvDisplay tidy the parsed fields.
 */
package com.sytetro.lite.data

import java.time.LocalDate
import java.time.YearMonth
import java.util.regex.Pattern

/**
 * Schema versions 1 to 3 are accepted; require failures throw IllegalArgumentException, and
 * malformed dates throw DateTimeParseException from the parse calls.
 */
internal fun validateBudgetBackupPayload(backup: LedgerBudgetBackupExport) {
    require(backup.schemaVersion in 1..3) {
        "Budget backup schema ${backup.schemaVersion} is not supported."
    }
    // Parsed only to reject asOfMonth text that is not an ISO year-month; the result is discarded.
    YearMonth.parse(backup.budget.asOfMonth)
    val envelopes = backup.budget.sets.flatMap { it.items }
    // Every envelope must be non-negative and within Money's entry limit, whether or not it is
    // enabled.
    envelopes.forEach { envelope ->
        require(envelope.monthlyBudgetCents >= 0L) {
            "Budget amounts cannot be negative."
        }
        require(Money.isWithinEntryLimit(envelope.monthlyBudgetCents)) {
            "A budget amount is larger than the ledger allows."
        }
    }
    val importedEnvelopes = envelopes
    // Math.addExact rejects plans whose enabled total overflows a Long.
    val activePlannedTotal = importedEnvelopes
        .filter { it.isEnabled }
        .fold(0L) { total, envelope -> Math.addExact(total, envelope.monthlyBudgetCents) }

    backup.expenses.forEach { expense ->
        require(Money.isWithinEntryLimit(expense.amountCents)) {
            "An expense amount is larger than the ledger allows."
        }
        LocalDate.parse(expense.occurredDate)
        expense.recurrenceAnchorDate?.let { LocalDate.parse(it) }
        // valueOf is case-sensitive and throws on unknown names; runCatching turns that into null
        // so requireNotNull can report a readable message.
        requireNotNull(runCatching { ExpenseLineItemSource.valueOf(expense.source) }.getOrNull()) {
            "Budget backup contains an unknown expense source."
        }
        // A null expenseUuid passes, but an empty or whitespace-only one fails.
        require(expense.expenseUuid == null || expense.expenseUuid.isNotBlank()) {
            "An expense is missing its identity."
        }
    }
    // Only non-null ids are compared, so several expenses may omit expenseUuid without tripping
    // the duplicate check.
    val expenseIds = backup.expenses.mapNotNull(LedgerBudgetBackupExpense::expenseUuid)
    require(expenseIds.distinct().size == expenseIds.size) {
        "Budget backup contains duplicate expense identities."
    }

    backup.recurrences.forEach { recurrence ->
        require(recurrence.recurrenceUuid.isNotBlank() && recurrence.description.isNotBlank()) {
            "A recurring bill is missing its identity or description."
        }
        // amountCents may be null or any non-zero value, negatives included; tolerance and
        // leadDays must be at least zero.
        require(
            (recurrence.amountCents == null || recurrence.amountCents != 0L) &&
                recurrence.toleranceCents >= 0L && recurrence.leadDays >= 0,
        ) {
            "A recurring bill has invalid amounts or lead days."
        }
        require(
            recurrence.amountCents?.let(Money::isWithinEntryLimit) != false &&
                Money.isWithinEntryLimit(recurrence.toleranceCents),
        ) {
            "A recurring bill amount is larger than the ledger allows."
        }
        RecurrenceFrequency.parse(recurrence.frequency)
        java.time.LocalDate.parse(recurrence.anchorDate)
        recurrence.lastGeneratedAnchor?.let(java.time.LocalDate::parse)
    }
}

/**
 * Quotes the value only when it contains a comma, quote, CR or LF, and doubles each inner quote,
 * so a"b becomes "a""b".
 */
internal fun csvEscape(value: String): String {
    val needsQuotes = value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }
    if (!needsQuotes) return value
    return buildString {
        append('"')
        for (character in value) {
            if (character == '"') append("\"\"") else append(character)
        }
        append('"')
    }
}

internal fun parseCsvRecords(input: String, fileName: String): List<List<String>> {
    val records = mutableListOf<List<String>>()
    var record = mutableListOf<String>()
    val field = StringBuilder()
    // Skips a leading byte order mark so the first field does not start with it.
    var index = if (input.startsWith('\uFEFF')) 1 else 0
    var inQuotes = false

    while (index < input.length) {
        val character = input[index]
        when {
            inQuotes && character == '"' && index + 1 < input.length && input[index + 1] == '"' -> {
                field.append('"')
                index += 1
            }
            // A lone quote toggles quoting wherever it appears, so x"y,z"w reads as the single
            // field xy,zw.
            character == '"' -> inQuotes = !inQuotes
            !inQuotes && character == ',' -> {
                record.add(field.toString())
                field.setLength(0)
            }
            // CR, LF or CRLF each end one record, so a blank line yields a record holding one
            // empty field.
            !inQuotes && (character == '\n' || character == '\r') -> {
                if (character == '\r' && index + 1 < input.length && input[index + 1] == '\n') index += 1
                record.add(field.toString())
                field.setLength(0)
                records.add(record)
                record = mutableListOf()
            }
            else -> field.append(character)
        }
        index += 1
    }
    // A quote still open at the end of input throws IllegalStateException naming the file.
    check(!inQuotes) { "$fileName has an unterminated quoted field." }
    // Flushes a last record that has no trailing newline; after a final newline both buffers are
    // empty and no extra record is added, so "a,b\nc" gives [[a, b], [c]] and empty input gives an
    // empty list.
    if (field.isNotEmpty() || record.isNotEmpty()) {
        record.add(field.toString())
        records.add(record)
    }
    return records
}

/**
 * Matches the single-empty-field record that a blank line produces, and a line of only spaces.
 */
internal fun List<String>.isBlankRecord(): Boolean = size == 1 && single().isBlank()

/**
 * Trims both ends and collapses each run of whitespace, tabs and newlines included, to one space.
 */
internal fun normalizeCsvDisplay(value: String): String = value.trim()
    .replace(Pattern.compile("\\s+").toRegex(), " ")
