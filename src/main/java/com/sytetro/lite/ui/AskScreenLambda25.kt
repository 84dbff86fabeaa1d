/*
 * Routes a two-argument callback to one of five bodies by kind, and casts six untyped slots to the
 * types each body needs. The two secondary constructors fix the kind: one gives 0, the budget ask
 * card, and the other gives 4, the voice capture panel, and each also maps its parameters into the
 * slots. Kind 1 closes an HTML tag while rich-text paragraphs are built. Kind 2 lays out the
 * expense category form, and kind 3 draws a Save button. Each slot must hold the type its branch
 * casts to, because a mismatch only throws ClassCastException when invoke runs.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mohamedrejeb.richeditor.model.RichSpan
import com.mohamedrejeb.richeditor.paragraph.RichParagraph
import com.mohamedrejeb.richeditor.parser.html.htmlBlockElements
import com.mohamedrejeb.richeditor.parser.html.skippedHtmlElements
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Lambda state holder for Compose call-site functional interfaces.
@Suppress("UNCHECKED_CAST")
class AskScreenLambda25(
    private val state: Any?,
    private val function: Any?,
    private val function2: Any?,
    private val function3: Any?,
    private val function1: Any?,
    private val function4: Any?,
    private val kind: Int
) : (Any?, Any?) -> Unit {
    // Always the voice capture panel; the passed kind is not used.
    constructor(
        kind: Int,
        state: LedgerUiState,
        function: Function0<*>,
        function1: Function0<*>,
        function2: Function0<*>,
        function3: Function1<*, *>,
        function4: Function1<*, *>
    ) : this(state, function3, function4, function2, function, function1, 4)

    // Always the budget ask card; the passed kind is not used.
    constructor(
        state: LedgerUiState,
        function: Function1<*, *>,
        function1: Function0<*>,
        function2: Function1<*, *>,
        function3: Function1<*, *>,
        function4: Function0<*>,
        kind: Int
    ) : this(state, function, function2, function3, function1, function4, 0)

    /**
     * Only kind 1 reads the arguments, taking the closing tag name from first; second is never
     * read.
     */
    override fun invoke(first: Any?, second: Any?) {
        // Kind 4 and any kind not listed fall to the else branch and show the voice capture panel.
        when (kind) {
            0 -> BudgetAskCard(state as LedgerUiState, function as (Any?) -> Unit, function1 as () -> Unit, function2 as (Any?) -> Unit, function3 as (Any?) -> Unit, function4 as () -> Unit)
            1 -> {
                    val tagName = first as String
                    val replacementStack = state as ArrayList<Any?>
                    val replacement = function as ArrayList<RichParagraph>
                    val listStack = function2 as StringBuilder
                    val listIndexStack = function3 as MutableSet<Int>
                    val parent = function1 as Ref.ObjectRef<RichSpan?>
                    val skipLevel = function4 as Ref.IntRef
                    // Drops the entry pushed when this tag opened; on an empty stack
                    // removeLastOrNull leaves it unchanged.
                    replacementStack.removeLastOrNull()
                    val lastReplacement = replacement.lastOrNull()
                    // Is false when there are no paragraphs yet, so the first closing block tag
                    // always adds a paragraph.
                    val isLastReplacementEmpty = lastReplacement?.isBlank() == true
                    val isBlockElement = htmlBlockElements.contains(tagName)
                    // Closing a block element other than li starts a new paragraph unless the last
                    // one is still blank. With paragraphs [A], closing p appends a paragraph at
                    // index 1 that has A's style, and records index 1.
                    if (isBlockElement && tagName != "li" && !isLastReplacementEmpty) {
                        listStack.append(' ')
                        replacement.add(
                            if (replacement.isEmpty()) RichParagraph()
                            else RichParagraph(paragraphStyle = replacement.last().paragraphStyle)
                        )
                        listIndexStack.add(replacement.lastIndex)
                        // Clears the current span so that later text goes into the new paragraph
                        // and not into the closed tag's span.
                        parent.element = null
                    }
                    // Closing a list lowers the nesting level but never below 0, so an unmatched
                    // ul at level 0 stays at 0.
                    if (tagName == "ul" || tagName == "ol") {
                        skipLevel.element = (skipLevel.element - 1).coerceAtLeast(0)
                    } else if (!skippedHtmlElements.contains(tagName) && tagName != "br") {
                        // Any other tag that is not skipped, and is not br, moves the current span
                        // up to its parent; a null span stays null.
                        parent.element = parent.element?.parent
                    }
                }
            2 -> {
                    // List is covariant, so this fits any element type CategoryDropdown expects
                    val categories = state as List<Nothing>
                    val expenseCategoryOptions = function as MutableState<String>
                    val categorySelectedId = function2 as MutableState<Long>
                    val customCategoryName = function3 as MutableState<String>
                    val extraText = function1 as MutableState<String>
                    val categoryError = function4 as State<String?>
                    // Places the fields 12 dp apart and aligned to the start; each text field
                    // writes every edit straight back into its own MutableState.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        OutlinedTextField(
                            value = expenseCategoryOptions.value,
                            onValueChange = { expenseCategoryOptions.value = it },
                            label = { Text("Receipt picture") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        // The dropdown shows the stored selected id and replaces it with whichever
                        // id the user picks.
                        CategoryDropdown(categories, categorySelectedId.value) { categorySelectedId.value = it }
                        OutlinedTextField(
                            value = customCategoryName.value,
                            onValueChange = { customCategoryName.value = it },
                            label = { Text("Custom category") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = extraText.value,
                            onValueChange = { extraText.value = it },
                            label = { Text("Error") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true
                        )
                        // The error line is shown only while categoryError holds a non-null
                        // message.
                        categoryError.value?.let {
                            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            // onSaveSecret runs only on click, not while composing, and gets the scope, store,
            // metadata, callback and both MutableState slots as given.
            3 -> Button(onClick = { onSaveSecret(state as CoroutineScope, function as SecretsStore, function2 as SecretMetadata, function1 as () -> Unit, function3 as MutableState<Any?>, function4 as MutableState<Any?>) }) {
                    Text("Save")
                }
            else -> VoiceCapturePanel(state as LedgerUiState, function1 as () -> Unit, function4 as () -> Unit, function as (Any?) -> Unit, function3 as () -> Unit, function2 as (Any?) -> Unit)
        }
    }
}
