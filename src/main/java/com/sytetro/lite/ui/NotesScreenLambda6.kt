package com.sytetro.lite.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

// Recomposition entry for the section header (classId 0) or the empty-notes message (any other classId).
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda6(
    private val text: String,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerObject: Any?, changedObject: Any?): Any? {
        composerObject as ComposerImpl

        changedObject as Int

        when (classId) {
            0 -> {

                // Setting bit 0 forces the restarted header to run its body rather than skip it.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)

                TagChipsKt.SectionHeader(text, composerObject, updateChangedFlags)
            }
            else -> {

                // Same forced restart as the header branch, using the empty-state composable.
                val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(flags or 1)

                TagChipsKt.EmptyNotesState(text, composerObject, updateChangedFlags2)
            }
        }

        return Unit
    }
}
