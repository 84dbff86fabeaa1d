/*
 * Checks Money's entry parsing, which turns typed amounts into cents or null, and its grouped
 * display formatting.
 */
package com.sytetro.lite.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MoneyTest {
    @Test fun parsesEntryAmountsAndRefusesMalformedOnes() {
        assertEquals(123456L, Money.parseEntryCents("$1,234.56", allowNegative = false))
        assertEquals(150L, Money.parseEntryCents("1.5", allowNegative = false))
        // A sign is accepted after the dollar sign only when allowNegative is true.
        assertEquals(-500L, Money.parseEntryCents("$-5", allowNegative = true))
        assertNull(Money.parseEntryCents("-5", allowNegative = false))
        assertNull(Money.parseEntryCents("", allowNegative = false))
        // "12,34" is refused: its comma is not followed by a full group of three digits.
        assertNull(Money.parseEntryCents("12,34", allowNegative = false))
        assertNull(Money.parseEntryCents("1.234", allowNegative = false))
        // An amount this large is refused rather than converted.
        assertNull(Money.parseEntryCents("1000000000", allowNegative = false))
    }

    @Test fun formatsGroupedDisplayAmounts() {
        assertEquals("$1,234,567.89", Money.formatDisplay(123456789L))
        // For negative amounts the minus sign comes before the dollar sign.
        assertEquals("-$0.05", Money.formatDisplay(-5L))
    }
}
