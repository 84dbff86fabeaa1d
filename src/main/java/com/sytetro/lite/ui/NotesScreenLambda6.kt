package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

// Recomposition entry for the section header (classId 0) or the empty-notes message (any other classId).
@Suppress("unused", "UNUSED_PARAMETER")
class NotesScreenLambda6(
    private val text: String,
    private val flags: Int,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> SectionHeader(text)
            else -> EmptyNotesState(text)
        }
    }
}
