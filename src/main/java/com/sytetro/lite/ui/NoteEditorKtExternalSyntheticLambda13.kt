@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sytetro.lite.ui

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.paragraph.type.ConfigurableListLevel
import com.mohamedrejeb.richeditor.paragraph.type.DefaultParagraph
import com.mohamedrejeb.richeditor.paragraph.type.UnorderedList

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
                // Passes the current value back through updateTextFieldValue, so the text itself
                // is unchanged.
                state.updateTextFieldValue(state.textFieldValue)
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
                // Toggle a bullet list on the selected paragraphs; the first paragraph decides the direction
                val state = `f$0`
                val paragraphs = state.getRichParagraphListByTextRange(state.textFieldValue.selection)
                if (paragraphs.isNotEmpty()) {
                    val removing = paragraphs.first().type is UnorderedList
                    val size = paragraphs.size
                    // Each change is written back before the next paragraph, because
                    // updateParagraphType reads state.textFieldValue. Mixed selections only move
                    // one way: [bullet, plain] drops the bullet and leaves the plain line as it
                    // is.
                    for (i in 0 until size) {
                        val paragraph = paragraphs[i]
                        if (removing) {
                            if (paragraph.type is UnorderedList) {
                                state.updateTextFieldValue(
                                    state.updateParagraphType(
                                        paragraph,
                                        DefaultParagraph(),
                                        state.textFieldValue,
                                    )
                                )
                            }
                        } else {
                            val type = paragraph.type
                            if (type !is UnorderedList) {
                                // Paragraphs not found in richParagraphList are left alone.
                                val index = state.richParagraphList.indexOf(paragraph)
                                if (index != -1) {
                                    // Keeps the nesting level of a list type that has one; any
                                    // other type starts at level 1.
                                    val level = if (type is ConfigurableListLevel) type.level else 1
                                    state.updateTextFieldValue(
                                        state.adjustOrderedListsNumbers(
                                            index,
                                            1,
                                            state.updateParagraphType(
                                                paragraph,
                                                UnorderedList(state.config, level),
                                                state.textFieldValue,
                                            ),
                                            emptyMap(),
                                        )
                                    )
                                }
                            }
                        }
                    }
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
