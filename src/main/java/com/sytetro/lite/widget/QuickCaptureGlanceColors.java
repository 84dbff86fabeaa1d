package com.sytetro.lite.widget;

import androidx.compose.ui.graphics.ColorKt;
import androidx.glance.color.DayNightColorProvider;

/** Glance color providers with a day and a night variant. */
public abstract class QuickCaptureGlanceColors {
    /**
     * Each provider takes the day color first, then the night color; ColorKt.Color reads each long
     * as 0xAARRGGBB, so values must fit in 32 unsigned bits.
     */
    public static final DayNightColorProvider primary =
        new DayNightColorProvider(ColorKt.Color(4280573011L), ColorKt.Color(4286300595L));
    public static final DayNightColorProvider onPrimary =
        new DayNightColorProvider(ColorKt.Color(4294441720L), ColorKt.Color(4278204463L));
    public static final DayNightColorProvider primaryContainer =
        new DayNightColorProvider(ColorKt.Color(4291225566L), ColorKt.Color(4280175427L));
    /**
     * The night value repeats primaryContainer's day value, and changing one does not update the
     * other.
     */
    public static final DayNightColorProvider onPrimaryContainer =
        new DayNightColorProvider(ColorKt.Color(4278725156L), ColorKt.Color(4291225566L));
    public static final DayNightColorProvider onBackground =
        new DayNightColorProvider(ColorKt.Color(4280097559L), ColorKt.Color(4293060066L));
    public static final DayNightColorProvider onSurfaceVariant =
        new DayNightColorProvider(ColorKt.Color(4283123264L), ColorKt.Color(4290955716L));
}
