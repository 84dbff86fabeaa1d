/*
 * Wraps the AI connection settings in a collapsible section card that is drawn when the object is
 * invoked. The caller supplies the UI state, two expansion flags and the callbacks when it
 * constructs the object. The card's open state is read from and toggled in aiExpanded.
 * expandedState goes to the inner section as its manual-connection flag, so both flags stay owned
 * by the caller. Each callback is forwarded unchanged to AiConnectionSection under the same
 * parameter name, so all behaviour lives in the caller's lambdas.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Holds no state of its own; the two MutableState references are shared with the caller, so any
 * write to them is seen wherever they are read.
 */
class AiConnectionItem(
    private val aiExpanded: MutableState<Boolean>,
    private val ledgerState: LedgerUiState,
    private val isEnabled: Boolean,
    private val statusMessage: String,
    private val expandedState: MutableState<Boolean>,
    private val onLocalEndpointChange: (String) -> Unit,
    private val onLocalModelNameChange: (String) -> Unit,
    private val onRemoteEndpointChange: (String) -> Unit,
    private val onRemoteTokenChange: (String) -> Unit,
    private val onRemoteModelNameChange: (String) -> Unit,
    private val onOpenRouterModelChange: (String) -> Unit,
    private val onRefreshOpenRouterModelsChange: (Boolean) -> Unit,
    private val onTestRemoteMinimaxChange: (String) -> Unit,
    private val onRefreshRemoteMinimaxModelsChange: (Boolean) -> Unit,
    private val onLoadRemoteModelsChange: (String) -> Unit,
    private val onTestRemoteChange: (String) -> Unit,
    private val onLoadLocalModelsChange: () -> Unit,
    private val onTestLocalChange: () -> Unit,
    private val onTestLocalLiveChange: () -> Unit,
    private val onSavePrivateNetworkProfile: () -> Unit,
    private val onTestSavedPrivateNetworkProfile: () -> Unit,
    private val onRemovePrivateNetworkProfile: () -> Unit,
    private val onUsePrivateNetworkTarget: (PrivateNetworkTarget) -> Unit,
) {
    /**
     * Reads aiExpanded.value during composition, so Compose redraws this card whenever that flag
     * changes.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // onToggle negates the current value: false becomes true on the first tap and false again
        // on the second.
        ExpandableSectionCard(
            title = "AI Connection",
            summary = "Generate on the phone, or over Tailscale from your computer.",
            expanded = aiExpanded.value,
            onToggle = { aiExpanded.value = !aiExpanded.value },
        ) {
            // isEnabled and statusMessage are renamed to modelsEnabled and modelsMessage.
            // expandedState is passed as the MutableState itself rather than its value, so the
            // section can both read and change it.
            AiConnectionSection(
                state = ledgerState,
                modelsEnabled = isEnabled,
                modelsMessage = statusMessage,
                manualConnectionExpanded = expandedState,
                onLocalEndpointChange = onLocalEndpointChange,
                onLocalModelNameChange = onLocalModelNameChange,
                onRemoteEndpointChange = onRemoteEndpointChange,
                onRemoteTokenChange = onRemoteTokenChange,
                onRemoteModelNameChange = onRemoteModelNameChange,
                onOpenRouterModelChange = onOpenRouterModelChange,
                onRefreshOpenRouterModelsChange = onRefreshOpenRouterModelsChange,
                onTestRemoteMinimaxChange = onTestRemoteMinimaxChange,
                onRefreshRemoteMinimaxModelsChange = onRefreshRemoteMinimaxModelsChange,
                onLoadRemoteModelsChange = onLoadRemoteModelsChange,
                onTestRemoteChange = onTestRemoteChange,
                onLoadLocalModelsChange = onLoadLocalModelsChange,
                onTestLocalChange = onTestLocalChange,
                onTestLocalLiveChange = onTestLocalLiveChange,
                onSavePrivateNetworkProfile = onSavePrivateNetworkProfile,
                onTestSavedPrivateNetworkProfile = onTestSavedPrivateNetworkProfile,
                onRemovePrivateNetworkProfile = onRemovePrivateNetworkProfile,
                onUsePrivateNetworkTarget = onUsePrivateNetworkTarget,
            )
        }
    }
}
