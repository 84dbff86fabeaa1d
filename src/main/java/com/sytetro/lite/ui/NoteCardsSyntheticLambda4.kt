package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.sytetro.lite.semantic.RollupSnapshot

// Restart lambda for GeneratedRollupRecordCard.
class NoteCardsSyntheticLambda4(
    @JvmField val snapshot: RollupSnapshot,
    @JvmField val flag: Boolean,
    @JvmField val callback: Function1<Any?, Any?>,
    @JvmField val modifier: Modifier,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Re-invokes with the captured flags, with the low bit set, and passes defaultFlags unchanged.
     * This way defaulted parameters resolve as in the call that created this lambda.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        GeneratedRollupRecordCard(snapshot, flag, callback, modifier, composer, updatedFlags, defaultFlags)
        return Unit
    }
}
