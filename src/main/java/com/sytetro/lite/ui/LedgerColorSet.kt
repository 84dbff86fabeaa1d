/*
 * Pairs a light and a dark Material 3 ColorScheme in one value.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.ColorScheme

data class LedgerColorSet(val light: ColorScheme, val dark: ColorScheme)
