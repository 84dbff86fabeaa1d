package com.sytetro.lite.ui

import androidx.compose.ui.graphics.Color

/**
 * Extra colour slots for positive amounts. Each field holds a packed Compose Color.
 *
 * equals compares field by field on the packed values, hashCode chains positive, onPositive,
 * positiveContainer and onPositiveContainer with 31, and toString prints colour values instead of
 * opaque long numbers.
 */
data class LedgerExtendedColors(
    val positive: Color,
    val onPositive: Color,
    val positiveContainer: Color,
    val onPositiveContainer: Color,
)
