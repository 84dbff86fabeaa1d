/*
 * Re-runs `ExpenseLogList` with the eight captured values each time it is invoked with a composer.
 * This lets that composable be composed again with the same arguments.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Restarts the expense log list with the captured arguments. */
class ExpenseLogLambda6(
    val items: List<*>,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val options: List<*>,
    val onAction: Function1<*, *>,
    val onSubmit: Function6<*, *, *, *, *, *, *>,
    val errorMessage: String?,
    val completedWriteCount: Long,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed flags passed on are derived from the constant 1, not from the `changed`
        // argument that `invoke` receives.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        AskScreenKt.ExpenseLogList(
            items, firstFlag, secondFlag, options, onAction, onSubmit, errorMessage, completedWriteCount,
            composer, updateChangedFlags
        )
    }
}
