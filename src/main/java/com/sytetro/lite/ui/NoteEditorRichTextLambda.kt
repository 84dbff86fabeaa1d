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
                // Leaving a list on an empty item is the editor's own behaviour in this version,
                // which has no exitListOnEmptyItem switch.
            }
            else -> {
                // Multi-paragraph mode is the state's default (singleParagraphMode is internal to
                // the library and starts false), so the note can hold several paragraphs.
            }
        }
    }
}
