/*
 * Re-invokes one of two composables with its stored arguments. With classId 0 it calls
 * SourceNotesFilterCard with the count and the clear callback; with classId 1 it calls
 * ReceiptScanningDialog with the dismiss callback.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

// Recomposition entry points; classId picks which composable is called again.
class NotesFiltersLambda1 : Function2<Any?, Any?, Any?> {
    @JvmField val classId: Int
    /**
     * Holds a note count when classId is 0 and change flags when classId is 1.
     */
    @JvmField val number: Int
    @JvmField val action: Function0<Unit>

    /**
     * The changed argument is not stored; this branch always passes a flags value of 1.
     */
    constructor(sourceNoteCount: Int, changed: Int, onClear: Function0<Unit>) {
        classId = 0
        number = sourceNoteCount
        action = onClear
    }

    constructor(changed: Int, onDismiss: Function0<Unit>) {
        classId = 1
        action = onDismiss
        number = changed
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerImpl
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                TagChipsKt.SourceNotesFilterCard(number, action, composer, updateChangedFlags)
            }
            else -> {
                // Forces bit 0 on; for example, stored flags of 6 become 7.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                TagChipsKt.ReceiptScanningDialog(action, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
