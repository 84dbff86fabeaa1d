/*
 * Builds the app's Material 3 typography by starting from the library's default Typography and
 * rebuilding each style with the bundled font family. Display and headline styles are set to
 * SemiBold with zero letter spacing; the display styles also clear any font feature settings.
 * titleLarge becomes SemiBold and bodySmall gets 13sp with 18sp line height. The tabular extension
 * is applied separately by callers that need digits to align.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.sytetro.lite.R

/**
 * Compose picks the closest listed weight when a style asks for one not declared here.
 */
val LedgerFontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold)
)

/**
 * Only the family changes, so later copy calls override just the fields they name.
 */
private fun inter(style: TextStyle): TextStyle = style.copy(fontFamily = LedgerFontFamily)

/**
 * "tnum" turns on fixed-width figures; it replaces the style's whole feature string.
 */
fun TextStyle.tabular(): TextStyle = copy(fontFeatureSettings = "tnum")

/**
 * Read once and reused as the source of every style's sizes.
 */
private val base = Typography()

val LedgerTypography = Typography(
    displayLarge = inter(base.displayLarge).copy(fontWeight = FontWeight.SemiBold, fontFeatureSettings = null, letterSpacing = 0.sp),
    displayMedium = inter(base.displayMedium).copy(fontWeight = FontWeight.SemiBold, fontFeatureSettings = null, letterSpacing = 0.sp),
    displaySmall = inter(base.displaySmall).copy(fontWeight = FontWeight.SemiBold, fontFeatureSettings = null, letterSpacing = 0.sp),
    headlineLarge = inter(base.headlineLarge).copy(fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp),
    headlineMedium = inter(base.headlineMedium).copy(fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp),
    headlineSmall = inter(base.headlineSmall).copy(fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp),
    titleLarge = inter(base.titleLarge).copy(fontWeight = FontWeight.SemiBold),
    titleMedium = inter(base.titleMedium),
    titleSmall = inter(base.titleSmall),
    bodyLarge = inter(base.bodyLarge),
    bodyMedium = inter(base.bodyMedium),
    bodySmall = inter(base.bodySmall).copy(fontSize = 13.sp, lineHeight = 18.sp),
    labelLarge = inter(base.labelLarge),
    labelMedium = inter(base.labelMedium),
    labelSmall = inter(base.labelSmall)
)
