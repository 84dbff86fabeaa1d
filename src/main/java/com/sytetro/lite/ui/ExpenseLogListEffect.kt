/*
 * Runs as a coroutine effect using snapshot values of `completedWriteCount`, `isSaving` and
 * `errorMessage`. It reads and resets three shared states: `pendingEdit`, `submittedWriteCount`
 * and `editTargetId`.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Clears the pending edit once a newer write has completed, or once saving stopped with an error.
 */
class ExpenseLogListEffectKt(
    val completedWriteCount: Long,
    val isSaving: Boolean,
    val errorMessage: String?,
    val pendingEdit: MutableState<Boolean>,
    val submittedWriteCount: MutableState<Long>,
    val editTargetId: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (pendingEdit.value) {
            // The submitted count is read as any Number and widened to Long.
            val submitted = (submittedWriteCount.value as Number).toLong()
            // Say submitted is 3. A completed count of 4 clears both the pending flag and the
            // target and returns; a completed count of 3 leaves them as they are.
            if (completedWriteCount > submitted) {
                pendingEdit.value = false
                editTargetId.value = null
                return
            }
        }
        // If a pending edit was not cleared by a newer write, it is dropped only once saving has
        // stopped and an error is present. Unlike the success path, this leaves `editTargetId`
        // set.
        if (pendingEdit.value && !isSaving && errorMessage != null) {
            pendingEdit.value = false
        }
    }
}
