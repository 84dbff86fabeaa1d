/*
 * Re-invokes one of two composables with its stored arguments. With classId 0 it calls
 * SourceNotesFilterCard with the count and the clear callback; with classId 1 it calls
 * ReceiptScanningDialog with the dismiss callback.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

// Recomposition entry points; classId picks which composable is called again.
class NotesFiltersLambda1 {
    @JvmField val classId: Int
    /**
     * Holds a note count when classId is 0 and the unused change flags when classId is 1.
     */
    @JvmField val number: Int
    @JvmField val action: Function0<Unit>

    /**
     * The changed argument is not stored.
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

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> SourceNotesFilterCard(number, action)
            else -> ReceiptScanningDialog(action)
        }
    }
}
