/*
 * Runs one of many small UI and background actions chosen by an integer tag, using two captured
 * values that each branch casts to the types it expects. invoke switches on classId, casts
 * capture0 and capture1, and then acts: it forwards a selection to a callback, writes a Compose
 * state, copies text, unregisters a shared network listener, or decides whether to flush
 * view-model work. Only tags 4 and 10 return a value of their own, and every other branch ends by
 * returning Unit. If a capture's runtime type does not match its tag's cast, invoke throws
 * ClassCastException.
 */
package com.sytetro.lite.ui

import kotlin.ranges.coerceIn

/**
 * classId selects the branch, and any value outside 0 to 28 reaches the theme branch, so capture0
 * and capture1 must then be a callback and a LedgerThemeChoice.
 */
class AskScreenDispatchLambda(
    private val classId: Int,
    private val capture0: Any?,
    private val capture1: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            // Tags 0, 8, 18 and 25 pass their section value unchanged to the matching selection
            // callback.
            0 -> { val onSectionSelected = capture0 as (AskSection) -> Unit
            val section = capture1 as AskSection
            onSectionSelected(section) }
            1 -> { val callback = capture0 as com.sytetro.lite.ui.`NoteEditorKt$$ExternalSyntheticLambda37`
            val manager = capture1 as android.net.ConnectivityManager
            // Holding requestsLock makes the removal and the emptiness check one atomic step, so
            // the shared network callback is unregistered only after its last requester is
            // removed. The cached isBlocked and capabilities values are reset at that point so
            // none of them carries over to a later registration.
            synchronized(androidx.work.impl.constraints.SharedNetworkCallback.requestsLock) {
    val requests = androidx.work.impl.constraints.SharedNetworkCallback.requests
    requests.remove(callback)
    if (requests.isEmpty()) {
        androidx.work.Logger.LogcatLogger.get().debug(androidx.work.impl.constraints.WorkConstraintsTrackerKt.TAG, "NetworkRequestConstraintController unregister shared callback")
        manager.unregisterNetworkCallback(androidx.work.impl.constraints.SharedNetworkCallback)
        androidx.work.impl.constraints.SharedNetworkCallback.isBlocked = null
        androidx.work.impl.constraints.SharedNetworkCallback.cachedCapabilities = null
        androidx.work.impl.constraints.SharedNetworkCallback.capabilitiesInitialized = false
    }
} }
            2 -> { val controller = capture0 as androidx.work.impl.constraints.controllers.BaseConstraintController
            val listener = capture1 as androidx.work.impl.constraints.controllers.`BaseConstraintController$track$1$listener$1`
            run {
    val tracker = controller.tracker
    val lock = tracker.lock
    // The listener is removed under the tracker's own lock. stopTracking runs only when this call
    // actually removed the listener and no listeners remain, so a repeated invoke does not stop
    // tracking a second time.
    synchronized(lock, {
        if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
            tracker.stopTracking()
        }
    })
} }
            3 -> { val workManager = capture0 as androidx.work.impl.WorkManagerImpl
            val id = capture1 as java.util.UUID
            run {
    // The runnable built from workManager and id runs inside one database transaction, and
    // Schedulers.schedule is called only after that transaction returns, using the same database.
    val runnable = androidx.work.impl.`Processor$$ExternalSyntheticLambda2`(7, workManager, id)
    val workDatabase = workManager.mWorkDatabase
    workDatabase.runInTransaction(androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`(runnable, 2))
    androidx.work.impl.Schedulers.schedule(workManager.mConfiguration, workDatabase, workManager.mSchedulers)
} }
            // Tag 4 returns whatever block produces for the database instead of Unit.
            4 -> { val block = capture0 as (androidx.work.impl.WorkDatabase) -> Any?
            val database = capture1 as androidx.work.impl.WorkDatabase
            return block(database) }
            5 -> { val context = capture0 as android.content.Context
            val text = capture1 as String
            com.sytetro.lite.ui.copy(context, text) }
            6 -> { val clipboard = capture0 as androidx.compose.ui.platform.ClipboardManager
            val answer = capture1 as com.sytetro.lite.semantic.GeneratedAnswer
            // Puts the answer text on the Compose clipboard as an AnnotatedString with no styling
            // spans.
            clipboard.setText(androidx.compose.ui.text.AnnotatedString(answer.text)) }
            7 -> { val onOpenSource = capture0 as (Any?) -> kotlin.Unit
            val citation = capture1 as com.sytetro.lite.semantic.AnswerCitation
            // Builds the destination from the citation's sourceId, title and noteIds, and gives
            // onOpenSource that destination rather than the citation itself.
            onOpenSource(com.sytetro.lite.semantic.sourceDestination(citation.sourceId, citation.title, citation.noteIds)) }
            8 -> { val onSectionSelected = capture0 as (com.sytetro.lite.ui.BudgetSection) -> Unit
            val section = capture1 as com.sytetro.lite.ui.BudgetSection
            onSectionSelected(section) }
            9 -> { val onSelect = capture0 as (Any?) -> kotlin.Unit
            val editorMode = capture1 as androidx.compose.runtime.MutableState<com.sytetro.lite.ui.BudgetEditorMode>
            onSelect(null)
            editorMode.value = com.sytetro.lite.ui.BudgetEditorMode.NEW_CATEGORY }
            10 -> { val month = capture0 as com.sytetro.lite.ui.BudgetAnalyzeMonthUiModel
            val total = capture1 as Long
            // Gives the month's share of total as a fraction clamped to 0..1. For example, 2500 of
            // 10000 gives 0.25, and 15000 of 10000 gives 1.5, clamped to 1. A zero total with zero
            // actualCents gives NaN, which is replaced by 0. A positive actualCents over a zero
            // total gives Infinity, which is clamped to 1.
            return (month.actualCents.toFloat() / total).let { if (it.isNaN()) 0f else it }.coerceIn(0f, 1f) }
            11 -> { val period = capture0 as com.sytetro.lite.ui.BudgetAnalyzePeriod
            val selectedPeriod = capture1 as androidx.compose.runtime.MutableState<com.sytetro.lite.ui.BudgetAnalyzePeriod>
            selectedPeriod.value = period }
            12 -> { val onOpenDraft = capture0 as (Any?) -> kotlin.Unit
            val draft = capture1 as com.sytetro.lite.ui.ReceiptScanDraftUi
            onOpenDraft(draft.draftId) }
            13 -> { val budgetState = capture0 as com.sytetro.lite.ui.BudgetUiState
            val errorTarget = capture1 as androidx.compose.runtime.MutableState<Any?>
            // The error target is cleared only when canStartBudgetWrite allows a write for this
            // budget state; otherwise the existing error stays.
            if (com.sytetro.lite.ui.canStartBudgetWrite(budgetState)) {
                errorTarget.value = null
            } }
            14 -> { val scanState = capture0 as com.sytetro.lite.ui.ReceiptScanUiState
            val action = capture1 as () -> kotlin.Unit
            // While scanState.isConfirming is true the action is skipped, so taps during
            // confirmation have no effect.
            if (!scanState.isConfirming) {
                action()
            } }
            15 -> { val onOpenSet = capture0 as (Any?) -> kotlin.Unit
            val budgetSet = capture1 as com.sytetro.lite.ui.BudgetSetUiModel
            onOpenSet(budgetSet.setId) }
            16 -> { val expense = capture0 as com.sytetro.lite.ui.ExpenseLogUiModel
            val selectedId = capture1 as androidx.compose.runtime.MutableState<String?>
            selectedId.value = expense.id }
            17 -> { val onFilterSelected = capture0 as (com.sytetro.lite.ui.ExpenseLogTypeFilter) -> kotlin.Unit
            val filter = capture1 as com.sytetro.lite.ui.ExpenseLogTypeFilter
            onFilterSelected(filter) }
            18 -> { val onSectionSelected = capture0 as (com.sytetro.lite.ui.HealthSection) -> Unit
            val section = capture1 as com.sytetro.lite.ui.HealthSection
            onSectionSelected(section) }
            19 -> { val onEntrySelected = capture0 as (com.sytetro.lite.data.CalorieEntryEntity) -> kotlin.Unit
            val entry = capture1 as com.sytetro.lite.data.CalorieEntryEntity
            onEntrySelected(entry) }
            20 -> { val entry = capture0 as com.sytetro.lite.data.CalorieEntryEntity
            val selectedId = capture1 as androidx.compose.runtime.MutableState<String?>
            selectedId.value = entry.id }
            21 -> { val activity = capture0 as android.app.Activity?
            val viewModel = capture1 as com.sytetro.lite.ui.LedgerViewModel
            // A null activity counts as finishing. A non-null activity that is changing
            // configurations, as on rotation, counts as surviving, and then nothing below runs.
            val isFinishing = activity == null || !activity.isChangingConfigurations
            if (isFinishing) {
    // Pending reference-field writes are flushed first. Then, only when the voice phase is neither
    // IDLE nor ERROR, the controller is marked manuallyStopped before a task is posted to it
    // through runOnMain.
    viewModel.flushPendingReferenceFieldWrites()
    if (viewModel._uiState.value.voice.phase != com.sytetro.lite.voice.VoicePhase.IDLE && viewModel._uiState.value.voice.phase != com.sytetro.lite.voice.VoicePhase.ERROR) {
        val voice = viewModel.voiceController
        voice.manuallyStopped = true
        voice.runOnMain(com.sytetro.lite.voice.`VoiceCaptureController$$ExternalSyntheticLambda2`(voice, 2))
    }
} }
            22 -> { val viewModel = capture0 as com.sytetro.lite.ui.LedgerViewModel
            val tab = capture1 as com.sytetro.lite.ui.AppTab
            viewModel.selectTab(tab) }
            23 -> { val viewModel = capture0 as com.sytetro.lite.ui.LedgerViewModel
            val uiState = capture1 as androidx.compose.runtime.MutableState<com.sytetro.lite.ui.LedgerUiState>
            // One control toggles between two actions based on the state at click time: it cancels
            // an estimate that is running, or otherwise starts estimating the calorie draft.
            if (uiState.value.isEstimatingCalories) {
    viewModel.cancelCalorieEstimate()
} else {
    viewModel.estimateCalorieDraft()
} }
            24 -> { val onGranularitySelected = capture0 as (com.sytetro.lite.data.RollupGranularity) -> kotlin.Unit
            val granularity = capture1 as com.sytetro.lite.data.RollupGranularity
            onGranularitySelected(granularity) }
            25 -> { val onSectionSelected = capture0 as (com.sytetro.lite.ui.NotesSection) -> Unit
            val section = capture1 as com.sytetro.lite.ui.NotesSection
            onSectionSelected(section) }
            26 -> { val actions = capture0 as com.sytetro.lite.ui.RecurringUiActions
            val draft = capture1 as com.sytetro.lite.ui.DraftExpenseUi
            actions.onConfirmDraft(draft.id) }
            27 -> { val onOpenImage = capture0 as (Any?) -> kotlin.Unit
            val image = capture1 as com.sytetro.lite.data.FormImageEntity
            onOpenImage(image.imagePath) }
            28 -> { val keyguardManager = capture0 as android.app.KeyguardManager?
            val launcher = capture1 as androidx.activity.compose.ManagedActivityResultLauncher<android.content.Intent, *>
            run {
    // Nothing launches if there is no KeyguardManager, or if createConfirmDeviceCredentialIntent
    // returns null, which Android does when no secure lock screen is set.
    val intent = keyguardManager?.createConfirmDeviceCredentialIntent("Unlock Secrets", "Confirm your screen lock to view your secrets")
    if (intent != null) launcher.launch(intent)
} }
            else -> { val onThemeSelected = capture0 as (Any?) -> kotlin.Unit
            val theme = capture1 as com.sytetro.lite.ui.LedgerThemeChoice
            onThemeSelected(theme.serialName) }
        }
        // Branches without their own return end here and return Unit.
        return Unit
    }
}
