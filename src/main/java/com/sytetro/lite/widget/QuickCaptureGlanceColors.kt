package com.sytetro.lite.widget

import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProvider
import androidx.glance.unit.ColorProvider

/** Glance color providers with a day and a night variant. */
object QuickCaptureGlanceColors {
    /**
     * Each provider takes the day color first, then the night color; Color reads each long
     * as 0xAARRGGBB, so values must fit in 32 unsigned bits.
     */
    val primary: ColorProvider =
        ColorProvider(day = Color(4280573011L), night = Color(4286300595L))
    val onPrimary: ColorProvider =
        ColorProvider(day = Color(4294441720L), night = Color(4278204463L))
    val primaryContainer: ColorProvider =
        ColorProvider(day = Color(4291225566L), night = Color(4280175427L))
    /**
     * The night value repeats primaryContainer's day value, and changing one does not update the
     * other.
     */
    val onPrimaryContainer: ColorProvider =
        ColorProvider(day = Color(4278725156L), night = Color(4291225566L))
    val onBackground: ColorProvider =
        ColorProvider(day = Color(4280097559L), night = Color(4293060066L))
    val onSurfaceVariant: ColorProvider =
        ColorProvider(day = Color(4283123264L), night = Color(4290955716L))
}
