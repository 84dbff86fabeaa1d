/*
 * Provides one of two small composable slots as a function taking a composer and a changed flag.
 * Variant 0 is a Save TextButton whose click handler is built from the model, editingId and
 * onConfirm; variant 1 draws a ToolbarToggle. Each constructor sets only its own variant's fields
 * and leaves the rest null for !! to unwrap.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticLambda0`

class ExpenseLogSyntheticLambda11 private constructor(
    private val classId: Int,
    private val enabled: Boolean,
    private val model: ExpenseLogUiModel?,
    private val icon: ImageVector?,
    private val editingId: MutableState<String?>?,
    private val description: String?,
    private val onConfirm: Function1<String, Unit>?,
    private val onToggle: Function0<Unit>?,
) : (Any?, Any?) -> Unit {
    /**
     * Always builds variant 0, so icon, description and onToggle stay null.
     */
    constructor(
        enabled: Boolean,
        model: ExpenseLogUiModel,
        editingId: MutableState<String?>,
        onConfirm: Function1<String, Unit>,
    ) : this(
        classId = 0,
        enabled = enabled,
        model = model,
        icon = null,
        editingId = editingId,
        description = null,
        onConfirm = onConfirm,
        onToggle = null,
    )

    // The variant argument is ignored; this constructor always builds variant 1.
    constructor(
        icon: ImageVector,
        description: String,
        enabled: Boolean,
        onToggle: Function0<Unit>,
        variant: Int,
    ) : this(
        classId = 1,
        enabled = enabled,
        model = null,
        icon = icon,
        editingId = null,
        description = description,
        onConfirm = null,
        onToggle = onToggle,
    )

    private val confirmButton: @Composable () -> Unit = {
        TextButton(
            onClick = remember(model, editingId, onConfirm) {
                // Remembered with model, editingId and onConfirm as keys, so the handler is
                // recreated only when one of them changes.
                `WorkerUpdater$$ExternalSyntheticLambda0`(model!!, onConfirm!!, editingId!!, 8) as Function0<Unit>
            },
            enabled = enabled,
        ) {
            Text("Save")
        }
    }

    private val toolbarToggle: @Composable () -> Unit = {
        ToolbarToggle(icon!!, description!!, enabled, onToggle!!)
    }

    // Runs the composable body of this variant with the caller's composer.
    override fun invoke(
        composer: Any?,
        changed: Any?,
    ) {
        // classId 0 selects the Save button; every other value selects the toolbar toggle. The
        // chosen body is called with the caller's composer and the changed value cast to Int.
        val content: Any = when (classId) {
            0 -> confirmButton
            else -> toolbarToggle
        }
        (content as Function2<Composer, Int, Unit>)(composer as Composer, changed as Int)
    }
}
