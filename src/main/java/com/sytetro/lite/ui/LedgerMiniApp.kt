package com.sytetro.lite.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.voice.VoicePhase
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * The order here sets the bottom bar order. COMPOSE is left out of the bar and is reached through
 * the new-note actions.
 */
val topLevelNavigationTabs = listOf(AppTab.NOTES, AppTab.BUDGET, AppTab.HEALTH, AppTab.ASK, AppTab.SETUP)

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun LedgerMiniApp(model: LedgerViewModel) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val activity = LocalContext.current as? Activity
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        // A null activity makes this check pass, so the preview is closed; only a confirmed
        // configuration change, such as rotation, keeps it open across the stop.
        if (activity?.isChangingConfigurations != true) {
            model.closeAskSourcePreview()
        }
    }
    val snackbarHost = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    val jsonExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"), model::onExportJson
    )
    val jsonImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportJson
    )
    val pdfExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/pdf"), model::onExportPdf
    )
    val zipExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip"), model::onExportZip
    )
    val zipImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportZip
    )
    val csvExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv"), model::onExportCsv
    )
    val csvImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportCsv
    )
    val settingsExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"), model::onExportSettingsJson
    )
    val settingsImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportSettingsJson
    )
    val healthCsvExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv"), model::onExportHealthCsv
    )
    val budgetCsvExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv"), model::onExportBudgetCsv
    )
    val healthCsvImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportHealthCsv
    )
    val recordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), model::onRecordAudioPermissionResult
    )
    // This is kept apart from recordAudioPermissionLauncher so each grant result reaches the flow
    // that requested it.
    val healthRecordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), model::onHealthRecordAudioPermissionResult
    )
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), model::onCameraPermissionResult
    )

    val context = LocalContext.current
    val haptics = rememberLedgerHaptics()

    // This is rebuilt only when the context changes. The launcher icon is turned into a bitmap
    // once, so the header does not redraw the drawable on each recomposition.
    val appIcon = remember(context) {
        val drawable = context.applicationInfo.loadIcon(context.packageManager)
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = if (drawable is BitmapDrawable) {
            // This throws IllegalArgumentException if a BitmapDrawable holds no bitmap.
            val original = requireNotNull(drawable.bitmap) { "bitmap is null" }
            // The original bitmap is reused when it already matches the intrinsic size. Otherwise
            // it is scaled with filtering. For example, a 192×192 bitmap with a 144×144 intrinsic
            // size gets scaled down.
            if (width == original.width && height == original.height) original
            else Bitmap.createScaledBitmap(original, width, height, true)
        } else {
            // Copy the bounds: getBounds() may hand back the drawable's own rect, which setBounds changes.
            val previousBounds = Rect(drawable.bounds)
            // ARGB_8888 keeps the icon's transparency. The drawable is drawn at its intrinsic
            // size, and its previous bounds are restored afterwards so other users of the same
            // drawable are unaffected.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { created ->
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(created))
                drawable.bounds = previousBounds
            }
        }
        BitmapPainter(bitmap.asImageBitmap())
    }

    // Permission is checked at tap time. When it is granted, capture toggles based on the current
    // voice phase. Otherwise the result goes to onRecordAudioPermissionResult rather than starting
    // capture here.
    val onMicTapped: () -> Unit = {
        haptics.tap()
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            model.toggleVoiceCapture(state.voicePhase)
        } else {
            recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // This uses a separate launcher so a permission result from the Health tab is routed to the
    // health handler instead of the header mic handler.
    val onHealthMicTapped: () -> Unit = {
        haptics.tap()
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            model.toggleHealthVoiceCapture(state.healthSection)
        } else {
            healthRecordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // One remembered instance is shared by ComposeScreen, the top-bar save action and the
    // leave-compose path, so all three act on the same draft object.
    val activeNoteDraft = remember { NoteBodySync() }

    val onLeaveCompose: () -> Unit = {
        model.leaveCompose(activeNoteDraft)
    }
    val onStartNewNote: () -> Unit = {
        model.selectTab(AppTab.COMPOSE)
        model.startNote()
    }
    val onRecordExpense: () -> Unit = {
        model.startExpenseDraft()
        model.selectTab(AppTab.BUDGET)
    }
    // This opens this app's system details page, where the user can change its permissions.
    val openAppSettings: () -> Unit = {
        context.startActivity(
            Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
        )
    }

    // The effect is keyed on the message text, so it restarts only when the text changes.
    // showSnackbar suspends until dismissal, and the message is cleared only after that. If a new
    // message arrives first, the old snackbar is cancelled and is not cleared separately.
    state.infoMessage?.let { message ->
        LaunchedEffect(message) {
            snackbarHost.showSnackbar(message)
            model.clearInfoMessage()
        }
    }
    // This is keyed on tab and section, so the request fires each time the nutrition section is
    // entered without camera permission, not on every recomposition. The result is delivered to
    // onCameraPermissionResult.
    LaunchedEffect(state.selectedTab, state.healthSection) {
        if (state.selectedTab == AppTab.HEALTH && state.healthSection == HealthSection.NUTRITION &&
            context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    // This follows the same keyed show-then-clear sequence as the info message, using its own
    // clear call.
    state.errorMessage?.let { message ->
        LaunchedEffect(message) {
            snackbarHost.showSnackbar(message)
            model.clearErrorMessage()
        }
    }
    state.pendingNoteShareUri?.let { uri ->
        LaunchedEffect(uri) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // The receiving app needs this grant to read the content URI carried in
                    // EXTRA_STREAM.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val chooser = Intent.createChooser(shareIntent, "Share note")
                context.startActivity(chooser)
                // Null reports that the chooser launched with no error. The catch branch passes a
                // message instead.
                model.onNoteShareLaunched(null)
            } catch (throwable: Throwable) {
                // This rethrows if the effect was cancelled, for example when the URI key changes
                // or the composable leaves. Without it, the catch-all would report a cancellation
                // as a share failure.
                currentCoroutineContext().ensureActive()
                model.onNoteShareLaunched(
                    throwable.message ?: "No app can handle plain-text note sharing."
                )
            }
        }
    }
    // This uses the same condition as the "Back to Ask" header button, so system back and the
    // button agree. It is disabled on the Ask tab, where returning would do nothing.
    BackHandler(enabled = state.returnToAskAvailable && state.selectedTab != AppTab.ASK) {
        model.returnToAsk()
    }
    state.backupRestorePreview?.let { preview ->
        AlertDialog(
            onDismissRequest = { model.cancelFullBackupRestore() },
            confirmButton = {
                Button(
                    onClick = model::confirmFullBackupRestore,
                    enabled = !state.backupRestoreInProgress
                ) {
                    // Both buttons are disabled while a restore runs, so it cannot be confirmed
                    // twice or cancelled midway from the buttons.
                    Text(if (state.backupRestoreInProgress) "Restoring…" else "Replace all app data")
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = model::cancelFullBackupRestore,
                    enabled = !state.backupRestoreInProgress
                ) {
                    Text("Cancel")
                }
            },
            title = { Text("Restore full backup?") },
            text = {
                Text(
                    if (preview.restoredCounts.modelProvisioningRestored) {
                        "This will permanently replace all current Voice Ledger data with a backup containing " +
                            "${preview.restoredCounts.notes} notes, ${preview.restoredCounts.textSources} " +
                            "note sources, ${preview.restoredCounts.rollups} rollups, " +
                            "${preview.restoredCounts.reminders} reminders, " +
                            "${preview.restoredCounts.weightMeasurements} weights, " +
                            "${preview.restoredCounts.walkEntries} walks, and " +
                            "${preview.restoredCounts.mealEntries} meals. Local AI models will be re-downloaded " +
                            "from their recorded sources. App preferences and diagnostics receipt history are not restored."
                    } else {
                        "This will permanently replace all current Voice Ledger data with a backup containing " +
                            "${preview.restoredCounts.notes} notes, ${preview.restoredCounts.textSources} " +
                            "note sources, ${preview.restoredCounts.rollups} rollups, " +
                            "${preview.restoredCounts.reminders} reminders, " +
                            "${preview.restoredCounts.weightMeasurements} weights, " +
                            "${preview.restoredCounts.walkEntries} walks, and " +
                            "${preview.restoredCounts.mealEntries} meals. App preferences, " +
                            "provisioning history, a local AI model target, and diagnostics receipt history are not restored."
                    }
                )
            }
        )
    }
    // This dialog is also closed on ON_STOP, unless the activity is changing configuration.
    state.askSourcePreview?.let { preview ->
        AlertDialog(
            onDismissRequest = model::closeAskSourcePreview,
            confirmButton = {
                Button(onClick = { model.closeAskSourcePreview() }) { Text("Close") }
            },
            title = { Text(preview.title) },
            text = { AskSourcePreviewDialog(preview = preview, model = model) }
        )
    }

    // This handler is registered after the Back-to-Ask handler, and the most recently registered
    // enabled handler wins. In immersive compose, system back therefore leaves compose first, even
    // when returning to Ask is available.
    BackHandler(enabled = state.isImmersiveCompose(), onBack = onLeaveCompose)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (state.isImmersiveCompose()) {
                // In immersive compose, the header actions and the Back-to-Ask button are
                // replaced. The back arrow runs the same leave path as system back.
                TopAppBar(
                    title = {
                        Text(
                            "Voice Ledger",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onLeaveCompose) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = {
                                model.saveNoteNow(activeNoteDraft)
                            }
                        ) {
                            // This saves using the shared draft without leaving compose.
                            Icon(Icons.Default.Save, contentDescription = "Save note now")
                        }
                    }
                )
            } else {
                TopAppBar(
                    title = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = appIcon,
                                contentDescription = "Voice Ledger",
                                modifier = Modifier.size(40.dp)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Voice Ledger",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    },
                    actions = {
                        if (state.returnToAskAvailable && state.selectedTab != AppTab.ASK) {
                            TextButton(onClick = { model.returnToAsk() }) {
                                Text("Back to Ask")
                            }
                        }
                        HeaderActionButtons(
                            onExpenseTapped = onRecordExpense,
                            onNewNoteTapped = onStartNewNote,
                            phase = state.voicePhase,
                            voiceAvailable = state.voiceControlVisible,
                            onMicTapped = onMicTapped,
                        )
                    }
                )
            }
        },
        bottomBar = {
            NavigationBar {
                // Only topLevelNavigationTabs are shown. The COMPOSE icon branch exists because a
                // when used as an expression over AppTab must be exhaustive.
                topLevelNavigationTabs.forEach { tab ->
                    NavigationBarItem(
                        selected = state.selectedTab == tab,
                        onClick = { model.selectTab(tab) },
                        icon = {
                            Icon(
                                when (tab) {
                                    AppTab.COMPOSE -> Icons.Default.Mic
                                    AppTab.NOTES -> Icons.AutoMirrored.Filled.NoteAdd
                                    AppTab.ASK -> Icons.Default.Search
                                    AppTab.HEALTH -> Icons.Default.Restaurant
                                    AppTab.BUDGET -> Icons.Default.AttachMoney
                                    AppTab.SETUP -> Icons.Default.Settings
                                },
                                contentDescription = null
                            )
                        },
                        label = { Text(tab.label) }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHost) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        when (state.selectedTab) {
            // The Notes tab switches between the forms screen and the notes list according to
            // notesShowForms.
            AppTab.NOTES -> if (state.notesShowForms) {
                ReferenceScreen(
                    state,
                    innerPadding,
                    model::updateFormTitle,
                    model::selectForm,
                    model::deleteForm,
                    model::startNewForm,
                    model::closeForm,
                    model::updateFormField,
                    model::addFormField,
                    model::removeFormField,
                    model::moveFormFieldUp,
                    model::moveFormFieldDown,
                    model::saveForm,
                    model::fillForm,
                    model::openFormEntry,
                    model::deleteFormEntry,
                    model::updateFormEntryValue,
                    model::renameFormField,
                    model::showNotesList,
                )
            } else {
                NotesScreen(
                    state,
                    innerPadding,
                    onStartNewNote,
                    model::updateNotesSearchQuery,
                    model::selectNotesTag,
                    model::openNote,
                    model::editNote,
                    model::deleteNote,
                    model::shareNote,
                    model::toggleNotePinned,
                    model::clearNotesFilters,
                    model::setNotesSortOrder,
                    model::setNotesDateFilter,
                    model::openRollup,
                    model::deleteRollup,
                    model::toggleNoteSelection,
                    model::setNotesShowForms,
                    model::openReminder,
                    model::clearNoteSelection,
                    model::completeReminder,
                    model::deleteReminder,
                    model::snoozeReminder,
                )
            }
            AppTab.COMPOSE -> ComposeScreen(
                state,
                innerPadding,
                activeNoteDraft,
                model::updateNoteBody,
                model::updateNoteTitle,
                model::addNoteTag,
                model::removeNoteTag,
                model::saveNote,
                model::discardNote,
                model::toggleNoteDictation,
                model::insertNoteTemplate,
                model::undoNoteEdit,
                model::redoNoteEdit,
                model::summarizeNote,
                model::cleanUpNote,
                model::extractReminders,
                model::cancelNoteAi,
                model::acceptNoteSuggestion,
                model::rejectNoteSuggestion,
                model::setNoteReminder,
                model::setNoteCategory,
                model::closeNoteEditor,
            )
            // Unlike the other screens, this one receives only the budget slice of the state.
            AppTab.BUDGET -> BudgetScreen(
                state.budget,
                innerPadding,
                model::updateExpenseAmount,
                model::updateExpenseMerchant,
                model::updateExpenseCategory,
                model::updateExpenseDate,
                model::updateExpenseNote,
                model::updateExpensePaymentMethod,
                model::updateIncomeAmount,
                model::updateIncomeSource,
                model::updateIncomeDate,
                model::updateIncomeNote,
                model::updateBudgetLimit,
                model::selectBudgetMonth,
                model::selectBudgetCategory,
                model::updateCategoryName,
                model::updateCategoryLimit,
                model::updateBudgetSearchQuery,
                model::saveExpenseDraft,
                model::discardExpenseDraft,
                model::saveIncomeDraft,
                model::discardIncomeDraft,
                model::startIncomeDraft,
                model::addBudgetCategory,
                model::saveBudgetCategory,
                model::cancelBudgetCategoryEdit,
                model::previousBudgetMonth,
                model::deleteExpense,
                model::nextBudgetMonth,
                model::clearBudgetFilters,
                model::updateCategoryBudget,
                model::moveExpenseToCategory,
                model::editExpense,
                model::scanReceipt,
                model::cancelReceiptScan,
                model::refreshBudget,
                model::deleteIncome,
                model::addQuickExpense,
                model::startSavingsGoalDraft,
                model::saveSavingsGoal,
                model::cancelSavingsGoalDraft,
                model::startDebtDraft,
                model::saveDebt,
                model::deleteSavingsGoal,
                model::cancelDebtDraft,
                model::updateSavingsGoalName,
                model::updateSavingsGoalTarget,
                model::updateDebtName,
                model::updateDebtBalance,
                model::updateDebtRate,
                model::startAccountDraft,
                model::saveAccount,
                model::cancelAccountDraft,
                model::importBankStatement,
                model::dismissBudgetInsights,
                RecurringUiActions(
                    model::selectRecurringItem,
                    model::addRecurringExpense,
                    model::updateRecurringExpense,
                    model::deleteRecurringExpense,
                    model::recordRecurringPayment,
                    model::skipRecurringPayment,
                    model::setRecurringReminder,
                    model::pauseRecurringExpense,
                    model::resumeRecurringExpense,
                    model::moveRecurringExpense,
                    model::refreshRecurringExpenses,
                ),
                model::updateAccountName,
                model::reconcileAccounts,
                model::editIncome,
                model::openBudgetSettings,
            )
            AppTab.HEALTH -> HealthScreen(
                state,
                innerPadding,
                model::refreshHealthDashboard,
                { model.startHealthEntry(state.healthSection) },
                model::saveWeightEntry,
                model::saveMealEntry,
                onHealthMicTapped,
                {
                    // This opens the notification settings page for this app's package.
                    context.startActivity(
                        Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
                    )
                },
                model::selectHealthSection,
                model::updateWeightInput,
                model::updateMealDescription,
                model::updateWalkMinutes,
                model::deleteWeightEntry,
                model::deleteMealEntry,
                model::deleteWalkEntry,
                model::updateStepGoal,
                model::updateWeightGoal,
            )
            AppTab.ASK -> AskScreen(
                state,
                innerPadding,
                model::submitAskQuestion,
                model::stopAsk,
                model::clearAskConversation,
                model::retryAskQuestion,
                model::startAskVoiceInput,
                model::clearAskHistory,
                model::updateAskQuestion,
                model::selectAskScope,
                model::openAskSource,
                model::openAskSuggestion,
                model::setAskDateRange,
                model::toggleAskSourceFilter,
                model::rateAskAnswer,
                model::copyAskAnswer,
                model::openAskHistoryEntry,
            )
            AppTab.SETUP -> SummarizeScreen(
                state,
                innerPadding,
                model::updatePreferredTextGenerationProvider,
                model::updateOllamaBaseUrl,
                model::updateOllamaTextModel,
                model::updateOpenAiBaseUrl,
                model::updateOpenAiTextModel,
                model::updateOpenAiApiKey,
                model::updateRolyCodeBaseUrl,
                model::saveLocalAiSettings,
                model::testTextGenerationConnection,
                model::updateRolyCodeTextModel,
                model::updateVoicePromptEnabled,
                model::updateVoicePromptTime,
                model::downloadSummaryModel,
                model::downloadEmbeddingModel,
                model::updateReminderNotificationsEnabled,
                model::updateHapticsEnabled,
                model::updateHealthTargetsEnabled,
                model::cancelModelDownload,
                model::deleteLocalModels,
                model::rebuildSemanticIndex,
                model::clearDiagnostics,
                model::refreshModelProvisioning,
                model::updateThemeMode,
                { jsonExportLauncher.launch("voice-ledger-notes.json") },
                { jsonImportLauncher.launch(arrayOf("application/json")) },
                { pdfExportLauncher.launch("voice-ledger-notes.pdf") },
                { zipExportLauncher.launch("voice-ledger-backup.zip") },
                { zipImportLauncher.launch(arrayOf("application/zip")) },
                { csvExportLauncher.launch("voice-ledger-notes.csv") },
                { csvImportLauncher.launch(arrayOf("text/csv")) },
                { settingsExportLauncher.launch("voice-ledger-settings.json") },
                { settingsImportLauncher.launch(arrayOf("application/json")) },
                { healthCsvExportLauncher.launch("voice-ledger-${state.healthSection}.csv") },
                { budgetCsvExportLauncher.launch("voice-ledger-budget.csv") },
                { healthCsvImportLauncher.launch(arrayOf("text/csv")) },
                model::updateAutoBackupEnabled,
                model::runBackupNow,
                model::dismissInitialSetup,
                model::openModelActions,
                model::updateDailySummaryEnabled,
                model::updateWeeklySummaryEnabled,
                model::updateSummaryLanguage,
                model::updateVoiceLanguage,
                model::updateDefaultTab,
                onMicTapped,
                model::resetSettings,
                model::updateDiagnosticsEnabled,
                model::shareDiagnostics,
                openAppSettings,
                model::updateCurrencyCode,
                model::updateUnitSystem,
                model::refreshDiagnostics,
                model::updateWeekStart,
            )
        }
    }
}

@Composable
fun AskActivityBar(
    state: LedgerUiState,
    onStop: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(10.dp))
            Text(
                when (state.askStatus) {
                    AskRunStatus.CLASSIFYING -> "Classifying question"
                    AskRunStatus.STOPPING -> "Stopping"
                    else -> "Answering locally"
                },
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.weight(1f)
            )
            TextButton(onClick = onStop) { Text("Stop") }
        }
    }
}

@Composable
fun HeaderActionButtons(
    onExpenseTapped: () -> Unit,
    onNewNoteTapped: () -> Unit,
    phase: VoicePhase,
    voiceAvailable: Boolean,
    onMicTapped: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each header button has a fixed 48dp size, with no spacing between them.
        IconButton(onClick = onExpenseTapped, modifier = Modifier.size(48.dp)) {
            Icon(Icons.Default.AttachMoney, contentDescription = "Record expense")
        }
        IconButton(onClick = onNewNoteTapped, modifier = Modifier.size(48.dp)) {
            Icon(Icons.AutoMirrored.Filled.NoteAdd, contentDescription = "New note")
        }
        VoiceHeaderButton(phase, voiceAvailable, onMicTapped)
    }
}

@Composable
fun VoiceHeaderButton(
    phase: VoicePhase,
    voiceAvailable: Boolean,
    onClick: () -> Unit,
) {
    // Processing and restarting count as listening, so the Stop icon also shows while speech is
    // being handled or capture restarts.
    val listening = phase == VoicePhase.LISTENING ||
        phase == VoicePhase.PROCESSING ||
        phase == VoicePhase.RESTARTING
    // Unavailability takes precedence over the listening state. The button still calls onClick
    // when voice is unavailable; only its look changes.
    val (icon, description) = when {
        !voiceAvailable -> Icons.Default.MicOff to "Voice unavailable"
        listening -> Icons.Default.Stop to "Stop recording"
        else -> Icons.Default.Mic to "Record"
    }
    val container = when {
        !voiceAvailable -> MaterialTheme.colorScheme.surfaceVariant
        listening -> MaterialTheme.colorScheme.errorContainer
        else -> MaterialTheme.colorScheme.primaryContainer
    }
    val content = when {
        !voiceAvailable -> MaterialTheme.colorScheme.onSurfaceVariant
        listening -> MaterialTheme.colorScheme.onErrorContainer
        else -> MaterialTheme.colorScheme.onPrimaryContainer
    }
    FilledTonalIconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        colors = IconButtonDefaults.filledTonalIconButtonColors(
            containerColor = container,
            contentColor = content,
        ),
    ) {
        Icon(icon, description)
    }
}

@Composable
fun InitialSetupBanner(
    state: LedgerUiState,
    onOpenModelActions: () -> Unit,
    onDismiss: () -> Unit,
) {
    Surface(
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
    ) {
        InitialSetupContent(state, onOpenModelActions, onDismiss)
    }
}

/**
 * This returns true while a search runs, even if askStatus is not an active run state.
 */
fun LedgerUiState.askIsActive(): Boolean {
    return askStatus == AskRunStatus.CLASSIFYING ||
        askStatus == AskRunStatus.RUNNING ||
        askStatus == AskRunStatus.STOPPING ||
        isSearching
}

/**
 * Editing a rollup on the COMPOSE tab does not count as immersive, so the normal header and bottom
 * bar stay visible.
 */
fun LedgerUiState.isImmersiveCompose(): Boolean {
    return selectedTab == AppTab.COMPOSE && editingRollupId == null
}

@Composable
fun LlmModeBadge(provider: TextGenerationProvider) {
    val label = when (provider) {
        TextGenerationProvider.ON_DEVICE -> "Phone AI"
        TextGenerationProvider.OLLAMA -> "Computer AI"
        TextGenerationProvider.OPENAI_COMPATIBLE -> "Server AI"
        TextGenerationProvider.ROLYCODE -> "RolyCode"
    }
    Surface(
        shape = CircleShape,
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
    }
}

/**
 * Every provider, remote ones included, requires the summary model to be ready. Remote providers
 * also need a non-blank base URL and model name. Whitespace-only values fail the check.
 */
fun LedgerUiState.canUseTextGeneration(): Boolean {
    val provisioning = this.modelProvisioning
    val settings = this.settings
    return when (settings.preferredTextGenerationProvider) {
        TextGenerationProvider.ON_DEVICE -> provisioning.summary.isReady
        TextGenerationProvider.OLLAMA -> provisioning.summary.isReady &&
            settings.ollamaBaseUrl.isNotBlank() && settings.ollamaTextModel.isNotBlank()
        TextGenerationProvider.OPENAI_COMPATIBLE -> provisioning.summary.isReady &&
            settings.openAiBaseUrl.isNotBlank() && settings.openAiTextModel.isNotBlank()
        TextGenerationProvider.ROLYCODE -> provisioning.summary.isReady &&
            settings.rolyCodeBaseUrl.isNotBlank() && settings.rolyCodeTextModel.isNotBlank()
    }
}

/**
 * Semantic features require text generation plus a ready embedding model.
 */
fun LedgerUiState.canUseSemanticAi(): Boolean {
    return canUseTextGeneration() && modelProvisioning.embedding.isReady
}
