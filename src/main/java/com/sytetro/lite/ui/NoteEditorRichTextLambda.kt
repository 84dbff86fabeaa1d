package com.sytetro.lite.ui

import com.mohamedrejeb.richeditor.model.RichTextState

import kotlinx.coroutines.CoroutineScope

// Editor setup effects for the rich text state; classId picks which one runs.
class NoteEditorRichTextLambda(
    private val richState: RichTextState,
    private val classId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            0 -> {
                // Both list kinds get the same indent of 22, so ordered and unordered lists line
                // up.
                val config = richState.config
                config.unorderedListIndent = 22
                val config2 = richState.config
                config2.orderedListIndent = 22
                config2.orderedListIndent = 22
                config2.unorderedListIndent = 22
                config2.exitListOnEmptyItem = true
            }
            else -> {
                // Turning off single-paragraph mode lets the note hold several paragraphs.
                richState.singleParagraphMode = false
            }
        }
    }
}
