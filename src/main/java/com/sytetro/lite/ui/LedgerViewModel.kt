package com.sytetro.lite.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.LedgerFullBackupArchive
import com.sytetro.lite.data.LedgerFullBackupContents
import com.sytetro.lite.data.importFullBackupSteps
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.data.observeLabels
import com.sytetro.lite.data.observeNotes
import com.sytetro.lite.data.observeReferenceModules
import com.sytetro.lite.semantic.LocalAggregationCoordinator
import com.sytetro.lite.semantic.LocalModelProvisioner
import androidx.work.WorkManager
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.sytetro.lite.data.Money
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.sumCentsExact
import com.sytetro.lite.semantic.BudgetHistoryItemSnapshot
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The app's one view model: holds [LedgerUiState] and the objects the screens and the
 * LedgerViewModel*.kt extension files work through. Made by [LedgerViewModelFactory].
 */
class LedgerViewModel internal constructor(
    val appContext: Context,
    val repository: LedgerRepository,
    private val settingsStore: SettingsStore,
    private val semanticAggregator: LocalAggregationCoordinator,
) : ViewModel() {
    // The settings are loaded once here, so the first state already carries them.
    internal val _uiState = MutableStateFlow(LedgerUiState(settings = settingsStore.load()))
    val uiState: StateFlow<LedgerUiState> = _uiState.asStateFlow()

    val recurrenceManager = RecurrenceManager(repository.database)

    /** The receipt review save in flight, if any; opening a receipt draft waits for it. */
    var receiptReviewSaveJob: Job? = null

    fun selectTab(tab: AppTab) {
        // Leaving the Write tab saves the edit the autosave still waits for (it saves nothing once the tab is left).
        if (tab != AppTab.COMPOSE && composeAutosaveJob?.isActive == true) _uiState.value.let { state -> viewModelScope.launch { autosaveComposeNote(state) } }
        // Opening the Ask tab shows its answer, so the answer is no longer unseen.
        _uiState.update { it.copy(selectedTab = tab, askCompletedUnseen = it.askCompletedUnseen && tab != AppTab.ASK) }
    }

    /** Opens the Notes tab on [section]. */
    fun selectNotesSection(section: NotesSection) {
        _uiState.update { it.copy(selectedTab = AppTab.NOTES, notesSection = section) }
    }

    /**
     * Opens the Ask tab on the run [runId] that a notification points at; its answer is no longer
     * unseen. With [openModelSettings], Settings opens on its AI section when text generation
     * cannot run yet, so the run can be retried once a model is set up.
     */
    suspend fun openAskRunsFromNotification(runId: String, openModelSettings: Boolean) {
        _uiState.update {
            it.copy(
                selectedTab = AppTab.ASK,
                searchAnswerRunId = runId,
                askCompletedUnseen = false,
                settingsSection = if (openModelSettings && !it.canUseTextGeneration()) SetupSection.AI else it.settingsSection,
            )
        }
        // The running notification points at a run with no stored result yet; its observer shows it.
        if (runId == AskScheduler.activeRunId(appContext)) return
        showAskRun(runId)
    }

    fun closeAskSourcePreview() {
        _uiState.update { it.copy(askSourcePreview = null) }
    }

    fun clearInfoMessage() {
        _uiState.update { it.copy(infoMessage = null) }
    }

    fun clearErrorMessage() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /** A null [error] means the share chooser opened. */
    fun onNoteShareLaunched(error: String?) {
        _uiState.update { it.copy(pendingNoteShareUri = null, errorMessage = error ?: it.errorMessage) }
    }

    fun returnToAsk() {
        _uiState.update { it.copy(selectedTab = AppTab.ASK, returnToAskAvailable = false) }
    }

    /** The backup read by [onImportZip], kept until the restore is confirmed or cancelled. */
    private var pendingBackup: LedgerFullBackupContents? = null

    /** Reads the picked backup archive and shows its preview; a cancelled pick does nothing. */
    fun onImportZip(uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch {
            // The preview validates the backup, so its refusal is shown like a read failure.
            runCatching { withContext(Dispatchers.IO) { readBackupContents(uri).let { it to LedgerFullBackupArchive.preview(it) } } }
                .onSuccess { (contents, preview) ->
                    pendingBackup = contents
                    _uiState.update { it.copy(backupRestorePreview = preview) }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _uiState.update { it.copy(errorMessage = error.message ?: "Backup could not be read.") }
                }
        }
    }

    /** Replaces the app's data with the previewed backup. */
    fun confirmFullBackupRestore() {
        val contents = pendingBackup ?: return
        _uiState.update { it.copy(backupRestoreInProgress = true) }
        viewModelScope.launch {
            runCatching { repository.importFullBackupSteps(contents) }
                .onSuccess {
                    pendingBackup = null
                    _uiState.update {
                        it.copy(backupRestoreInProgress = false, backupRestorePreview = null, infoMessage = "Backup restored.")
                    }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _uiState.update {
                        it.copy(backupRestoreInProgress = false, errorMessage = error.message ?: "Backup could not be restored.")
                    }
                }
        }
    }

    fun cancelFullBackupRestore() {
        pendingBackup = null
        _uiState.update { it.copy(backupRestorePreview = null) }
    }

    /**
     * Saves the note on the compose screen and stays there. The editor's pending text is flushed
     * into the state first, so the save sees the latest body.
     */
    fun saveNoteNow(draft: NoteBodySync) {
        draft.pendingFlush?.invoke()
        val state = _uiState.value
        if (state.composeBody.isBlank()) return
        viewModelScope.launch {
            runCatching {
                // The note is dated by the compose date at local midnight; an unreadable date
                // means now.
                val createdAtEpochMs = parseUserDateInput(state.composeDate)
                    ?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
                    ?: System.currentTimeMillis()
                repository.saveNote(
                    noteId = state.editingNoteId,
                    title = state.composeTitle,
                    body = state.composeBody,
                    createdAtEpochMs = createdAtEpochMs,
                    labelNames = state.labels.filter { it.id in state.composeSelectedLabelIds }.map { it.name },
                    rawBody = state.composeRawBody,
                ).let { id -> id to saveComposeImages(id, state) }
            }.onSuccess { (id, images) ->
                _uiState.update {
                    it.copy(
                        editingNoteId = id,
                        composeLastSavedAtEpochMs = System.currentTimeMillis(),
                        infoMessage = "Note saved.",
                        composeIsNewAutosaveNote = false,
                        composeImageUris = it.composeImageUris - state.composeImageUris.toSet(),
                        composeExistingImages = images,
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                _uiState.update { it.copy(errorMessage = error.message ?: "Note could not be saved.") }
            }
        }
    }

    fun stopAsk() {
        _uiState.update { if (it.askIsActive()) it.copy(askStatus = AskRunStatus.STOPPING) else it }
        AskScheduler.activeRunId(appContext)?.let { WorkManager.getInstance(appContext).cancelWorkById(UUID.fromString(it)) }
    }

    /** Leaves the compose screen for the Notes tab. */
    fun leaveCompose(draft: NoteBodySync) {
        // An edit the autosave still waits for is saved now: once the note is left, the autosave saves nothing.
        val autosavePending = composeAutosaveJob?.isActive == true
        draft.pendingFlush?.invoke()
        if (autosavePending) _uiState.value.let { state -> viewModelScope.launch { autosaveComposeNote(state, leaving = true) } }
        _uiState.update { it.copy(selectedTab = AppTab.NOTES, editingNoteId = null) }
    }

    /** Starts an empty note on the compose screen. */
    fun startNote() {
        _uiState.update {
            it.copy(
                editingNoteId = null,
                editingRollupId = null,
                composeTitle = "",
                composeBody = "",
                composeRawBody = null,
                cleanedBodyDraft = null,
                composeAiDraftKind = null,
                composeDate = java.time.LocalDate.now().toString(),
                composeSelectedLabelIds = emptySet(),
                composeImageUris = emptyList(),
                composeExistingImages = emptyList(),
                composeUndoStack = emptyList(),
                composeLastSavedAtEpochMs = null,
                composeIsNewAutosaveNote = false,
                composeAutosaveStatus = ComposeAutosaveStatus.IDLE,
            )
        }
    }

    /** Opens the budget's expense entry. */
    fun startExpenseDraft() {
        _uiState.update { it.copy(budget = it.budget.copy(showQuickExpenseEntry = true)) }
    }

    fun selectHealthSection(section: HealthSection) {
        _uiState.update { it.copy(healthSection = section) }
    }

    fun selectAskSection(section: AskSection) {
        _uiState.update { it.copy(askSection = section) }
    }

    /**
     * Saves the chosen theme in the settings, so the next start reads it, and publishes it through
     * ThemeManager. An unknown name saves the default theme.
     */
    fun updateThemeMode(serialName: String) {
        val choice = themeChoiceFor(serialName)
        val settings = settingsStore.load().copy(themeName = choice.serialName)
        settingsStore.save(settings)
        ThemeManager._theme.value = choice.serialName
        _uiState.update { it.copy(settings = settings) }
    }

    fun selectSettingsSection(section: SetupSection) {
        _uiState.update { it.copy(settingsSection = section) }
    }

    fun selectBudgetSection(section: BudgetSection) {
        _uiState.update { it.copy(budget = it.budget.copy(section = section)) }
    }

    // Each area's members follow its heading; behaviour that needs no state of its own goes into
    // that area's LedgerViewModel*.kt extension file.
    // --- notes: write, browse, labels, forms, summaries ---

    /** The forms with their fields and images, as Notes › Forms shows them. */
    internal val referenceModulesWithFields =
        MutableStateFlow<List<com.sytetro.lite.data.ReferenceModuleWithFields>>(emptyList())

    /** The pending autosave of the note on the compose screen; each edit restarts it. */
    internal var composeAutosaveJob: Job? = null

    init {
        // The notes, tags, forms and summaries follow the database.
        viewModelScope.launch {
            repository.observeNotes().collect { notes -> _uiState.update { it.copy(notes = notes) } }
        }
        viewModelScope.launch {
            repository.observeLabels().collect { labels -> _uiState.update { it.copy(labels = labels) } }
        }
        viewModelScope.launch {
            repository.observeReferenceModules().collect { modules ->
                referenceModulesWithFields.value = modules
                _uiState.update { it.copy(referenceModules = modules.map { form -> form.module }) }
            }
        }
        viewModelScope.launch {
            repository.rollups.collect { rollups -> _uiState.update { it.copy(rollups = rollups) } }
        }
    }

    // --- budget: setup, expense log, history, recurring, auto-fill ---
    /** Planned against actual per month, for the budget history and analysis. */
    internal val budgetHistoryEngine = com.sytetro.lite.semantic.BudgetHistoryEngine(ZoneId.systemDefault())

    // --- receipts ---
    val receiptScanManager = com.sytetro.lite.semantic.ReceiptScanManager(appContext, settingsStore)

    // --- health: steps, calories ---
    internal var calorieEstimateJob: Job? = null

    // --- voice: the header's and the meal form's microphones (LedgerViewModelVoice.kt) ---
    val voiceController = com.sytetro.lite.voice.VoiceCaptureController(appContext).also { controller ->
        _uiState.update { it.copy(voice = it.voice.copy(isAvailable = controller.isAvailable)) }
    }

    // --- ask and AI ---
    /** The Ask run being followed, the connection test and the note clean-up in flight, if any. */
    internal var askObserverJob: Job? = null
    internal var connectionTestJob: Job? = null
    internal var cleanJob: Job? = null

    init {
        viewModelScope.launch { runCatching { refreshAskHistory() } }
        // What canUseTextGeneration reads: whether the chosen engine's model is in place.
        _uiState.update { it.copy(modelProvisioning = LocalModelProvisioner(appContext, settingsStore).status()) }
        // An Ask still running from before (the app was closed meanwhile) is followed again.
        AskScheduler.activeRunId(appContext)?.let { observeAskRun(it) }
    }

    // --- settings: transfer, API access, schedule ---
    /** The file the document picker was opened for; its result goes to [onExportDocument] or [onImportDocument]. */
    internal var pendingTransfer: DataTransfer? = null

    /** Saves the daily update switch and reschedules the aggregation work, or cancels it when off. */
    fun updateBackgroundProcessingEnabled(enabled: Boolean) = saveSchedule { it.copy(backgroundProcessingEnabled = enabled) }

    /** Saves the time as typed; a valid HH:MM time reschedules the daily update. */
    fun updateBackgroundProcessingTime(value: String) = saveSchedule { it.copy(backgroundProcessingTime = value) }

    private fun saveSchedule(change: (com.sytetro.lite.data.LocalAiSettings) -> com.sytetro.lite.data.LocalAiSettings) {
        val settings = change(settingsStore.load())
        settingsStore.save(settings)
        _uiState.update { it.copy(settings = settings) }
        if (!settings.backgroundProcessingEnabled || com.sytetro.lite.data.isValidBackgroundProcessingTime(settings.backgroundProcessingTime.trim())) {
            com.sytetro.lite.semantic.scheduleNextFromWorker(appContext, settings)
        }
    }
}

private val isoDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE
private val americanDateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")

/**
 * The month starts at local midnight on day 1 in the system zone; an unparsable month falls back
 * to the current one.
 */
internal fun budgetMonthStartEpochMs(month: String): Long =
    parseBudgetMonth(month).withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

/**
 * The end is exclusive: midnight starting the next month.
 */
internal fun budgetMonthEndEpochMs(month: String): Long =
    parseBudgetMonth(month).plusMonths(1L).withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
        .toEpochMilli()

internal fun budgetSetUiModelsFromHistory(items: List<BudgetHistoryItemSnapshot>): List<BudgetSetUiModel> {
    // Grouping is by id and name together, so one id with two names yields two sets; setIndex
    // follows first appearance.
    return items
        .groupBy { item -> item.setId to item.setName }
        .entries
        .mapIndexed { setIndex, (key, setItems) ->
            val categories = setItems.mapIndexed { index, item ->
                BudgetCategoryUiModel(
                    item.categoryId,
                    item.setId,
                    item.name,
                    index,
                    item.plannedCents ?: 0L,
                    item.isSystem,
                    item.isEnabled,
                    item.plannedCents != null,
                    item.autoFillEnabled,
                )
            }
            BudgetSetUiModel(
                // Sets without a stored id get a negative placeholder id
                key.first ?: -(setIndex + 1L),
                key.second,
                setIndex,
                categories.filter { it.isEnabled }.sumCentsExact(BudgetCategoryUiModel::monthlyBudgetCents),
                categories,
            )
        }
}

internal fun defaultComposeDate(): String = LocalDate.now().format(americanDateFormatter)

fun defaultBudgetDate(): String = LocalDate.now().format(americanDateFormatter)

fun isValidComposeDate(value: String): Boolean = parseUserDateInput(value) != null

internal fun parseUserDateInput(value: String): LocalDate? {
    val trimmed = value.trim()
    // The American form is tried first and ISO second; input matching neither is rejected.
    runCatching { LocalDate.parse(trimmed, americanDateFormatter) }.onSuccess { return it }
    runCatching { LocalDate.parse(trimmed, isoDateFormatter) }.onSuccess { return it }
    return null
}

fun expenseLogUiModels(
    items: List<ExpenseLineItemEntity>,
    sets: List<BudgetSetUiModel>,
): List<ExpenseLogUiModel> {
    // If a categoryId occurs in more than one set, toMap keeps the last one.
    val categoryLookup = sets.flatMap { set ->
        set.categories.map { category -> category.categoryId to (set to category) }
    }.toMap()

    return items.mapNotNull { line ->
        val (set, category) = categoryLookup[line.categoryId] ?: return@mapNotNull null
        ExpenseLogUiModel(
            line.id,
            line.categoryId,
            set.name,
            category.name,
            line.amountCents,
            line.description,
            line.occurredAtEpochMs,
            line.source == "AUTO_FILL",
        )
    }
}

fun parseBudgetCentsInput(value: String): Long? {
    // Blank input means a zero budget rather than an invalid one.
    if (value.isBlank()) return 0L
    return Money.parseEntryCents(value, false)
}

/**
 * Accepts only the yyyy-MM form; anything else silently yields the first day of the current month.
 */
fun parseBudgetMonth(value: String): LocalDate {
    val zone = ZoneId.systemDefault()
    val now = LocalDate.now(zone)
    return runCatching { YearMonth.parse(value).atDay(1) }
        .getOrElse { now.withDayOfMonth(1) }
}

fun filteredExpenseLogLines(
    lines: List<ExpenseLogUiModel>,
    categoryQuery: String,
    dateQuery: String,
    typeFilter: ExpenseLogTypeFilter,
    descriptionQuery: String,
): List<ExpenseLogUiModel> {
    val categoryFilter = categoryQuery.trim()
    val dateFilter = dateQuery.trim()
    val descriptionFilter = descriptionQuery.trim()
    // With no filters the same list instance is returned.
    if (
        categoryFilter.isBlank() &&
        dateFilter.isBlank() &&
        descriptionFilter.isBlank() &&
        typeFilter == ExpenseLogTypeFilter.ALL
    ) return lines
    return lines.filter { log ->
        val matchesCategory = categoryFilter.isBlank() ||
            log.setName.contains(categoryFilter, ignoreCase = true) ||
            log.itemName.contains(categoryFilter, ignoreCase = true) ||
            "${log.setName} / ${log.itemName}"
                .contains(categoryFilter, ignoreCase = true)
        // Lines are bucketed by day in the system time zone.
        val logDate = Instant.ofEpochMilli(log.occurredAtEpochMs)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        val parsedDateFilter = parseUserDateInput(dateFilter)
        // A filter that parses as a full date must equal the line's day; anything else is matched
        // as a substring of both formatted forms, so partial input like "03/" still matches.
        val matchesDate = dateFilter.isBlank() || parsedDateFilter?.let { it == logDate }
            ?: (
                logDate.format(americanDateFormatter).contains(dateFilter, ignoreCase = true) ||
                    logDate.format(isoDateFormatter).contains(dateFilter, ignoreCase = true)
                )
        val matchesDescription = descriptionFilter.isBlank() ||
            log.description?.contains(descriptionFilter, ignoreCase = true) == true
        val matchesType = when (typeFilter) {
            ExpenseLogTypeFilter.ALL -> true
            // Zero amounts count as expenses.
            ExpenseLogTypeFilter.EXPENSE -> log.amountCents >= 0L
            ExpenseLogTypeFilter.REFUND -> log.amountCents < 0L
        }
        matchesCategory && matchesDate && matchesDescription && matchesType
    }
}

/**
 * Blank sections are omitted, profileOther is written without a label, and trim drops the trailing
 * newline.
 */
fun LedgerUiState.userContext(): String {
    return buildString {
        if (profilePeople.isNotBlank()) {
            appendLine("People and relationships: $profilePeople")
        }
        if (profileProjects.isNotBlank()) {
            appendLine("Projects: $profileProjects")
        }
        if (profileHobbies.isNotBlank()) {
            appendLine("Hobbies and activities: $profileHobbies")
        }
        if (profileOther.isNotBlank()) {
            appendLine(profileOther)
        }
    }.trim()
}

internal fun LedgerUiState.filteredCreatedNotes(
    items: List<NoteWithLabels>,
): List<NoteWithLabels> {
    // Order: source filter, then date range, then calendar month and label, then text search.
    val dateScoped = filterNotesForDateRange(
        sourceFilteredCreatedNotes(items),
        notesDateFrom,
        notesDateTo,
    )
    val selectedDate = notesSelectedDate()
    val calendarScoped = filterNotesForMonthAndLabel(
        dateScoped,
        YearMonth.from(selectedDate),
        notesSelectedLabelId,
        notesShowUntaggedOnly,
    )
    val searchQuery = notesTextSearch.trim()
    if (searchQuery.isBlank()) return calendarScoped
    return calendarScoped.filter { note -> noteMatchesTextQuery(note, searchQuery) }
}

private fun LedgerUiState.sourceFilteredCreatedNotes(
    items: List<NoteWithLabels>,
): List<NoteWithLabels> {
    // A null id set means no source filter; an empty set hides every note.
    val sourceFilterNoteIds = createdNotesSourceFilterNoteIds
        ?: return items
    return items.filter { note -> note.note.id in sourceFilterNoteIds }
}

/**
 * Keeps the notes created (in the system zone) from [from] to [to], both days included; a null
 * bound leaves that side open.
 */
internal fun filterNotesForDateRange(
    items: List<NoteWithLabels>,
    from: LocalDate?,
    to: LocalDate?,
): List<NoteWithLabels> {
    if (from == null && to == null) return items
    return items.filter { item ->
        val day = Instant.ofEpochMilli(item.note.createdAtEpochMs).atZone(ZoneId.systemDefault()).toLocalDate()
        (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))
    }
}

/**
 * Keeps the notes created in [month]; with [labelId] only those carrying that label, and with
 * [untaggedOnly] only those carrying none.
 */
internal fun filterNotesForMonthAndLabel(
    items: List<NoteWithLabels>,
    month: YearMonth,
    labelId: Long?,
    untaggedOnly: Boolean,
): List<NoteWithLabels> {
    return items.filter { item ->
        val day = Instant.ofEpochMilli(item.note.createdAtEpochMs).atZone(ZoneId.systemDefault()).toLocalDate()
        YearMonth.from(day) == month &&
            (labelId == null || item.labels.any { it.id == labelId }) &&
            (!untaggedOnly || item.labels.isEmpty())
    }
}

internal fun LedgerUiState.notesSelectedDate(): LocalDate {
    val today = LocalDate.now()
    // A blank or unparsable selected date falls back to today.
    return runCatching { LocalDate.parse(notesCalendarSelectedDate) }.getOrDefault(today)
}

internal fun BudgetSetUiModel.withRecomputedBudget(): BudgetSetUiModel {
    return copy(
        monthlyBudgetCents = categories
            .filter { it.isEnabled }
            .sumCentsExact { it.monthlyBudgetCents },
    )
}

internal fun BudgetUiState.withBudgetDraftSnapshot(): BudgetUiState {
    return copy(
        budgetUndoStack = (listOf(sets) + budgetUndoStack).take(20),
    )
}

/**
 * sortOrder is rewritten to match list position.
 */
internal fun reindexedSets(sets: List<BudgetSetUiModel>): MutableList<BudgetSetUiModel> {
    return sets.mapIndexed { index, set -> set.copy(sortOrder = index) }.toMutableList()
}

internal fun reindexedCategories(categories: List<BudgetCategoryUiModel>): MutableList<BudgetCategoryUiModel> {
    return categories.mapIndexed { index, category -> category.copy(sortOrder = index) }.toMutableList()
}

fun visibleExpenseCategories(
    categories: List<BudgetCategoryUiModel>,
    showDisabledCategories: Boolean,
): List<BudgetCategoryUiModel> {
    // System categories are never shown; disabled ones appear only when showDisabledCategories is
    // set.
    return categories.filter { category ->
        val visible = category.isEnabled || (!category.isSystem && showDisabledCategories)
        !category.isSystem && visible
    }
}

fun budgetAnalyzeAmountFromTotals(budgetCents: Long, actualCents: Long): BudgetAnalyzeAmountUiModel {
    // Actual as a rounded percentage of budget, e.g. 25000 actual on 30000 budget gives 2500000 /
    // 30000 = 83.33, so 83. It is null when the budget is not positive or the result does not fit
    // an Int.
    val percentDelta = if (budgetCents > 0L) {
        runCatching {
            BigDecimal.valueOf(actualCents)
                .multiply(BigDecimal.valueOf(100L))
                .divide(BigDecimal.valueOf(budgetCents), 0, RoundingMode.HALF_UP)
                .intValueExact()
        }.getOrNull()
    } else null
    return BudgetAnalyzeAmountUiModel(
        budgetCents,
        actualCents,
        percentDelta,
        if (budgetCents > 0L) actualCents > budgetCents else actualCents > 0L,
    )
}

fun budgetAnalyzeUiModelsFromMonthlySnapshots(
    snapshots: List<BudgetAnalyzeMonthSnapshot>,
): List<BudgetAnalyzeCategoryUiModel> {
    if (snapshots.isEmpty()) return emptyList()
    // Reversing puts the last snapshot's sets first, so distinctBy keeps that snapshot's name and
    // order for a set seen in several months, and sets found only in earlier snapshots follow.
    val budgetSets = snapshots
        .reversed()
        .flatMap { snapshot ->
            snapshot.sets.sortedWith(
                compareBy<BudgetSetUiModel>(BudgetSetUiModel::sortOrder, BudgetSetUiModel::setId),
            )
        }
        .distinctBy { set -> set.setId }
    return budgetSets.mapNotNull { set ->
        val monthlyCategories = snapshots.reversed().flatMap { snapshot ->
            snapshot.sets
                .firstOrNull { it.setId == set.setId }
                ?.categories
                ?.sortedWith(
                    compareBy<BudgetCategoryUiModel>(
                        BudgetCategoryUiModel::sortOrder,
                        BudgetCategoryUiModel::categoryId,
                    ),
                )
                .orEmpty()
        }.filter { !it.isSystem }
        // distinctBy keeps each category as it appears in the last snapshot that holds it, after
        // system categories were removed.
        val categories = monthlyCategories
            .distinctBy { category -> category.categoryId }
            .map { category ->
                val totalsByPeriod = BudgetAnalyzePeriod.entries.associateWith { period ->
                    val selectedSnapshots = snapshots.takeLast(period.monthCount)
                    val periodCategories = selectedSnapshots.map { snapshot ->
                        val item = snapshot.sets
                            .firstOrNull { it.setId == set.setId }
                            ?.categories
                            ?.firstOrNull { item -> item.categoryId == category.categoryId }
                        Pair(item, snapshot)
                    }
                    // A month where the category is absent adds 0 to both totals; Math.addExact
                    // throws ArithmeticException on overflow instead of wrapping.
                    budgetAnalyzeAmountFromTotals(
                        budgetCents = periodCategories.fold(0L) { total, (item, _) ->
                            Math.addExact(total, item?.monthlyBudgetCents ?: 0L)
                        },
                        actualCents = periodCategories.sumCentsExact { (_, snapshot) ->
                            snapshot.spendByCategoryId[category.categoryId] ?: 0L
                        },
                    )
                }
                BudgetAnalyzeItemUiModel(
                    categoryId = category.categoryId,
                    name = category.name,
                    amounts = totalsByPeriod,
                    availablePeriods = BudgetAnalyzePeriod.entries.filterTo(mutableSetOf()) { period ->
                        snapshots.takeLast(period.monthCount).any { snapshot ->
                            snapshot.sets.firstOrNull { it.setId == set.setId }
                                ?.categories
                                ?.any { item -> item.categoryId == category.categoryId } == true
                        }
                    },
                )
            }
        // Sets left with no non-system categories are dropped.
        if (categories.isEmpty()) return@mapNotNull null
        BudgetAnalyzeCategoryUiModel(
            setId = set.setId,
            name = set.name,
            amounts = BudgetAnalyzePeriod.entries.associateWith { period ->
                budgetAnalyzeAmountFromTotals(
                    budgetCents = categories.fold(0L) { total, category ->
                        Math.addExact(total, category.amounts.getValue(period).budgetCents)
                    },
                    actualCents = categories.fold(0L) { total, category ->
                        Math.addExact(total, category.amounts.getValue(period).actualCents)
                    },
                )
            },
            items = categories,
            availablePeriods = BudgetAnalyzePeriod.entries.filterTo(mutableSetOf()) { period ->
                categories.any { category -> period in category.availablePeriods }
            },
        )
    }
}
