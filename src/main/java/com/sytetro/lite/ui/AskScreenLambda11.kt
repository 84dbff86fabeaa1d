/*
 * Keyboard-action handler that calls onSubmit only when its query is non-blank and no ask is
 * active.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.text.KeyboardActionScope

// Lambda state holder for Compose call-site functional interfaces.
class AskScreenLambda11(private val state: LedgerUiState, private val onSubmit: () -> Unit, private val kind: Int) : (KeyboardActionScope) -> Unit {
    override fun invoke(runner: KeyboardActionScope) {
        when (kind) {
            // Kind 0 checks the main search query and also waits out a pending broad scan; every
            // other kind checks the budget query.
            0 -> if (state.searchQuery.isNotBlank() && !state.askIsActive() && !state.pendingBroadScan) onSubmit() else Unit
            else -> if (state.budgetSearchQuery.isNotBlank() && !state.askIsActive()) onSubmit() else Unit
        }
    }
}
