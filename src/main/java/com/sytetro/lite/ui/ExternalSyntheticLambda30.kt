package com.sytetro.lite.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState

class ExternalSyntheticLambda30(
    val launcher: ManagedActivityResultLauncher<Any?, *>,
    val state: MutableState<Any?>,
    val id: Int
) : Function0<Unit> {
    override fun invoke() {
        when (id) {
            0 -> {
                // Mark the picker as open, then launch the media picker.
                state.value = true
                val request = PickVisualMediaRequest()
                launcher.launch(request)
            }
            else -> {
                // Launch the export with a file name for the current budget month.
                val fileName = "ledger-lite-expenses-" + (state.value as LedgerUiState).budget.budgetMonth + ".csv"
                launcher.launch(fileName)
            }
        }
    }
}
