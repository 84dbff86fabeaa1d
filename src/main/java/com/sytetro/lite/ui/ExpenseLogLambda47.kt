package com.sytetro.lite.ui

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.filled.CheckKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Modifier$Companion`

/**
 * Button content: variant 0 is a save label, 1 a confirm label with a check icon,
 * any other an expand/collapse label.
 */
class ExpenseLogLambda47(val toggled: Boolean, val variant: Int) : Function3<RowScope, ComposerImpl, Int, Unit> {

    /**
     * Each branch emits only when shouldExecute allows it and otherwise skips to the group end.
     * This keeps the group balanced either way.
     */
    override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
        when (variant) {
            0 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // While toggled, the label reads "Saving…" instead of "Save".
                    TextKt.Text__4IGK_g(
                        if (toggled) "Saving\u2026" else "Save", null, 0L, 0L, null, 0L, null, 0L, 0, false,
                        0, 0, null, composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The icon has no content description because the text beside it already says
                    // what the button does.
                    IconKt.Icon_ww6aTOc(CheckKt.getCheck(), null, null, 0L, composer, 48, 12)
                    // An 8 wide gap sits between the check icon and the label.
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(`Modifier$Companion`.`$$INSTANCE`, 8f))
                    TextKt.Text__4IGK_g(
                        if (toggled) "Saving\u2026" else "Confirm", null, 0L, 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Here toggled means expanded, so the label offers the opposite action.
                    TextKt.Text__4IGK_g(
                        if (toggled) "Collapse" else "Expand", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0,
                        0, null, composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
