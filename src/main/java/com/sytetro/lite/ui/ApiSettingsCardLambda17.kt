package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

import com.sytetro.lite.api.ApiSettings

/** Turning high-risk mode off applies at once; turning it on first asks for confirmation. */
internal fun confirmHighRisk(settings: ApiSettings, enable: Boolean, requestConfirmation: (() -> Unit) -> Unit, mode: MutableState<Boolean>, onConfirmed: () -> Unit) {
    // Disabling writes settings and state here; enabling changes nothing yet and hands onConfirmed
    // to the confirmation request.
    if (!enable) { settings.setHighRiskMode(false); mode.value = false } else requestConfirmation(onConfirmed)
}
