package com.sytetro.lite.ui

import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.data.AskHistoryScope
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.semantic.AskMode
import com.sytetro.lite.semantic.AskResultStore
import com.sytetro.lite.semantic.AskRunResult
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.LocalCleanEngine
import com.sytetro.lite.semantic.LocalModelProvisioner
import com.sytetro.lite.semantic.OllamaTextGenerationClient
import com.sytetro.lite.semantic.OpenAiTextGenerationClient
import com.sytetro.lite.semantic.RolyCodeTextGenerationClient
import com.sytetro.lite.semantic.TextGenerationPurpose
import com.sytetro.lite.semantic.TextGenerationRequest
import com.sytetro.lite.semantic.aiConnectionProblem
import com.sytetro.lite.semantic.decode
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/*
 * The Ask and AI area of LedgerViewModel: asking from the Ask tab (the question runs in AskWorker,
 * enqueued by AskScheduler; its WorkInfo is followed to the stored result), Ask history, the AI
 * connection settings and their connection tests, and cleaning a note body by instruction.
 */

/** The question box of the Ask section shown. */
fun LedgerViewModel.updateAskQuery(query: String) {
    _uiState.update {
        if (it.askSection == AskSection.BUDGET) it.copy(budgetSearchQuery = query) else it.copy(searchQuery = query)
    }
}

/**
 * Enqueues the question of the Ask section shown: notes questions run as SEMANTIC (the router
 * picks the strategy), budget questions as BUDGET_BROAD_SCAN.
 */
fun LedgerViewModel.submitAsk() {
    val state = _uiState.value
    val budget = state.askSection == AskSection.BUDGET
    val query = (if (budget) state.budgetSearchQuery else state.searchQuery).trim()
    if (query.isBlank() || state.askIsActive()) return
    val labelIds = if (budget) emptySet() else state.searchSelectedLabelIds
    val runId = runCatching {
        AskScheduler.enqueue(appContext, query, labelIds, if (budget) AskMode.BUDGET_BROAD_SCAN else AskMode.SEMANTIC)
    }.getOrElse { error ->
        _uiState.update { it.copy(errorMessage = error.message ?: "Ask could not start.") }
        return
    }
    _uiState.update {
        val started = it.copy(askStatus = AskRunStatus.RUNNING, askRunSection = it.askSection, askProgressMessage = null)
        if (budget) {
            started.copy(budgetSearchSubmittedQuery = query, budgetAnswerRunId = runId, budgetSearchAnswer = null, budgetSearchAnswerNotice = null)
        } else {
            started.copy(
                searchSubmittedQuery = query, searchSubmittedLabelIds = labelIds, searchAnswerRunId = runId,
                searchAnswer = null, searchAnswerNotice = null, searchRoute = emptyList(),
            )
        }
    }
    observeAskRun(runId)
}

/** Follows the run's work to its end, showing its progress, then shows its stored result. */
internal fun LedgerViewModel.observeAskRun(runId: String) {
    askObserverJob?.cancel()
    askObserverJob = viewModelScope.launch {
        val info = WorkManager.getInstance(appContext).getWorkInfoByIdFlow(UUID.fromString(runId))
            .onEach { work ->
                val message = work?.let { AskScheduler.progressMessage(listOf(it)) }
                if (message != null) _uiState.update { it.copy(askProgressMessage = message) }
                // A run followed again when the app opens shows as running (progress, Stop) until it ends.
                if (work?.state?.isFinished == false) _uiState.update { if (it.askStatus == AskRunStatus.IDLE) it.copy(askStatus = AskRunStatus.RUNNING) else it }
            }
            .first { it?.state?.isFinished == true } ?: return@launch
        finishAskRun(runId, info)
    }
}

private suspend fun LedgerViewModel.finishAskRun(runId: String, info: WorkInfo) {
    AskScheduler.forgetRun(appContext, runId)
    val terminal = AskScheduler.terminalResult(listOf(info))
    val read = terminal?.resultFile?.let { AskResultStore(appContext).readResult(it) }
    val notice = when (info.state) {
        WorkInfo.State.CANCELLED -> "Ask stopped."
        WorkInfo.State.FAILED -> terminal?.message ?: "Ask failed."
        else -> read?.errorMessage ?: read?.result?.response?.let { it.answerNotice ?: if (it.answer == null) "No answer was found." else null }
    }
    _uiState.update {
        showAskResult(it.copy(askStatus = AskRunStatus.IDLE, askProgressMessage = null, askCompletedUnseen = it.selectedTab != AppTab.ASK), read?.result, notice)
    }
    refreshAskHistory()
}

private fun showAskResult(state: LedgerUiState, result: AskRunResult?, notice: String?): LedgerUiState {
    val response = result?.response
    return if ((result?.mode ?: if (state.askRunSection == AskSection.BUDGET) AskMode.BUDGET_BROAD_SCAN else null) == AskMode.BUDGET_BROAD_SCAN) {
        state.copy(budgetSearchAnswer = response?.answer, budgetSearchAnswerNotice = notice,
            budgetSearchSubmittedQuery = result?.query ?: state.budgetSearchSubmittedQuery)
    } else {
        state.copy(searchAnswer = response?.answer, searchAnswerNotice = notice, searchRoute = response?.route.orEmpty(),
            searchSubmittedQuery = result?.query ?: state.searchSubmittedQuery)
    }
}

/** Reloads the saved answers, notes and budget questions apart, newest first. */
suspend fun LedgerViewModel.refreshAskHistory() {
    val all = repository.database.askHistoryDao().all()
    _uiState.update { state ->
        state.copy(
            askHistory = all.filter { it.scope != AskHistoryScope.BUDGET.name },
            budgetAskHistory = all.filter { it.scope == AskHistoryScope.BUDGET.name },
        )
    }
}

/** Shows a saved answer again, in its own section. */
fun LedgerViewModel.openAskHistory(entry: AskHistoryEntity) {
    val result = entry.resultJson?.let(::decode)
    val section = if (entry.scope == AskHistoryScope.BUDGET.name) AskSection.BUDGET else AskSection.NOTES
    _uiState.update { showAskResult(it.copy(askSection = section, askRunSection = section), result, null) }
}

/** Settings › Data's "Clear Ask history", once confirmed: deletes every saved question and its result file. */
fun LedgerViewModel.clearAskHistory() {
    viewModelScope.launch {
        repository.database.askHistoryDao().deleteAll()
        AskResultStore(appContext).prune(emptySet(), Long.MAX_VALUE)
        refreshAskHistory()
    }
}

/** Shows the stored result of run [runId] (the completion notification's deep link). */
internal fun LedgerViewModel.showAskRun(runId: String) {
    val store = AskResultStore(appContext)
    val read = store.readResult(store.resultFile(runId).path)
    val section = if (read.result?.mode == AskMode.BUDGET_BROAD_SCAN) AskSection.BUDGET else AskSection.NOTES
    _uiState.update { showAskResult(it.copy(askSection = section, askRunSection = section), read.result, read.errorMessage) }
}

/** Saves the AI connection fields of [draft], refusing a draft aiConnectionProblem objects to. */
fun LedgerViewModel.applyConnectionSettings(draft: LocalAiSettings) {
    draft.aiConnectionProblem()?.let { problem ->
        _uiState.update { it.copy(errorMessage = problem) }
        return
    }
    val store = SettingsStore(appContext)
    val saved = store.load().copy(
        preferredTextGenerationProvider = draft.preferredTextGenerationProvider,
        ollamaBaseUrl = draft.ollamaBaseUrl.trim(),
        ollamaTextModel = draft.ollamaTextModel.trim(),
        openAiBaseUrl = draft.openAiBaseUrl.trim(),
        openAiTextModel = draft.openAiTextModel.trim(),
        openAiApiKey = draft.openAiApiKey.trim(),
        rolyCodeBaseUrl = draft.rolyCodeBaseUrl.trim(),
        rolyCodeTextModel = draft.rolyCodeTextModel.trim(),
        rolyCodeApiKey = draft.rolyCodeApiKey.trim(),
    )
    store.save(saved)
    _uiState.update {
        it.copy(
            settings = store.load(), modelProvisioning = LocalModelProvisioner(appContext, store).status(),
            ollamaTestResult = null, openAiTestResult = null, rolyCodeTestResult = null,
            infoMessage = "AI connection saved.",
        )
    }
}

/** The receipt engine choice saves at once, outside the connection draft. */
fun LedgerViewModel.updateReceiptScanProvider(provider: TextGenerationProvider) {
    val store = SettingsStore(appContext)
    store.save(store.load().copy(receiptScanProvider = provider))
    _uiState.update { it.copy(settings = store.load()) }
}

private val connectionTestRequest = TextGenerationRequest("Hello", TextGenerationPurpose.ANSWER, 0f, 1, 64, "connection test")

/** Tests the saved settings of [provider] with one short request, as the AI section shows. */
fun LedgerViewModel.testConnection(provider: TextGenerationProvider) {
    val settings = _uiState.value.settings
    connectionTestJob?.cancel()
    _uiState.update {
        it.copy(isTestingOllamaConnection = false, isTestingOpenAiConnection = false, isTestingRolyCodeConnection = false)
            .withConnectionTesting(provider, true)
    }
    connectionTestJob = viewModelScope.launch {
        when (provider) {
            TextGenerationProvider.OLLAMA -> {
                val result = OllamaTextGenerationClient(settings).testConnection(connectionTestRequest)
                _uiState.update { it.copy(isTestingOllamaConnection = false, ollamaTestResult = result) }
            }
            TextGenerationProvider.OPENAI -> {
                val result = OpenAiTextGenerationClient(settings).testConnection(connectionTestRequest)
                _uiState.update { it.copy(isTestingOpenAiConnection = false, openAiTestResult = result) }
            }
            TextGenerationProvider.ROLYCODE -> {
                val result = RolyCodeTextGenerationClient(settings).testConnection(connectionTestRequest)
                _uiState.update { it.copy(isTestingRolyCodeConnection = false, rolyCodeTestResult = result) }
            }
            TextGenerationProvider.LITERT -> Unit
        }
    }
}

fun LedgerViewModel.cancelConnectionTest(provider: TextGenerationProvider) {
    connectionTestJob?.cancel()
    _uiState.update { it.withConnectionTesting(provider, false) }
}

private fun LedgerUiState.withConnectionTesting(provider: TextGenerationProvider, testing: Boolean) = when (provider) {
    TextGenerationProvider.OLLAMA -> copy(isTestingOllamaConnection = testing)
    TextGenerationProvider.OPENAI -> copy(isTestingOpenAiConnection = testing)
    TextGenerationProvider.ROLYCODE -> copy(isTestingRolyCodeConnection = testing)
    TextGenerationProvider.LITERT -> this
}

/**
 * Cleans the compose body, or applies the compose instruction to it, through LocalCleanEngine; the
 * result is offered as a draft beside the original body (the note editor's onClean).
 */
fun LedgerViewModel.cleanComposeBody() {
    val state = _uiState.value
    if (state.isCleaningBody) return
    _uiState.update { it.copy(isCleaningBody = true) }
    cleanJob = viewModelScope.launch {
        val cleaned = runCatching {
            // The model gets the note's text, not the editor's HTML with its entities.
            LocalCleanEngine(appContext).process(noteBodySearchText(state.composeBody).trim(), state.composeInstruction, SettingsStore(appContext).load(), state.userContext())
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        _uiState.update {
            if (cleaned == null) {
                it.copy(isCleaningBody = false, errorMessage = "The note could not be cleaned up.")
            } else {
                it.copy(isCleaningBody = false, cleanedBodyDraft = cleaned, composeAiDraftKind = ComposeAiDraftKind.CLEAN_BODY)
            }
        }
    }
}

/** The note editor's onCancelClean: stops a clean-up in flight. */
fun LedgerViewModel.cancelCleanComposeBody() {
    cleanJob?.cancel()
    _uiState.update { it.copy(isCleaningBody = false) }
}
