package com.sytetro.lite.voice

/** Phase of voice capture. IDLE and ERROR have nothing running. */
enum class VoicePhase { IDLE, LISTENING, PROCESSING, RESTARTING, ERROR }

/** What the UI shows of voice capture; [isAvailable] is whether the device has a speech recogniser. */
data class VoiceCaptureState(val phase: VoicePhase = VoicePhase.IDLE, val isAvailable: Boolean = false)
