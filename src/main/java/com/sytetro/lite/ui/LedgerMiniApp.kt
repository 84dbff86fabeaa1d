/*
 * Builds the app's root screen: a Scaffold whose top bar switches between a compose bar and the
 * main bar with header actions, a bottom navigation bar over the top-level tabs, and the selected
 * tab's screen shown through AnimatedContent. Data flows one way: the view model's uiState is
 * collected as lifecycle-aware state, and each user action is passed back to a model method.
 * One-shot fields such as info and error messages or a pending share URI are consumed by effects
 * that then call the model to clear them. Pickers and permission requests are registered as
 * activity-result launchers up front, and their results go straight to model callbacks. Extension
 * functions on LedgerUiState at the end derive the flags the screens read, such as whether an Ask
 * run is active or whether AI features can be used.
 */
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
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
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
 * The bottom bar draws one item per entry, in this order; COMPOSE is left out, so it gets no
 * navigation item and is opened here through the new-note action.
 */
val topLevelNavigationTabs = listOf(AppTab.NOTES, AppTab.BUDGET, AppTab.HEALTH, AppTab.ASK, AppTab.SETUP)

/**
 * Hosts the whole UI for one view model: it registers launchers and dialogs, wires back handling,
 * and routes the selected tab to its screen, passing the shared state and callbacks that end in
 * model methods.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun LedgerMiniApp(model: LedgerViewModel) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val activity = LocalContext.current as? Activity
    // Closes the Ask source preview when the app leaves the screen, but not during a configuration
    // change such as rotation; if the context is not an Activity, activity is null, the check `!=
    // true` passes, and the preview is still closed.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        if (activity?.isChangingConfigurations != true) {
            model.closeAskSourcePreview()
        }
    }
    val snackbarHost = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The chosen ZIP's Uri goes straight to onImportZip; OpenDocument yields null when the picker
    // is cancelled.
    val zipImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportZip
    )
    // The Settings › Data files: one launcher per document type; the model remembers which file
    // the picker was opened for.
    val jsonExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"), model::onExportDocument
    )
    val pdfExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/pdf"), model::onExportDocument
    )
    val zipExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip"), model::onExportDocument
    )
    val csvExportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv"), model::onExportDocument
    )
    // One import launcher serves every document type, because the MIME filter is passed at launch
    // time instead of at registration.
    val documentImportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(), model::onImportDocument
    )
    // Two permission launchers exist so that a grant or refusal reaches a different handler
    // depending on whether the main microphone or the health microphone asked for it.
    val recordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), model::onRecordAudioPermissionResult
    )
    val healthRecordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), model::onHealthRecordAudioPermissionResult
    )

    val context = LocalContext.current
    val haptics = rememberLedgerHaptics()

    // Turns the launcher icon into a painter once per context. A BitmapDrawable's own bitmap is
    // reused when it already matches the intrinsic size and scaled otherwise, so a 192×192 bitmap
    // with a 96×96 intrinsic size becomes a new 96×96 bitmap. Any other drawable is drawn into a
    // fresh ARGB_8888 bitmap.
    val appIcon = remember(context) {
        val drawable = context.applicationInfo.loadIcon(context.packageManager)
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = if (drawable is BitmapDrawable) {
            // Throws IllegalArgumentException with this message if the BitmapDrawable holds no
            // bitmap.
            val original = requireNotNull(drawable.bitmap) { "bitmap is null" }
            if (width == original.width && height == original.height) original
            else Bitmap.createScaledBitmap(original, width, height, true)
        } else {
            // Copy the bounds: getBounds() may hand back the drawable's own rect, which setBounds changes.
            val previousBounds = Rect(drawable.bounds)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { created ->
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(created))
                // Restores the saved bounds after drawing, so anyone else holding this drawable
                // still sees its earlier layout.
                drawable.bounds = previousBounds
            }
        }
        BitmapPainter(bitmap.asImageBitmap())
    }

    // Gives a haptic tick, then toggles capture only when RECORD_AUDIO is already granted;
    // otherwise it asks for the permission, and the answer goes to onRecordAudioPermissionResult
    // instead. Because state is a delegated property, the phase is read when the tap happens, not
    // when the lambda was created.
    val onMicTapped: () -> Unit = {
        haptics.tick()
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            model.toggleVoiceCapture(state.voicePhase)
        } else {
            recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // Works like onMicTapped but for the health screen: it passes the current health section and
    // sends a permission answer to the health handler.
    val onHealthMicTapped: () -> Unit = {
        haptics.tick()
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            model.toggleHealthVoiceCapture(state.healthSection)
        } else {
            healthRecordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // One draft object is shared by ComposeScreen, the save button and leaveCompose, so all of
    // them act on the same text. It is held with remember, not rememberSaveable, so a recreated
    // activity starts with a new instance.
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
    // Keyed on the message text, so showing the same text again does not restart the effect.
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // message cleared. If a different message arrives first, the old effect is cancelled and its
    // clear call never runs.
    state.infoMessage?.let { message ->
        LaunchedEffect(message) {
            snackbarHost.showSnackbar(message)
            model.clearInfoMessage()
        }
    }
    // Errors share the same SnackbarHostState as info messages, so if both are set, the second
    // showSnackbar waits until the first snackbar is gone.
    state.errorMessage?.let { message ->
        LaunchedEffect(message) {
            snackbarHost.showSnackbar(message)
            model.clearErrorMessage()
        }
    }
    // Sends the note URI as a stream with a read grant through a chooser. The model gets null on
    // success, or an error text on failure that falls back to a fixed sentence when the exception
    // has no message.
    state.pendingNoteShareUri?.let { uri ->
        LaunchedEffect(uri) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val chooser = Intent.createChooser(shareIntent, "Share note")
                context.startActivity(chooser)
                model.onNoteShareLaunched(null)
            } catch (throwable: Throwable) {
                // Catching Throwable also catches cancellation; ensureActive rethrows it when the
                // effect was cancelled, so a cancelled launch is not reported as a share failure.
                currentCoroutineContext().ensureActive()
                model.onNoteShareLaunched(
                    throwable.message ?: "No app can handle plain-text note sharing."
                )
            }
        }
    }
    // Back returns to Ask while a return is offered and another tab is shown. When the
    // immersive-compose handler below is also enabled, it wins, because it was composed later and
    // the dispatcher calls the most recently added enabled callback.
    BackHandler(enabled = state.returnToAskAvailable && state.selectedTab != AppTab.ASK) {
        model.returnToAsk()
    }
    // Asks before a full restore and shows the counts read from the backup preview. Both buttons
    // are disabled while the restore runs, and the confirm label changes to show progress.
    state.backupRestorePreview?.let { preview ->
        AlertDialog(
            onDismissRequest = { model.cancelFullBackupRestore() },
            confirmButton = {
                Button(
                    onClick = model::confirmFullBackupRestore,
                    enabled = !state.backupRestoreInProgress
                ) {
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
                    "This will permanently replace all current Voice Ledger data with a backup containing " +
                        "${preview.noteCount} notes, ${preview.budgetItemCount} budget items, " +
                        "${preview.expenseCount} expenses (${preview.pendingExpenseCount} pending), " +
                        "${preview.recurringBillCount} recurring bills, ${preview.stepDayCount} step days and " +
                        "${preview.calorieEntryCount} meals. App preferences are not restored."
                )
            }
        )
    }
    // The Close button and a dismissal both call closeAskSourcePreview, so the preview field is
    // cleared either way.
    state.askSourcePreview?.let { preview ->
        AlertDialog(
            onDismissRequest = model::closeAskSourcePreview,
            confirmButton = {
                Button(onClick = { model.closeAskSourcePreview() }) { Text("Close") }
            },
            title = { Text(preview.title) },
            text = { Text(preview.body) }
        )
    }

    // In immersive compose, system back does the same as the top bar's back arrow: leave compose
    // with the shared draft.
    BackHandler(enabled = state.isImmersiveCompose(), onBack = onLeaveCompose)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (state.isImmersiveCompose()) {
                // The compose bar drops the app icon and header shortcuts and keeps only a back
                // arrow, the microphone and a save button that act on the shared draft.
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
                        // The Write tab keeps the header's microphone: it dictates into this note.
                        VoiceHeaderButton(state.voicePhase, state.voiceControlVisible, onMicTapped, state.voicePermissionDenied)
                        IconButton(
                            onClick = {
                                model.saveNoteNow(activeNoteDraft)
                            }
                        ) {
                            Icon(Icons.Default.Save, contentDescription = "Save note now")
                        }
                    }
                )
            } else {
                // The column holds the bar, then the ask activity bar, which grows and fades in
                // while a question runs and shrinks and fades out after.
                Column {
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
                                micRefused = state.voicePermissionDenied,
                            )
                        }
                    )
                    AnimatedVisibility(
                        visible = state.askIsActive(),
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut(),
                    ) {
                        AskActivityBar(state, model::stopAsk)
                    }
                }
            }
        },
        bottomBar = {
            NavigationBar {
                // Only topLevelNavigationTabs are shown.
                topLevelNavigationTabs.forEach { tab ->
                    NavigationBarItem(
                        selected = state.selectedTab == tab,
                        onClick = { model.selectTab(tab) },
                        // The ASK tab's icon spins while a question runs and shows a dot for an
                        // answer not yet seen.
                        icon = TabIconContent(
                            tab,
                            tab == AppTab.ASK && state.askIsActive(),
                            tab == AppTab.ASK && state.askCompletedUnseen,
                        ),
                        label = { Text(tab.label) }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHost) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        // Keyed on selectedTab, so changing the tab animates from the old page to the new one;
        // each tab keeps its own saved state, keyed by the tab's name.
        val stateHolder = rememberSaveableStateHolder()
        AnimatedContent(state.selectedTab, Modifier.fillMaxSize(), label = "tab") { tab ->
            stateHolder.SaveableStateProvider(tab.name) {
                when (tab) {
                    AppTab.NOTES -> NotesScreen(model, state, innerPadding, onStartNewNote, model::selectNotesSection)
                    AppTab.COMPOSE -> ComposeScreen(model, state, innerPadding, activeNoteDraft)
                    AppTab.BUDGET -> BudgetScreen(model, state.budget, innerPadding, model::selectBudgetSection)
                    AppTab.HEALTH -> HealthScreen(model, state, innerPadding, model::selectHealthSection, onHealthMicTapped)
                    AppTab.ASK -> AskScreen(model, state, innerPadding, model::selectAskSection)
                    // Setup gets four launcher callbacks: ZIP import, theme change, export and
                    // import; each of the last two records the transfer with the model before any
                    // picker opens.
                    AppTab.SETUP -> SetupScreen(
                        model,
                        state,
                        innerPadding,
                        model::selectSettingsSection,
                        { zipImportLauncher.launch(arrayOf("application/zip")) },
                        model::updateThemeMode,
                        { transfer ->
                            model.startTransfer(transfer)
                            // Picks the export launcher by the transfer's MIME type, and any type
                            // not listed falls to the CSV launcher, so "text/csv" and an
                            // unexpected type both end there. startTransfer runs first because
                            // onExportDocument receives only the chosen Uri, or null if cancelled.
                            when (transfer.mimeType) {
                                "application/json" -> jsonExportLauncher
                                "application/pdf" -> pdfExportLauncher
                                "application/zip" -> zipExportLauncher
                                else -> csvExportLauncher
                            }.launch(transfer.fileName)
                        },
                        { transfer ->
                            model.startTransfer(transfer)
                            // The import picker is filtered to the single MIME type of this
                            // transfer.
                            documentImportLauncher.launch(arrayOf(transfer.mimeType))
                        },
                    )
                }
            }
        }
    }
}

/**
 * Strip shown under the main top bar while askIsActive holds, with a small spinner, a status label
 * and a Stop button that calls the given callback.
 */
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

/**
 * The main bar's shortcuts: expense, new note, then the microphone, each with a 48 dp touch target
 * and no spacing between them.
 */
@Composable
fun HeaderActionButtons(
    onExpenseTapped: () -> Unit,
    onNewNoteTapped: () -> Unit,
    phase: VoicePhase,
    voiceAvailable: Boolean,
    onMicTapped: () -> Unit,
    micRefused: Boolean,
) {
    Row(
        modifier = Modifier.padding(end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onExpenseTapped, modifier = Modifier.size(48.dp)) {
            Icon(Icons.Default.AttachMoney, contentDescription = "Record expense")
        }
        IconButton(onClick = onNewNoteTapped, modifier = Modifier.size(48.dp)) {
            Icon(Icons.AutoMirrored.Filled.NoteAdd, contentDescription = "New note")
        }
        VoiceHeaderButton(phase, voiceAvailable, onMicTapped, micRefused)
    }
}

/**
 * Chooses the icon, container colour and content colour with the same order of checks, so
 * unavailability wins over listening. For example, voiceAvailable true with phase PROCESSING gives
 * the Stop icon on errorContainer, while voiceAvailable false in the same phase gives MicOff on
 * surfaceVariant.
 */
@Composable
fun VoiceHeaderButton(
    phase: VoicePhase,
    voiceAvailable: Boolean,
    onClick: () -> Unit,
    micRefused: Boolean,
) {
    // Processing and restarting count as listening, so the button keeps offering Stop until
    // capture has fully ended.
    val listening = phase == VoicePhase.LISTENING ||
        phase == VoicePhase.PROCESSING ||
        phase == VoicePhase.RESTARTING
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
    // A refused microphone permission is said beside the button until the next capture starts.
    if (micRefused) Text("Microphone not allowed", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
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

/**
 * Wraps the setup prompt in a secondary-container surface, so the text and buttons use the
 * matching content colour.
 */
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
 * The banner's content: what is missing, with buttons to open the model actions or hide the banner.
 */
@Composable
fun InitialSetupContent(
    state: LedgerUiState,
    onOpenModelActions: () -> Unit,
    onDismiss: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label changes only with isProvisioningModels; both buttons stay available while
        // setup runs.
        Text(
            if (state.isProvisioningModels) "Setting up local AI…" else "Finish setting up local AI",
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.weight(1f)
        )
        TextButton(onClick = onOpenModelActions) { Text("Set up") }
        TextButton(onClick = onDismiss) { Text("Later") }
    }
}

/**
 * True for the classifying, running and stopping statuses, or whenever a search runs, so a search
 * alone also shows the activity bar and spins the ASK tab icon.
 */
fun LedgerUiState.askIsActive(): Boolean {
    return askStatus == AskRunStatus.CLASSIFYING ||
        askStatus == AskRunStatus.RUNNING ||
        askStatus == AskRunStatus.STOPPING ||
        isSearching
}

/**
 * Compose counts as immersive only when no rollup is being edited; while editingRollupId is set,
 * the main top bar is shown and the compose back handler is off.
 */
fun LedgerUiState.isImmersiveCompose(): Boolean {
    return selectedTab == AppTab.COMPOSE && editingRollupId == null
}

/**
 * Labels the active text provider in a pill-shaped surface; the when is used as a value, so it
 * must cover every provider and a new enum entry will not compile until it gets a label here.
 */
@Composable
fun LlmModeBadge(provider: TextGenerationProvider) {
    val label = when (provider) {
        TextGenerationProvider.LITERT -> "Phone AI"
        TextGenerationProvider.OLLAMA -> "Computer AI"
        TextGenerationProvider.OPENAI -> "Server AI"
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
 * Every provider needs the provisioning summary to be ready; the three remote providers also need
 * a base URL and a model name that are not blank. For example, OLLAMA with a ready summary and a
 * URL set but a model name of only spaces gives false.
 */
fun LedgerUiState.canUseTextGeneration(): Boolean {
    val provisioning = this.modelProvisioning
    val settings = this.settings
    return when (settings.preferredTextGenerationProvider) {
        TextGenerationProvider.LITERT -> provisioning.summary.isReady
        TextGenerationProvider.OLLAMA -> provisioning.summary.isReady &&
            settings.ollamaBaseUrl.isNotBlank() && settings.ollamaTextModel.isNotBlank()
        TextGenerationProvider.OPENAI -> provisioning.summary.isReady &&
            settings.openAiBaseUrl.isNotBlank() && settings.openAiTextModel.isNotBlank()
        TextGenerationProvider.ROLYCODE -> provisioning.summary.isReady &&
            settings.rolyCodeBaseUrl.isNotBlank() && settings.rolyCodeTextModel.isNotBlank()
    }
}

/**
 * Semantic features add one more requirement on top of text generation: the embedding model must
 * also be ready.
 */
fun LedgerUiState.canUseSemanticAi(): Boolean {
    return canUseTextGeneration() && modelProvisioning.embedding.isReady
}
