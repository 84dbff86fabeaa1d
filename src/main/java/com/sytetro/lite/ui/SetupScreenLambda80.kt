/*
 * Shows the tags card. Its description embeds the tag count, its open flag comes from a shared
 * MutableState, and its toggle flips that same state. Within a Column, it renders the labels
 * content built from the captured state and callbacks.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Expandable "Manage tags" card of the tags section. */
class SetupScreenLambda80(
    private val tagCount: Int,
    private val tagsExpanded: MutableState<Boolean>,
    private val state: LedgerUiState,
    private val onAction5: (Any?) -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val onAction9: (Any?) -> Unit
) {

    @Composable
    operator fun invoke(LazyItemScope: LazyItemScope) {
        // With tagCount 3 the text starts "3 custom note tags."
        val description = "$tagCount custom note tags. Notes can carry several; Ask can filter by them."
        val expanded = tagsExpanded.value
        // remember keyed on tagsExpanded keeps one toggle lambda per state holder across
        // recompositions. The lambda reads tagsExpanded.value at click time rather than using
        // expanded, so it never flips a stale value.
        val onToggle = remember(tagsExpanded) { { tagsExpanded.value = !tagsExpanded.value } }
        ExpandableSectionCard("Manage tags", description, expanded, onToggle) {
            Column { LabelsSectionContent(tagCount, state, action6, action7, action8, onAction5, onAction9)(this) }
        }
    }
}
