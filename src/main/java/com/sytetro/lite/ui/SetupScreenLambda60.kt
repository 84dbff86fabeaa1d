/*
 * Builds the item list of the setup LazyColumn: one header item that every section gets, then only
 * the cards whose section check matches. Each card is a separate LazyListScope.item. Its content
 * constructs an invocable object from the captured values and invokes it with the item scope.
 * Apart from section and state.checkpoints, every constructor parameter is simply forwarded to one
 * of those objects. The order of the if-blocks sets the on-screen order inside a section, and some
 * sections are spread over several blocks.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/** Setup [LazyColumn] body; section cards appear only for the selected [section]. */
class SetupScreenLambda60(
    private val section: SetupSection,
    private val state: LedgerUiState,
    private val onAction2: (Any?) -> Unit,
    private val tagCount: Int,
    private val tagsExpanded: MutableState<Boolean>,
    private val onAction5: (Any?) -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val onAction9: (Any?) -> Unit,
    private val state10: MutableState<Any?>,
    private val onAction11: (Any?) -> Unit,
    private val onAction12: (Any?) -> Unit,
    private val onAction13: (Any?) -> Unit,
    private val onAction14: (Any?) -> Unit,
    private val state15: MutableState<Any?>,
    private val state16: MutableState<Any?>,
    private val action17: () -> Unit,
    private val action18: () -> Unit,
    private val action19: () -> Unit,
    private val action20: () -> Unit,
    private val action21: () -> Unit,
    private val action22: () -> Unit,
    private val state23: MutableState<Any?>,
    private val action24: () -> Unit,
    private val action25: () -> Unit,
    private val action26: () -> Unit,
    private val action27: () -> Unit,
    private val action28: () -> Unit,
    private val state29: MutableState<Any?>,
    private val isEnabled: Boolean,
    private val label31: String,
    private val state32: MutableState<Any?>,
    private val onAction33: (Any?) -> Unit,
    private val onAction34: (Any?) -> Unit,
    private val onAction35: (Any?) -> Unit,
    private val onAction36: (Any?) -> Unit,
    private val onAction37: (Any?) -> Unit,
    private val onAction38: (Any?) -> Unit,
    private val onAction39: (Any?) -> Unit,
    private val onAction40: (Any?) -> Unit,
    private val onAction41: (Any?) -> Unit,
    private val onAction42: (Any?) -> Unit,
    private val onAction43: (Any?) -> Unit,
    private val action44: () -> Unit,
    private val action45: () -> Unit,
    private val action46: () -> Unit,
    private val action47: () -> Unit,
    private val action48: () -> Unit,
    private val action49: () -> Unit,
    private val onAction50: (Any?) -> Unit,
    private val state51: MutableState<Any?>,
    private val state52: MutableState<Any?>,
    private val state53: MutableState<Any?>,
    private val action54: () -> Unit,
    private val state55: MutableState<Any?>,
    private val action56: () -> Unit,
    private val action57: () -> Unit,
    private val onAction58: (Any?) -> Unit,
    private val action59: () -> Unit,
    private val onAction60: (Any?) -> Unit,
    private val onAction61: (Any?) -> Unit,
    private val state62: MutableState<Any?>,
    private val onAction63: (Any?) -> Unit,
    private val onAction64: (Any?) -> Unit,
    private val state65: MutableState<Any?>,
    private val action66: () -> Unit,
    private val state67: MutableState<Any?>,
    private val action68: () -> Unit,
    private val state69: MutableState<Any?>,
    private val label70: String,
    private val state71: MutableState<Any?>
) : Function1<LazyListScope, Unit> {

    // Runs with the LazyColumn's LazyListScope. Each card object is created inside its item's
    // content, so it is built when that item is composed rather than when the list is declared.
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item {
            // This is always the first item, whatever the section. Its integer argument and
            // onAction2 are forwarded unchanged.
            AskScreenLambda6(11, section, onAction2).invoke(this)
        }

        // Only TAGS gets the tag card. tagCount and tagsExpanded feed its description text and its
        // open or closed state.
        if (section == SetupSection.TAGS) {
            LazyColumn.item {
                SetupScreenLambda80(tagCount, tagsExpanded, state, onAction5, action6, action7, action8, onAction9).invoke(this)
            }
        }

        // AI is split over three blocks, so its items appear as: this card, then the
        // SetupScreenLambda83 card, then the NoteEditorLambda11, AskScreenLambda37, optional
        // checkpoint and SetupScreenLambda3 items.
        if (section == SetupSection.AI) {
            LazyColumn.item {
                NotesScreenLambda41(state10, state, onAction11, onAction12, onAction13, onAction14).invoke(this)
            }
        }

        // DATA has a single card, which receives fifteen captured state holders and actions in
        // this exact order.
        if (section == SetupSection.DATA) {
            LazyColumn.item {
                AskScreenLambda61(state15, state, state16, action17, action18, action19, action20, action21, action22, state23, action24, action25, action26, action27, action28).invoke(this)
            }
        }

        if (section == SetupSection.AI) {
            LazyColumn.item {
                SetupScreenLambda83(state29, state, isEnabled, label31, state32, onAction33, onAction34, onAction35, onAction36, onAction37, onAction38, onAction39, onAction40, onAction41, onAction42, onAction43, action44, action45, action46, action47, action48, action49, onAction50).invoke(this)
            }
        }

        // GENERAL and SECURITY each get an AskScreenLambda4 item, built from their own state
        // holder and integer. GENERAL adds three more items in a later block, so this one comes
        // first for it.
        if (section == SetupSection.GENERAL) {
            LazyColumn.item {
                AskScreenLambda4(state51, 12).invoke(this)
            }
        }

        if (section == SetupSection.SECURITY) {
            LazyColumn.item {
                AskScreenLambda4(state52, 13).invoke(this)
            }
        }

        // These three items follow the GENERAL item above, in this order.
        if (section == SetupSection.GENERAL) {
            LazyColumn.item {
                AskScreenLambda6(13, state53, action54).invoke(this)
            }

            LazyColumn.item {
                NotesScreenLambda50(state, state55, action56, action57, onAction58, action59, onAction60).invoke(this)
            }

            LazyColumn.item {
                NoteEditorLambda12(state, onAction61, 5).invoke(this)
            }
        }

        if (section == SetupSection.AI) {
            LazyColumn.item {
                NoteEditorLambda11(state62, state, onAction63, onAction64, 9).invoke(this)
            }

            LazyColumn.item {
                AskScreenLambda37(state65, state, action66, state67, action68).invoke(this)
            }

            // The checkpoint item is left out when state.checkpoints is empty, so an AI section
            // without checkpoints has one item fewer. The list is read while the items are being
            // declared.
            if (state.checkpoints.isNotEmpty()) {
                LazyColumn.item {
                    AskScreenLambda6(12, state, state69).invoke(this)
                }
            }

            // This item is always last in the AI section.
            LazyColumn.item {
                SetupScreenLambda3(label70, state71, state).invoke(this)
            }
        }
    }
}
