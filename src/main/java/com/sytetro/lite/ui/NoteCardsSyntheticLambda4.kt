/*
 * A composable restart lambda. Invoking it calls GeneratedRollupRecordCard again with the
 * snapshot, flag, callback and modifier captured at construction.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sytetro.lite.semantic.RollupSnapshot

// Re-runs GeneratedRollupRecordCard with the captured arguments; the flags are not used.
class NoteCardsSyntheticLambda4(
    @JvmField val snapshot: RollupSnapshot,
    @JvmField val flag: Boolean,
    @JvmField val callback: Function1<Any?, Any?>,
    @JvmField val modifier: Modifier,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int,
) {

    @Composable
    operator fun invoke() {
        GeneratedRollupRecordCard(snapshot, flag, callback, modifier)
    }
}
