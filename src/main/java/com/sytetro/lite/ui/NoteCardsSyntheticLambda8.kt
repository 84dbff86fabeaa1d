package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import com.sytetro.lite.data.NoteWithLabels

// Re-runs CreatedNoteRecordCard with the captured arguments; the flags are not used.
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
) {

    /**
     * The four callbacks share one type, so swapping their order would still compile and would
     * wire the wrong handlers.
     */
    @Composable
    operator fun invoke() {
        CreatedNoteRecordCard(noteWithLabels, primaryFlag, firstCallback, secondCallback, secondaryFlag,
            thirdCallback, fourthCallback)
    }
}
