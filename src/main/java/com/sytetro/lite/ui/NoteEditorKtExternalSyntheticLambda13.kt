@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sytetro.lite.ui

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.mohamedrejeb.richeditor.model.RichTextState

/**
 * `$r8$classId` picks the action. Cases 0 and else are opposite checks on whether the text is
 * empty, and the rest edit the rich text.
 */
class NoteEditorKtExternalSyntheticLambda13(
    @JvmField val `f$0`: RichTextState,
    @JvmField val `$r8$classId`: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (`$r8$classId`) {
            0 -> `f$0`.annotatedString.text.length == 0

            1 -> {
                val state = `f$0`
                // Writes the current selection back, so the text itself is unchanged (the
                // editor's own refresh, updateTextFieldValue, is internal to the library).
                state.selection = state.selection
                Unit
            }

            2 -> `f$0`.annotatedString

            3 -> {
                // Select the whole text, if there is any
                val state = `f$0`
                val text = state.annotatedString.text
                val range = if (text.length == 0) {
                    null
                } else {
                    // Only the end is used, so "abc" selects TextRange(0, 3). Empty text leaves
                    // the selection as it was.
                    NoteSelectionRange(text.length)
                }
                if (range != null) {
                    state.selection = TextRange(0, range.end)
                }
                Unit
            }

            4 -> {
                `f$0`.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold))
                Unit
            }

            5 -> {
                `f$0`.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic))
                Unit
            }

            6 -> {
                `f$0`.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline))
                Unit
            }

            7 -> {
                `f$0`.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough))
                Unit
            }

            8 -> {
                // Toggle a bullet list on the selected paragraphs; the paragraph at the selection
                // decides the direction: a bullet is dropped, anything else becomes a bullet
                // (through the library's public list calls).
                val state = `f$0`
                if (state.isUnorderedList) {
                    state.removeUnorderedList()
                } else {
                    state.addUnorderedList()
                }
                Unit
            }

            9 -> {
                `f$0`.decreaseListLevel()
                Unit
            }

            10 -> {
                `f$0`.increaseListLevel()
                Unit
            }

            else -> `f$0`.annotatedString.text.length > 0
        }
    }
}
