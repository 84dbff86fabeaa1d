package com.sytetro.lite.semantic

import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Lenient parser for receipt scan JSON.
 */
val lenientReceiptJson = Json { ignoreUnknownKeys = true; isLenient = true }

/** Matches US-style numeric dates like `M/d/yyyy` (slash- or dash-separated), anchored to the whole string. */
val US_DATE_REGEX = Regex("""(\d{1,2})[/-](\d{1,2})[/-](\d{2,4})""")

/**
 * Parse a receipt date string into ISO `yyyy-MM-dd`, or `null` if it can't be read.
 * Accepts ISO `yyyy-MM-dd` and US-style `m/d/yyyy` (slash- or dash-separated, 2- or 4-digit year); 2-digit years
 * map to 20xx. Anything else yields `null`.
 */
internal fun parseReceiptDate(s: String): String? {
    // Leading and trailing whitespace is dropped first, so both the ISO and US formats tolerate
    // padded input.
    val t = s.trim()
    // An ISO date that parses is returned in canonical form. A parse failure is swallowed and
    // falls through to the US format.
    runCatching { LocalDate.parse(t) }.getOrNull()?.let { return it.toString() }
    val m = US_DATE_REGEX.matchEntire(t) ?: return null
    val month = m.groupValues[1].toIntOrNull() ?: return null
    val day = m.groupValues[2].toIntOrNull() ?: return null
    val yearRaw = m.groupValues[3].toIntOrNull() ?: return null
    // Two-digit years are read as 20xx, so "3/5/24" becomes 2024-03-05.
    val year = if (yearRaw < 100) yearRaw + 2000 else yearRaw
    // Impossible dates such as 2/30/2024 make LocalDate.of throw, and that yields null.
    return runCatching { LocalDate.of(year, month, day) }.getOrNull()?.toString()
}

/**
 * Resolve a field's [ReceiptConfidence] from the parsed [payload], with [hasValue] deciding the default. When the
 * model reported the field as a string its label is read (unknown labels → MEDIUM); when it didn't, the default is
 * [ReceiptConfidence.MEDIUM] if [hasValue], else [ReceiptConfidence.LOW].
 */
internal fun parseReceiptPayloadConfidenceFor(payload: JsonObject?, key: String, hasValue: Boolean): ReceiptConfidence =
    (payload?.get(key) as? JsonPrimitive)?.contentOrNull?.let {
        // Labels are trimmed and lowercased before matching, so " High " counts as HIGH.
        when (it.trim().lowercase()) {
            "high" -> ReceiptConfidence.HIGH
            "low" -> ReceiptConfidence.LOW
            else -> ReceiptConfidence.MEDIUM
        }
    } ?: if (hasValue) ReceiptConfidence.MEDIUM else ReceiptConfidence.LOW

/**
 * Read a receipt amount from a JSON primitive into integer cents, or `null` if it cannot be read or is absurd.
 * Accepts an integer-cents value and lenient dollar-decimal variants:
 *  - `1299`        -> integer literal (cents)
 *  - `9.50` / `"$9.50"` -> decimal dollars, rounded to nearest cent (HALF_UP)
 *  - `9.495`       -> decimal dollars, rounded to nearest cent (not truncated)
 *  - `12`          -> bare integer, accepted as cents
 *  - `"$1,299"`    -> separators stripped, then decimal/integer parsing applies
 * Rules / guards:
 *  - A `1299` string is 1299 CENTS, not $1299.00 - dollar inputs only ever arise from an explicit decimal form
 *    (`"1299.00"`), which is interpreted at face value.
 *  - Malformed / empty / non-numeric / negative / at or over the cap (10,000,000,000 cents) -> null.
 */
internal fun readReceiptCents(element: JsonElement?): Long? {
    val primitive = element as? JsonPrimitive ?: return null
    // Exact INT path: a pure `Long` literal is already integer cents. Still range-checked.
    primitive.longOrNull?.let { return if (it in 0L until 10_000_000_000L) it else null }

    val raw = primitive.content
    // Strip $ and thousands separators, then parse as a dollar decimal, or as cents when there is no decimal point.
    // Anything else -> null.
    val s = raw.replace("$", "").replace(",", "").trim()
    // A string that is empty after stripping, such as "$", cannot be a decimal and yields null.
    val decimal = s.toBigDecimalOrNull() ?: return null
    // Negatives are rejected before scaling, so "-0.004" cannot round to zero and pass.
    if (decimal.signum() < 0) return null
    // Fractional DOLLARS convert to cents via HALF_UP; a `9.495` rounds UP to `950` (nearest cent), not truncates.
    val scaled = (if ('.' in s) decimal.movePointRight(2) else decimal).setScale(0, RoundingMode.HALF_UP)
    // After scaling to 0 decimal places no fraction is left, so this throws only when the value
    // overflows Long.
    val cents = try {
        scaled.longValueExact()
    } catch (e: ArithmeticException) {
        null
    }
    // The cap is exclusive and matches the integer path: 9,999,999,999 passes, 10,000,000,000 is
    // null.
    return cents?.takeIf { it in 0L until 10_000_000_000L }
}
