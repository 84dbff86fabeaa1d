/*
 * A composable that puts the new-note voice controls inside a collapsible card titled Voice, with
 * a subtitle that follows the current voice phase. The caller owns the expanded flag, and the
 * toggle flips its value in place, which triggers recomposition.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun NotesVoiceSection(
    state: LedgerUiState,
    expanded: MutableState<Boolean>,
    onVoiceStart: () -> Unit,
    onVoiceStop: () -> Unit,
    onVoiceTranscriptChange: (String) -> Unit,
    onVoiceDiscard: () -> Unit,
    onVoiceLanguageChange: (String) -> Unit,
) {
    // RECORDING reads as listening, TRANSCRIBING and REFINING share one processing label, and any
    // other phase falls back to the generic description.
    val subtitle = when (state.voice.phase) {
        VoicePhase.RECORDING -> "Listening"
        VoicePhase.TRANSCRIBING, VoicePhase.REFINING -> "Processing voice"
        else -> "Voice capture settings and controls"
    }
    ExpandableSectionCard(
        title = "Voice",
        subtitle = subtitle,
        expanded = expanded.value,
        onToggleExpanded = { expanded.value = !expanded.value },
    ) {
        NewNoteScreenContent(
            state = state,
            onVoiceStart = onVoiceStart,
            onVoiceStop = onVoiceStop,
            onVoiceTranscriptChange = onVoiceTranscriptChange,
            onVoiceDiscard = onVoiceDiscard,
            onVoiceLanguageChange = onVoiceLanguageChange,
        )
    }
}
