package com.sytetro.lite.ui

import com.sytetro.lite.voice.VoicePhase
import kotlinx.coroutines.flow.update

/**
 * Voice capture: the header's microphone dictates into the note being written on the Write tab,
 * the meal form's into the meal text on Health › Nutrition. Both go through the view model's
 * [LedgerViewModel.voiceController], one capture at a time.
 */

/** The voice phase the header's microphone shows. */
val LedgerUiState.voicePhase: VoicePhase get() = voice.phase

/** The header's microphone is usable when the device has a speech recogniser. */
val LedgerUiState.voiceControlVisible: Boolean get() = voice.isAvailable

/**
 * [text] with [spoken] after it, one space between; blank [text] gives [spoken] alone. A note body
 * is the editor's HTML, so the words go inside its last paragraph.
 */
private fun appendSpoken(text: String, spoken: String) = when {
    text.isBlank() -> spoken
    text.endsWith("</p>") -> text.removeSuffix("</p>") + " $spoken</p>"
    else -> "$text $spoken"
}

/** A running capture ([phase] neither IDLE nor ERROR) is stopped; otherwise one starts and its words go to [onText]. */
private fun LedgerViewModel.toggleCapture(phase: VoicePhase, onText: (String) -> Unit) {
    if (phase != VoicePhase.IDLE && phase != VoicePhase.ERROR) {
        voiceController.stop()
        return
    }
    _uiState.update { it.copy(voicePermissionDenied = false) }
    voiceController.start({ next -> _uiState.update { it.copy(voice = it.voice.copy(phase = next)) } }, onText)
}

/**
 * The header's microphone. The words go into the note being written; from another tab a new
 * note opens on the Write tab first, as the header's new-note button does.
 */
fun LedgerViewModel.toggleVoiceCapture(phase: VoicePhase) {
    if ((phase == VoicePhase.IDLE || phase == VoicePhase.ERROR) && _uiState.value.selectedTab != AppTab.COMPOSE) {
        selectTab(AppTab.COMPOSE)
        startNote()
    }
    toggleCapture(phase) { spoken -> updateComposeBody(appendSpoken(_uiState.value.composeBody, spoken)) }
}

/** The answer to the header microphone's permission request: refused, nothing starts. */
fun LedgerViewModel.onRecordAudioPermissionResult(granted: Boolean) {
    if (granted) toggleVoiceCapture(_uiState.value.voice.phase) else _uiState.update { it.copy(voicePermissionDenied = true) }
}

/** The meal form's microphone on Health › Nutrition: the words go into the meal text. */
fun LedgerViewModel.toggleHealthVoiceCapture(section: HealthSection) {
    if (section != HealthSection.NUTRITION) return
    toggleCapture(_uiState.value.voice.phase) { spoken -> updateCalorieDraft(appendSpoken(_uiState.value.calorieDraft, spoken)) }
}

/** The answer to the meal form microphone's permission request: refused, nothing starts. */
fun LedgerViewModel.onHealthRecordAudioPermissionResult(granted: Boolean) {
    if (granted) toggleHealthVoiceCapture(_uiState.value.healthSection) else _uiState.update { it.copy(voicePermissionDenied = true) }
}
