package com.sytetro.lite.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Extra colour slots for positive amounts. Each field holds a packed Compose Color stored as a
 * long.
 */
public final class LedgerExtendedColors {
    public final long onPositive;
    public final long onPositiveContainer;
    public final long positive;
    public final long positiveContainer;

    public LedgerExtendedColors(long positive, long onPositive, long positiveContainer, long onPositiveContainer) {
        this.positive = positive;
        this.onPositive = onPositive;
        this.positiveContainer = positiveContainer;
        this.onPositiveContainer = onPositiveContainer;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LedgerExtendedColors) {
                obj = (LedgerExtendedColors) obj;
                // Compares field by field through Color.equals_impl0, which compares the packed
                // long values. Equal colours therefore have equal raw longs.
                if (Color.equals_impl0(positive, ((LedgerExtendedColors) (obj)).positive) && Color.equals_impl0(onPositive, ((LedgerExtendedColors) (obj)).onPositive) && Color.equals_impl0(positiveContainer, ((LedgerExtendedColors) (obj)).positiveContainer) && Color.equals_impl0(onPositiveContainer, ((LedgerExtendedColors) (obj)).onPositiveContainer)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the raw longs in the order positive, onPositive, positiveContainer,
        // onPositiveContainer, chained with 31. This matches equals because both work on the same
        // packed values.
        return Long.hashCode(onPositiveContainer)
                + (Long.hashCode(positiveContainer) + (Long.hashCode(onPositive) + Long.hashCode(positive) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Colours are printed through Color.toString_impl so the output shows colour values
        // instead of opaque long numbers.
        String s = Color.toString_impl(positive);
        String s1 = Color.toString_impl(onPositive);
        String s2 = Color.toString_impl(positiveContainer);
        String s3 = Color.toString_impl(onPositiveContainer);
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("LedgerExtendedColors(positive=");
        stringbuilder.append(s);
        stringbuilder.append(", onPositive=");
        stringbuilder.append(s1);
        stringbuilder.append(", positiveContainer=");
        stringbuilder.append(s2);
        stringbuilder.append(", onPositiveContainer=");
        stringbuilder.append(s3);
        stringbuilder.append(")");
        return stringbuilder.toString();
    }
}
