/*
 * Renders small text for one stored amount in one of three layouts chosen by classId: a single
 * Material text line with the raw number, a Glance row with a weighted label beside the formatted
 * total, or a Glance label stacked over a larger formatted total. Each branch reads the composer
 * and change mask from its arguments and decides whether to draw; otherwise it skips to the end of
 * its group so the earlier output stays. classId and amount are fixed at construction, so an
 * instance always draws the same layout.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.unit.sp
import androidx.glance.layout.RowScopeImplInstance
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import com.sytetro.lite.widget.QuickCaptureGlanceColors
import com.sytetro.lite.widget.formatWidgetMoney

class LedgerMiniAppLambda44(
    @JvmField val classId: Int,
    @JvmField val amount: Long
) : Function3<Any?, Any?, Any?, Any?> {
    // classId selects which of the merged lambda bodies runs
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // The composer is asked to run the body using the low force bit and whether bits
                // 0x11 hold anything other than 0x10 alone; with only 0x10 and no force bit, it
                // may skip.
                if (composer.shouldExecute(changed and 0x01, (changed and 0x11) != 0x10)) {
                    // amount is inserted as a plain Long, so 42 shows as "Open source note 42"
                    // without money formatting.
                    TextKt.Text__4IGK_g("Open source note $amount", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x1FFFE)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val rowScope = p1 as RowScopeImplInstance
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // Zero in bits 0x06 means the caller did not say whether the row scope changed, so
                // it is checked here: bit 0x08 picks instance comparison over plain changed, and
                // the result sets 0x04 for changed or 0x02 for same.
                if ((changed and 0x06) == 0) {
                    val scopeChanged = if ((changed and 0x08) == 0) composer.changed(rowScope) else composer.changedInstance(rowScope)
                    changed = changed or (if (scopeChanged) 0x04 else 0x02)
                }

                // Example: an incoming 0x10 with an unchanged scope becomes 0x12, which matches
                // and lets the composer skip; a changed scope gives 0x14, masked to 0x10, so the
                // text is redrawn.
                if (composer.shouldExecute(changed and 0x01, (changed and 0x13) != 0x12)) {
                    // defaultWeight lets the label fill the space left in the row, pushing the
                    // total to the end.
                    androidx.glance.text.TextKt.Text("Quick capture", rowScope.defaultWeight(), TextStyle(color = QuickCaptureGlanceColors.onSurfaceVariant, fontSize = 11.sp), 0, composer, 0x06, 0x08)
                    androidx.glance.text.TextKt.Text("Today " + formatWidgetMoney(amount), null, TextStyle(color = QuickCaptureGlanceColors.onBackground, fontSize = 12.sp, fontWeight = FontWeight.Medium), 1, composer, 0x0C00, 0x02)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x01, (changed and 0x11) != 0x10)) {
                    // Same label and total as the row layout, but stacked, with the total at
                    // 20.sp.
                    androidx.glance.text.TextKt.Text("Today", null, TextStyle(color = QuickCaptureGlanceColors.onSurfaceVariant, fontSize = 11.sp), 0, composer, 0x06, 0x0A)
                    androidx.glance.text.TextKt.Text(formatWidgetMoney(amount), null, TextStyle(color = QuickCaptureGlanceColors.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Medium), 1, composer, 0x0C00, 0x02)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
