/*
 * Builds a LedgerViewModel from the four dependencies this factory holds whenever a
 * ViewModelProvider asks for one, and throws for any other class.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.semantic.LocalAggregationCoordinator

internal class LedgerViewModelFactory(
    val appContext: Context,
    val repository: LedgerRepository,
    val settingsStore: SettingsStore,
    val semanticAggregator: LocalAggregationCoordinator,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for LedgerViewModel or any of its supertypes, so the unchecked cast to
        // T on the next line always holds.
        if (modelClass.isAssignableFrom(LedgerViewModel::class.java)) {
            return LedgerViewModel(appContext, repository, settingsStore, semanticAggregator) as T
        }
        throw IllegalStateException("Unknown ViewModel class: " + modelClass.name)
    }
}
