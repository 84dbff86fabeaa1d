package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.sytetro.lite.data.NoteWithLabels

// Restart lambda for CreatedNoteRecordCard.
class NoteCardsSyntheticLambda8(
    @JvmField val noteWithLabels: NoteWithLabels,
    @JvmField val primaryFlag: Boolean,
    @JvmField val firstCallback: Function1<Any?, Any?>,
    @JvmField val secondCallback: Function1<Any?, Any?>,
    @JvmField val secondaryFlag: Boolean,
    @JvmField val thirdCallback: Function1<Any?, Any?>,
    @JvmField val fourthCallback: Function1<Any?, Any?>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Re-invokes with the captured flags, with the low bit set, and defaultFlags unchanged. The
     * four callbacks share one type, so swapping their order would still compile and would wire
     * the wrong handlers.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        CreatedNoteRecordCard(noteWithLabels, primaryFlag, firstCallback, secondCallback, secondaryFlag,
            thirdCallback, fourthCallback, composer, updatedFlags, defaultFlags)
        return Unit
    }
}
