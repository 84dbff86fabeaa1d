/*
 * Defines the selectable colour themes and the composable that applies one. themeChoiceFor maps a
 * stored serial name back to a choice. LedgerTheme then uses that choice's light or dark scheme,
 * following the system setting. It also provides the matching extended colours through
 * LocalLedgerExtendedColors to everything inside its content.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * A colour theme the user can pick. [serialName] is what settings and ThemeManager store.
 */
enum class LedgerThemeChoice(
    val serialName: String,
    val title: String,
    val colors: LedgerColorSet,
) {
    /**
     * Only the listed slots are set; every other slot keeps the Material3 default of
     * lightColorScheme or darkColorScheme.
     */
    LEDGER(
        "ledger",
        "Ledger",
        LedgerColorSet(
            light = lightColorScheme(
                primary = Color(0xFF1B6B4F),
                onPrimary = Color(0xFFFFFFFF),
                primaryContainer = Color(0xFFA6F2CE),
                onPrimaryContainer = Color(0xFF002116),
                secondary = Color(0xFF4C6358),
                secondaryContainer = Color(0xFFCEE9DA),
                onSecondaryContainer = Color(0xFF092017),
            ),
            dark = darkColorScheme(
                primary = Color(0xFF8AD6B3),
                onPrimary = Color(0xFF003826),
                primaryContainer = Color(0xFF005139),
                onPrimaryContainer = Color(0xFFA6F2CE),
                secondary = Color(0xFFB3CCBF),
                secondaryContainer = Color(0xFF354B40),
                onSecondaryContainer = Color(0xFFCEE9DA),
            ),
        ),
    ),
    /**
     * Uses the Material3 default schemes unchanged for both light and dark.
     */
    CLASSIC(
        "classic",
        "Classic",
        LedgerColorSet(light = lightColorScheme(), dark = darkColorScheme()),
    ),
}

/** An unknown or blank name falls back to [LedgerThemeChoice.LEDGER]. */
fun themeChoiceFor(serialName: String?): LedgerThemeChoice =
    LedgerThemeChoice.entries.firstOrNull { it.serialName == serialName } ?: LedgerThemeChoice.LEDGER

/**
 * Also serves as the default of LocalLedgerExtendedColors, so code outside LedgerTheme reads these
 * light values.
 */
internal val LightExtendedColors = LedgerExtendedColors(
    positive = Color(0xFF1E7A3C),
    onPositive = Color(0xFFFFFFFF),
    positiveContainer = Color(0xFFB7F1C1),
    onPositiveContainer = Color(0xFF00210B),
)

private val DarkExtendedColors = LedgerExtendedColors(
    positive = Color(0xFF7CDA91),
    onPositive = Color(0xFF003916),
    positiveContainer = Color(0xFF005323),
    onPositiveContainer = Color(0xFFB7F1C1),
)

/**
 * staticCompositionLocalOf means a change in the provided value recomposes the whole content
 * rather than only its readers; the value changes only when the system dark setting flips.
 */
val LocalLedgerExtendedColors = staticCompositionLocalOf { LightExtendedColors }

/**
 * The app theme: the choice's light or dark scheme (following the system), [LedgerTypography] and
 * the extended colours.
 */
@Composable
fun LedgerTheme(
    choice: LedgerThemeChoice = LedgerThemeChoice.LEDGER,
    content: @Composable () -> Unit,
) {
    // The extended colours follow only the system setting, not the choice, so CLASSIC gets the
    // same positive colours as LEDGER.
    val dark = isSystemInDarkTheme()
    CompositionLocalProvider(
        LocalLedgerExtendedColors provides if (dark) DarkExtendedColors else LightExtendedColors,
    ) {
        // The scheme comes from the choice, while typography is always LedgerTypography whichever
        // theme is picked.
        MaterialTheme(
            colorScheme = if (dark) choice.colors.dark else choice.colors.light,
            typography = LedgerTypography,
            content = content,
        )
    }
}
