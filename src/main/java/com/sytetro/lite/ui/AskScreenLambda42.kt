/*
 * Renders one small piece of UI chosen by an integer id fixed at construction, reading and handing
 * on a single shared MutableState<Any?>. Most branches remember a callback object, built from that
 * state and a numeric code, and pass it as the click handler of a TextButton or IconButton with a
 * matching label or icon. The other branches read state.value directly as a String, Boolean or
 * LedgerUiState to draw text, icons or input fields. The caller must pair each id with a state
 * whose value has the type that branch casts to, or the cast throws ClassCastException during
 * composition.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Both fields are set once: classId picks the branch on every composition, and state is both read
 * here and passed into the callback objects, which see the same MutableState instance.
 */
class AskScreenLambda42(private val state: MutableState<Any?>, private val classId: Int) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Ids 0 to 24 each have their own branch; any other id falls through to the else branch at
        // the end.
        when (classId) {
    0 -> {
        val query = state.value as String
        // The clear button is only composed for a non-empty query, so an empty string shows
        // nothing in this slot.
        if (query.length > 0)
        {
            // Keyed on state, so a new callback is built if a different MutableState instance is
            // passed in, while the same instance keeps the remembered one across recompositions.
            val clearQueryLambda = remember(state)
            {
                AskScreenLambda1(state, 13)
            }
            IconButton(clearQueryLambda) {
                clearQueryIcon()
            }
        }
    }
    1 -> {
        // Unkeyed remember keeps the callback built on first composition, so it stays tied to the
        // first state instance even if a different one is passed later.
        val clearNoteSearchLambda = remember {
            AskScreenLambda1(state, 5)
        }
        TextButton(clearNoteSearchLambda) {
            clearNoteSearchLabel()
        }
    }
    2 -> {
        val clearAskHistoryLambda = remember {
            AskScreenLambda1(state, 4)
        }
        TextButton(clearAskHistoryLambda) {
            clearAskHistoryLabel()
        }
    }
    3 -> {
        val clearAskLambda = remember {
            AskScreenLambda1(state, 6)
        }
        TextButton(clearAskLambda) {
            clearAskLabel()
        }
    }
    4 -> {
        val clearServerTokenLambda = remember(state) {
            AskScreenLambda1(state, 9)
        }
        TextButton(clearServerTokenLambda) {
            clearServerTokenLabel()
        }
    }
    5 -> {
        val cleanLibraryLambda = remember(state) {
            AskScreenLambda1(state, 28)
        }
        TextButton(cleanLibraryLambda) {
            cleanLibraryLabel()
        }
    }
    6 -> {
        val changeStorageLambda = remember(state) {
            AskScreenLambda1(state, 27)
        }
        TextButton(changeStorageLambda) {
            changeStorageLabel()
        }
    }
    7 -> {
        val backupLibraryLambda = remember(state) {
            AskScreenLambda1(state, 26)
        }
        TextButton(backupLibraryLambda) {
            backupLibraryLabel()
        }
    }
    8 -> {
        val clearComposeAutosaveDraftLambda = remember(state) {
            NoteCardsLambda6(state, 10)
        }
        TextButton(clearComposeAutosaveDraftLambda) {
            clearComposeAutosaveDraftLabel()
        }
    }
    9 -> {
        val clearCrashReportsLambda = remember(state) {
            NoteCardsLambda6(state, 15)
        }
        TextButton(clearCrashReportsLambda) {
            clearCrashReportsLabel()
        }
    }
    10 -> {
        // The label text and its colour both come from the same LedgerUiState snapshot; an ERROR
        // status draws it in the error colour and every other status in onSurfaceVariant, clipped
        // to one line with an ellipsis.
        val autosaveLabel = composeAutosaveLabel(state.value as LedgerUiState)
        Text(
          text = autosaveLabel,
          color = when ((state.value as LedgerUiState).composeAutosaveStatus) {
                        ComposeAutosaveStatus.ERROR -> MaterialTheme.colorScheme.error
                        else -> MaterialTheme.colorScheme.onSurfaceVariant
                      },
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = MaterialTheme.typography.bodyMedium
        )
    }
    11 -> {
        val clearNoteSearchNotesFiltersLambda = remember {
            NotesFiltersLambda10(state, 9)
        }
        TextButton(clearNoteSearchNotesFiltersLambda) {
            clearNoteSearchNotesFiltersLabel()
        }
    }
    12 -> {
        val clearDateFromLambda = remember {
            NotesFiltersLambda10(state, 23)
        }
        IconButton(clearDateFromLambda) {
            clearDateFromIcon()
        }
    }
    13 -> {
        val clearDateToLambda = remember {
            NotesFiltersLambda10(state, 24)
        }
        TextButton(clearDateToLambda) {
            clearDateToLabel()
        }
    }
    14 -> {
        val cancelClearDataLambda = remember(state) {
            NotesFiltersLambda10(state, 26)
        }
        TextButton(cancelClearDataLambda) {
            cancelClearDataLabel()
        }
    }
    15 -> {
        // A true value means the secret is currently shown, so the icon and its description offer
        // hiding it; false offers showing it.
        val valueVisible = state.value as Boolean
        Icon(
          imageVector = if (valueVisible) Icons.Filled.VisibilityOff
                    else Icons.Filled.Visibility,
          contentDescription = if (valueVisible) "Hide value"
                    else "Show value",
          modifier = Modifier.size(20.dp)
        )
    }
    16 -> {
        val backupStorageLambda = remember(state) {
            SetupScreenLambda1(state, 1)
        }
        TextButton(backupStorageLambda) {
            backupStorageLabel()
        }
    }
    17 -> {
        Column(
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.Start
        ) {
    // Explanatory text sits above the field in a column with 8dp spacing.
    Text(
              text = "The old value is overwritten, not kept. The name does not change.",
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.bodySmall
            )
    // Each edit goes through this remembered callback with code 8; the field itself only displays
    // state.value as a String.
    val onNewValueChange = remember(state) {
              SecurityUiLambda2(state, 8)
            }
    SecretValueField(
              value = state.value as String,
              onValueChange = onNewValueChange,
              label = "New value"
            )
        }
    }
    18 -> {
        // Draws the standard dropdown arrow, turned to match whether the menu is expanded.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = state.value as Boolean)
    }
    19 -> {
        // Pressing and holding the box reveals the value
        val pressHandler = remember {
              // Remembered without a key, so the same handler object is reused for the life of
              // this composition slot.
              SecretValueFieldPointerHandler(state, 0)
            }
        // Using Unit as the pointerInput key means the gesture block is not restarted on
        // recomposition; it keeps running with the handler remembered above.
        val holdToShowModifier = Modifier.size(48.dp).pointerInput(Unit, pressHandler)
        Box(
          modifier = holdToShowModifier,
          contentAlignment = Alignment.Center
        ) {
              // The icon reads state.value on each recomposition, so it flips between the two
              // visibility icons whenever the press handler changes the Boolean.
              Icon(
                imageVector = if (state.value as Boolean) Icons.Filled.VisibilityOff
                          else Icons.Filled.Visibility,
                contentDescription = "Hold to show value"
              )
          }
    }
    20 -> {
        val notesFiltersActionLambda = remember(state) {
            NotesFiltersLambda10(state, 29)
        }
        TextButton(notesFiltersActionLambda) {
            notesFiltersActionLabel()
        }
    }
    21 -> {
        val backupLedgerSetupLambda = remember(state) {
            SetupScreenLambda1(state, 27)
        }
        TextButton(backupLedgerSetupLambda) {
            backupLedgerSetupLabel()
        }
    }
    22 -> {
        Column(
          verticalArrangement = Arrangement.spacedBy(12.dp),
          horizontalAlignment = Alignment.Start
        ) {
    Text(
              text = "Rebuild replaces generated summaries in the selected range. Use Update for the normal incremental pass.",
              style = MaterialTheme.typography.bodyMedium
            )
    // Edits go through this callback with code 18, while the field renders state.value as a
    // String.
    val onTextChange = remember(state) {
              SecurityUiLambda2(state, 18)
            }
    // singleLine keeps the range input on one row.
    OutlinedTextField(
              value = state.value as String,
              onValueChange = onTextChange,
              modifier = Modifier.fillMaxWidth(),
              label = rebuildFieldLabel,
              placeholder = rebuildFieldPlaceholder,
              supportingText = rebuildFieldSupportingText,
              singleLine = true
            )
        }
    }
    23 -> {
        val backupSetupLambda = remember(state) {
            SetupScreenLambda1(state, 26)
        }
        TextButton(backupSetupLambda) {
            backupSetupLabel()
        }
    }
    24 -> {
        val restoreSetupLambda = remember(state) {
            SetupScreenLambda1(state, 25)
        }
        TextButton(restoreSetupLambda) {
            restoreSetupLabel()
        }
    }
    else -> {
        // Any id outside 0 to 24 renders the same dropdown arrow as id 18, so state.value must
        // still hold a Boolean here.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = state.value as Boolean)
    }
}
    }
}
