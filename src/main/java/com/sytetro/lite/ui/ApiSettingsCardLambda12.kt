package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

import com.sytetro.lite.api.ApiSettings

/**
 * Handles one access switch: [changeAccess] gets the switch value (or its inverse when [inverted])
 * together with an action that applies the original switch value through [update].
 */
internal fun onAccessSwitch(
    settings: ApiSettings,
    state: MutableState<Boolean>,
    checked: Boolean,
    inverted: Boolean,
    changeAccess: (Boolean, () -> Unit) -> Unit,
    update: (ApiSettings, MutableState<Boolean>, Boolean) -> Unit
) {
    // Only the value passed to changeAccess is inverted; update always receives the raw switch
    // value when the action runs.
    changeAccess(if (inverted) !checked else checked) { update(settings, state, checked) }
}
