/*
 * Fills the large SummarizeScreen callback list for the AI section alone. Connection tests and
 * their cancels call the view model with a fixed provider each. The receipt engine choice and
 * Apply go to view model methods. Every other callback is a no-op or null.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.sytetro.lite.data.TextGenerationProvider

/**
 * Settings › AI: the AI engine card of [SummarizeScreen] (provider, server URL, model, API key,
 * Apply, test connection, receipt engine), joined to the view model. SummarizeScreen draws only
 * the AI section, so the callbacks of the other settings are not reached from here and do nothing.
 */
@Composable
internal fun AiSettingsSection(model: LedgerViewModel, state: LedgerUiState) {
    // none covers every callback that takes no argument.
    val none: () -> Unit = {}
    // ignore takes Any?, so one lambda can stand in for every one-argument callback, whatever its
    // parameter type.
    val ignore: (Any?) -> Unit = {}
    // Per-field edits of the provider, URLs, models and API keys all go to ignore. Only
    // model::applyConnectionSettings carries connection changes to the view model. The nullable
    // callbacks for section switching, clearing data and voice preference are passed as null
    // rather than as no-ops.
    SummarizeScreen(
        state = state,
        paddingValues = PaddingValues(),
        onBackgroundProcessingChange = ignore,
        onAskCompletionNotificationChange = ignore,
        onBackgroundProcessingTimeChange = ignore,
        onTextGenerationProviderChange = ignore,
        onReceiptScanProviderChange = model::updateReceiptScanProvider,
        onOllamaBaseUrlChange = ignore,
        onOllamaTextModelChange = ignore,
        onTestOllamaConnection = { model.testConnection(TextGenerationProvider.OLLAMA) },
        onCancelOllamaConnectionTest = { model.cancelConnectionTest(TextGenerationProvider.OLLAMA) },
        onOpenAiBaseUrlChange = ignore,
        onOpenAiTextModelChange = ignore,
        onOpenAiApiKeyChange = ignore,
        onTestOpenAiConnection = { model.testConnection(TextGenerationProvider.OPENAI) },
        onCancelOpenAiConnectionTest = { model.cancelConnectionTest(TextGenerationProvider.OPENAI) },
        onRolyCodeBaseUrlChange = ignore,
        onRolyCodeTextModelChange = ignore,
        onRolyCodeApiKeyChange = ignore,
        onTestRolyCodeConnection = { model.testConnection(TextGenerationProvider.ROLYCODE) },
        onCancelRolyCodeConnectionTest = { model.cancelConnectionTest(TextGenerationProvider.ROLYCODE) },
        onRefresh = none,
        onCancelInsightRefresh = none,
        onRebuildAll = none,
        onRebuildFromDate = ignore,
        onExportCorpus = none,
        onImportCorpus = none,
        onExportNotesPdf = none,
        onExportAll = none,
        onImportAll = none,
        onExportBudget = none,
        onImportBudget = none,
        onExportBudgetArchive = none,
        onImportBudgetArchive = none,
        onExportSelectedMonthExpenses = none,
        onExportAllExpenses = none,
        onImportExpenses = none,
        onLabelDraftChange = ignore,
        onSaveLabel = none,
        onClearLabelEditor = none,
        onDeleteLabel = none,
        onEditLabel = ignore,
        onPeopleChange = ignore,
        onProjectsChange = ignore,
        onHobbiesChange = ignore,
        onOtherChange = ignore,
        onStartVoice = none,
        onCancelVoice = none,
        onContinuousChange = ignore,
        onToggleShowOriginal = none,
        onCheckRelease = none,
        onSettingsSectionChange = null,
        onApplyConnectionSettings = model::applyConnectionSettings,
        onClearAllData = null,
        onVoicePreferenceChange = null,
    )
}
