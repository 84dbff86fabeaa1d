/*
 * Converts between cent amounts held as Long and text. The two formatters split a value into whole
 * dollars and a two-digit fraction, and only formatDisplay adds comma grouping and a "$".
 * parseEntryCents checks typed text against UNSIGNED_AMOUNT and builds cents with overflow-checked
 * math. isWithinEntryLimit bounds the value it returns.
 */
package com.sytetro.lite.data

import kotlin.math.abs

/**
 * Exact-cent money helpers.
 */
object Money {
    @JvmField
    val UNSIGNED_AMOUNT = Regex("""(?:[0-9]+|[0-9]{1,3}(?:,[0-9]{3})+)?(?:\.[0-9]{0,2})?""")

    @JvmStatic
    fun formatDisplay(cents: Long): String {
        // Commas are added by reversing the digits, chunking by three and reversing back, e.g.
        // -123456 gives whole "1,234", frac "56" and "-$1,234.56".
        val whole = abs(cents / 100).toString()
            .reversed()
            .chunked(3)
            .joinToString(",")
            .reversed()
        val frac = abs(cents % 100).toString().padStart(2, '0')
        val sign = if (cents < 0) "-$" else "$"
        return "$sign$whole.$frac"
    }

    @JvmStatic
    fun formatPlain(cents: Long): String {
        val whole = abs(cents / 100)
        val frac = abs(cents % 100).toString().padStart(2, '0')
        return "${if (cents < 0) "-" else ""}$whole.$frac"
    }

    @JvmStatic
    fun isWithinEntryLimit(cents: Long): Boolean {
        // Allows up to ±999,999,999.99 in cents.
        return -99_999_999_999L <= cents && cents <= 99_999_999_999L
    }

    @JvmStatic
    fun parseEntryCents(text: String, allowNegative: Boolean): Long? {
        var remaining = text.trim()
        var negative = remaining.startsWith("-")
        if (negative) remaining = remaining.substring(1).trim()
        remaining = remaining.removePrefix("$").trim()
        // A minus sign may also follow the currency symbol, e.g. "$-5".
        if (!negative && remaining.startsWith("-")) {
            negative = true
            remaining = remaining.substring(1).trim()
        }
        if (negative && !allowNegative) return null
        if (!remaining.matches(UNSIGNED_AMOUNT) || remaining.none { it.isDigit() }) return null
        val parts = remaining.replace(",", "").split(".")
        // An empty whole part, as in ".5", counts as 0.
        val whole = parts[0].ifEmpty { "0" }.toLongOrNull() ?: return null
        // A fraction of "5" becomes "50" and "" becomes "00", so "$1,234.5" yields 123450.
        val fraction = parts.getOrElse(1) { "" }.padEnd(2, '0')
        val fractionCents = fraction.toLong()
        val magnitude = try {
            Math.addExact(Math.multiplyExact(whole, 100L), fractionCents)
        } catch (_: ArithmeticException) {
            // Overflow in whole × 100 + fraction is reported as null instead of being thrown.
            return null
        }
        val value = if (negative) -magnitude else magnitude
        return value.takeIf { isWithinEntryLimit(it) }
    }
}

/**
 * Throws ArithmeticException if the running Long total overflows.
 */
inline fun <T> Iterable<T>.sumCentsExact(selector: (T) -> Number): Long =
    fold(0L) { total, element -> Math.addExact(total, selector(element).toLong()) }
