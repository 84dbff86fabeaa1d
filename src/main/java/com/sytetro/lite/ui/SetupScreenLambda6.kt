/*
 * Decides whether the pending AI settings are saved at once or handed to onAction2 first. The
 * deciding test is whether a non-blank pending provider key differs from the key in the current
 * ledger state.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.data.LocalAiSettings

class SetupScreenLambda6(
    private val state: LedgerUiState,
    private val onAction2: (Any?) -> Unit,
    private val aiSettingsState: MutableState<LocalAiSettings>,
    private val onAction3: (Any?) -> Unit,
    private val onAction4: (Any?) -> Unit,
    private val onAction5: (Any?) -> Unit,
    private val onAction6: (Any?) -> Unit,
    private val onAction7: (Any?) -> Unit,
    private val onAction8: (Any?) -> Unit,
    private val onAction9: (Any?) -> Unit,
    private val onAction10: (Any?) -> Unit,
    private val onAction11: (Any?) -> Unit,
    private val onAction12: (Any?) -> Unit,
) : () -> Unit {

    /** Save AI settings immediately, asking first when a provider key changes. */
    override fun invoke() {
        val pendingSettings = aiSettingsState.value
        // The save action is built before the branch so that the same instance either runs now or
        // is passed on to run later. It holds the pendingSettings reference read just above, even
        // if aiSettingsState is reassigned before it runs.
        val saveAiSettings = SetupScreenLambda36(onAction3, pendingSettings, onAction4, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onAction12)

        val currentSettings = state.settings
        val pendingOpenAiKey = pendingSettings.openAiApiKey
        val pendingRolyCodeKey = pendingSettings.rolyCodeApiKey
        // A blank pending key never counts as a change, so clearing a key alone skips onAction2.
        // For example, pending "" against current "abc" gives false for that half, while pending
        // "xyz" against current "abc" gives true.
        val keyWillChange = (pendingOpenAiKey.isNotBlank() &&
            pendingOpenAiKey != currentSettings.openAiApiKey) ||
            (pendingRolyCodeKey.isNotBlank() &&
            pendingRolyCodeKey != currentSettings.rolyCodeApiKey)

        if (!keyWillChange) {
            saveAiSettings()
        } else {
            // onAction2 receives the save action itself as its argument, so when or whether the
            // settings get saved on this path is up to that callback.
            onAction2(saveAiSettings)
        }
    }
}
