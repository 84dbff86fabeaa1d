/*
 * Renders the settings screen's section tabs. When the AI section is selected, it also renders an
 * expandable card for choosing and configuring the text generation engine and the receipt scanning
 * engine. SummarizeScreen reads everything from LedgerUiState and reports every change through its
 * callbacks. Its own state is limited to dialog and expansion flags, a rebuild start date and a
 * draft copy of the settings. Connection fields are edited in that draft and reach the callbacks
 * only when Apply is pressed, while connection tests and the receipt engine choice act on the
 * saved settings.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.sytetro.lite.data.LabelEntity
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.semantic.OllamaConnectionTestResult
import com.sytetro.lite.semantic.OpenAiConnectionTestResult
import com.sytetro.lite.semantic.RolyCodeConnectionTestResult
import com.sytetro.lite.semantic.aiConnectionFields
import com.sytetro.lite.semantic.aiConnectionProblem
import com.sytetro.lite.semantic.remoteEndpointValidationError

/**
 * Autocorrect is off in all three option sets, so URLs, model names and keys reach the draft
 * exactly as typed. The Uri and Password keyboard types only change which soft keyboard is
 * offered.
 */
val UrlKeyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri)
val IdentifierKeyboardOptions = KeyboardOptions(autoCorrectEnabled = false)
val SecretKeyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password)

/**
 * The tab row marks the selected tab by the enum ordinal, so the tabs produced by SetupSectionTabs
 * must appear in the same order as the SetupSection constants, or the highlight lands on the wrong
 * tab.
 */
@Composable
fun SetupSectionSwitch(
  currentSection: SetupSection,
  onSelectSection: (SetupSection) -> Unit,
) {
  ScrollableTabRow(selectedTabIndex = currentSection.ordinal) {
    // SetupSectionTabs is called first, and the value it returns is then invoked here, inside the
    // tab row's content scope.
    SetupSectionTabs(currentSection, onSelectSection)()
  }
}

/**
 * Settings screen body. Three of the nullable callbacks change behaviour when null. Without
 * onSettingsSectionChange no tabs are shown. Without onApplyConnectionSettings, Apply falls back
 * to the per-field setters. Without onClearAllData, the delete confirmation only closes.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SummarizeScreen(
  state: LedgerUiState,
  paddingValues: PaddingValues,
  onBackgroundProcessingChange: (Boolean) -> Unit,
  onAskCompletionNotificationChange: (Boolean) -> Unit,
  onBackgroundProcessingTimeChange: (Int) -> Unit,
  onTextGenerationProviderChange: (TextGenerationProvider) -> Unit,
  onReceiptScanProviderChange: (TextGenerationProvider) -> Unit,
  onOllamaBaseUrlChange: (String) -> Unit,
  onOllamaTextModelChange: (String) -> Unit,
  onTestOllamaConnection: () -> Unit,
  onCancelOllamaConnectionTest: () -> Unit,
  onOpenAiBaseUrlChange: (String) -> Unit,
  onOpenAiTextModelChange: (String) -> Unit,
  onOpenAiApiKeyChange: (String) -> Unit,
  onTestOpenAiConnection: () -> Unit,
  onCancelOpenAiConnectionTest: () -> Unit,
  onRolyCodeBaseUrlChange: (String) -> Unit,
  onRolyCodeTextModelChange: (String) -> Unit,
  onRolyCodeApiKeyChange: (String) -> Unit,
  onTestRolyCodeConnection: () -> Unit,
  onCancelRolyCodeConnectionTest: () -> Unit,
  onRefresh: () -> Unit,
  onCancelInsightRefresh: () -> Unit,
  onRebuildAll: () -> Unit,
  onRebuildFromDate: (String) -> Unit,
  onExportCorpus: () -> Unit,
  onImportCorpus: () -> Unit,
  onExportNotesPdf: () -> Unit,
  onExportAll: () -> Unit,
  onImportAll: () -> Unit,
  onExportBudget: () -> Unit,
  onImportBudget: () -> Unit,
  onExportBudgetArchive: () -> Unit,
  onImportBudgetArchive: () -> Unit,
  onExportSelectedMonthExpenses: () -> Unit,
  onExportAllExpenses: () -> Unit,
  onImportExpenses: () -> Unit,
  onLabelDraftChange: (String) -> Unit,
  onSaveLabel: () -> Unit,
  onClearLabelEditor: () -> Unit,
  onDeleteLabel: () -> Unit,
  onEditLabel: (LabelEntity) -> Unit,
  onPeopleChange: (String) -> Unit,
  onProjectsChange: (String) -> Unit,
  onHobbiesChange: (String) -> Unit,
  onOtherChange: (String) -> Unit,
  onStartVoice: () -> Unit,
  onCancelVoice: () -> Unit,
  onContinuousChange: (Boolean) -> Unit,
  onToggleShowOriginal: () -> Unit,
  onCheckRelease: () -> Unit,
  onSettingsSectionChange: ((SetupSection) -> Unit)?,
  onApplyConnectionSettings: ((LocalAiSettings) -> Unit)?,
  onClearAllData: (() -> Unit)?,
  onVoicePreferenceChange: ((Boolean) -> Unit)?,
) {
  val settings = state.settings
  // rememberSaveable keeps these dialog flags across configuration changes, so an open
  // confirmation dialog reappears after the activity is recreated.
  var showRebuildDialog by rememberSaveable { mutableStateOf(false) }
  var showImportBudgetDialog by rememberSaveable { mutableStateOf(false) }
  var showClearDataDialog by rememberSaveable { mutableStateOf(false) }

  val customLabelCount = state.labels.count { it.normalizedName != "scratch" }
  val firstNoteCreatedAt = state.notes.firstOrNull()?.note?.createdAtEpochMs
  // The keys re-seed the date from the saved summaryStartDate whenever the first note's creation
  // time or that saved date changes. An empty note list gives a null key, which is still a valid
  // key value.
  var rebuildStartDate by rememberSaveable(firstNoteCreatedAt, settings.summaryStartDate) {
    mutableStateOf(state.settings.summaryStartDate)
  }

  val settingsSection = state.settingsSection
  // This is emitted only while the AI section is selected, at the top level of this composable
  // rather than inside the list. It therefore does not depend on the AI card being expanded or
  // scrolled into view.
  if (settingsSection == SetupSection.AI) {
    SecureCredentialWindow()
  }

  // Connection edits are kept in a draft until applied; a change of the saved fields resets the draft.
  val savedConnectionFields = settings.aiConnectionFields()
  // The draft is a whole LocalAiSettings copy held with remember, not rememberSaveable, so unlike
  // the flags it is not put into saved instance state. Keying on the saved field set means that
  // once those saved fields change, for example after an apply takes effect, the draft restarts
  // from the new settings and any half-typed edits are replaced.
  var draftSettings by remember(savedConnectionFields) { mutableStateOf(settings) }
  // Dirty looks only at the connection fields, so a draft that differs from state.settings
  // elsewhere does not enable Apply. Example: with a saved Ollama model X, typing Y into the draft
  // makes the two field sets differ. That enables Discard, disables the test buttons and shows the
  // "not applied yet" note.
  val connectionDirty = draftSettings.aiConnectionFields() != savedConnectionFields
  // The problem is recomputed from the draft on every recomposition. A non-null value keeps Apply
  // disabled, but it is displayed only while the draft is dirty.
  val connectionProblem = draftSettings.aiConnectionProblem()
  val securityActionGate = rememberSecurityActionGate()

  // Confirmation for wiping data. When onClearAllData is null, the safe call skips it and Delete
  // just closes the dialog.
  if (showClearDataDialog) {
    AlertDialog(
      onDismissRequest = { showClearDataDialog = false },
      confirmButton = {
        TextButton(onClick = {
          onClearAllData?.invoke()
          showClearDataDialog = false
        }) { Text("Delete") }
      },
      dismissButton = {
        TextButton(onClick = { showClearDataDialog = false }) { Text("Cancel") }
      },
      title = { Text("Delete all data?") },
      text = { Text("This cannot be undone.") },
    )
  }

  // Each collapsible card has its own saved expansion flag, and every flag starts collapsed.
  var labelsExpanded by rememberSaveable { mutableStateOf(false) }
  var contextExpanded by rememberSaveable { mutableStateOf(false) }
  var backgroundExpanded by rememberSaveable { mutableStateOf(false) }
  var insightsExpanded by rememberSaveable { mutableStateOf(false) }
  var runLogExpanded by rememberSaveable { mutableStateOf(false) }
  var securityExpanded by rememberSaveable { mutableStateOf(false) }
  var storageExpanded by rememberSaveable { mutableStateOf(false) }
  var aboutExpanded by rememberSaveable { mutableStateOf(false) }
  var dataExpanded by rememberSaveable { mutableStateOf(false) }
  var aiExpanded by rememberSaveable { mutableStateOf(false) }
  var notificationsExpanded by rememberSaveable { mutableStateOf(false) }
  var voiceExpanded by rememberSaveable { mutableStateOf(false) }

  // The status line prefers the last progress entry and falls back to the last debug line.
  // lastRunSucceeded must be exactly false for the failure wording, so null counts as a normal
  // run. Example: progress ending in "Summarized 3 days" with lastRunSucceeded false gives "Latest
  // failure: Summarized 3 days". An empty progress log and an empty debug tail give "No run data
  // yet."
  val latestProgress = state.progressLog.lastOrNull()
  val latestDebugLine = state.debugLogTail.lastOrNull()
  val runStatus = when {
    latestProgress != null && state.lastRunSucceeded == false -> "Latest failure: $latestProgress"
    latestProgress != null -> "Latest run: $latestProgress"
    else -> latestDebugLine ?: "No run data yet."
  }

  // Both confirm buttons close the dialog before calling their callback. The dated rebuild passes
  // the remembered rebuildStartDate, the same date quoted in the dialog text.
  if (showRebuildDialog) {
    AlertDialog(
      onDismissRequest = { showRebuildDialog = false },
      confirmButton = {
        Row {
          TextButton(onClick = {
            showRebuildDialog = false
            onRebuildFromDate(rebuildStartDate)
          }) { Text("Rebuild from date") }
          TextButton(onClick = {
            showRebuildDialog = false
            onRebuildAll()
          }) { Text("Rebuild all") }
        }
      },
      dismissButton = {
        TextButton(onClick = { showRebuildDialog = false }) { Text("Cancel") }
      },
      title = { Text("Rebuild summaries?") },
      text = { Text("Rebuild from $rebuildStartDate, or rebuild everything.") },
    )
  }

  // Import closes the dialog first, then calls onImportBudget. Cancel and an outside dismiss only
  // close it.
  if (showImportBudgetDialog) {
    AlertDialog(
      onDismissRequest = { showImportBudgetDialog = false },
      confirmButton = {
        TextButton(onClick = {
          showImportBudgetDialog = false
          onImportBudget()
        }) { Text("Import") }
      },
      dismissButton = {
        TextButton(onClick = { showImportBudgetDialog = false }) { Text("Cancel") }
      },
      title = { Text("Import budget?") },
      text = { Text("Importing replaces the current budget.") },
    )
  }

  // padding applies the scaffold insets, and consumeWindowInsets marks those same insets as
  // consumed. imePadding then adds only the part of the keyboard height not already covered, so
  // the bottom is not padded twice when the keyboard opens.
  LazyColumn(
    modifier = Modifier
      .fillMaxSize()
      .padding(paddingValues)
      .consumeWindowInsets(paddingValues)
      .imePadding(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    // The section tabs appear only when a section callback is supplied. Without one, the screen
    // simply shows whatever state.settingsSection holds.
    if (onSettingsSectionChange != null) {
      item {
        SetupSectionSwitch(settingsSection, onSettingsSectionChange)
      }
    }
    // The AI section is a single card, collapsed by default, holding the engine chooser, the
    // provider-specific connection form and the receipt engine choice.
    if (settingsSection == SetupSection.AI) {
      item {
        ExpandableSectionCard(
          title = "AI engine",
          summary = null,
          expanded = aiExpanded,
          onToggle = { aiExpanded = !aiExpanded },
        ) {
          // Copying ollamaTestResult into a local lets the when expressions below smart cast it to
          // Success or Failure. The OpenAI and RolyCode branches get the same effect with when
          // (val ...).
          val credentialStorageIssue = state.credentialStorageIssue
          val ollamaTestResult = state.ollamaTestResult
          val isTestingOpenAiConnection = state.isTestingOpenAiConnection
          val isTestingRolyCodeConnection = state.isTestingRolyCodeConnection
          val isTestingOllamaConnection = state.isTestingOllamaConnection
          // This appears above everything else in the card whenever credential storage reported an
          // issue.
          if (credentialStorageIssue != null) {
            Text(
              credentialStorageIssue,
              color = MaterialTheme.colorScheme.error,
              style = MaterialTheme.typography.bodyMedium,
            )
          }
          Text(
            "Choose the engine that generates summaries and Ask answers.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
          )
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
              onClick = {
                securityActionGate {
                  // The draft and the callback are read when the block runs, not when the button
                  // was composed.
                  val draft = draftSettings
                  val apply = onApplyConnectionSettings
                  // A whole-settings callback receives all fields in one call. Otherwise the
                  // setters run in turn: provider first, then URL and model for Ollama, then URL,
                  // model and key for OpenAI and for RolyCode. The receiver thus sees nine
                  // separate updates.
                  if (apply != null) {
                    apply(draft)
                  } else {
                    onTextGenerationProviderChange(draft.preferredTextGenerationProvider)
                    onOllamaBaseUrlChange(draft.ollamaBaseUrl)
                    onOllamaTextModelChange(draft.ollamaTextModel)
                    onOpenAiBaseUrlChange(draft.openAiBaseUrl)
                    onOpenAiTextModelChange(draft.openAiTextModel)
                    onOpenAiApiKeyChange(draft.openAiApiKey)
                    onRolyCodeBaseUrlChange(draft.rolyCodeBaseUrl)
                    onRolyCodeTextModelChange(draft.rolyCodeTextModel)
                    onRolyCodeApiKeyChange(draft.rolyCodeApiKey)
                  }
                }
              },
              enabled = connectionDirty && connectionProblem == null,
            ) { Text("Apply") }
            // Discard copies the saved settings back into the draft. Dirty and the problem text
            // are both derived from the draft, so they clear with it.
            TextButton(
              onClick = { draftSettings = state.settings },
              enabled = connectionDirty,
            ) { Text("Discard changes") }
          }
          // A problem is reported only for unapplied edits, so the card shows no such error while
          // the draft matches the saved fields.
          if (connectionDirty && connectionProblem != null) {
            Text(
              connectionProblem,
              color = MaterialTheme.colorScheme.error,
              style = MaterialTheme.typography.bodySmall,
            )
          }
          Text(
            if (connectionDirty) "Connection changes are not applied yet. Apply before testing."
            else "Connection settings saved.",
            style = MaterialTheme.typography.bodySmall,
          )
          Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
              // Only three providers get chips, and picking one changes the draft, not the saved
              // settings, so it takes effect only through Apply. OPENAI has no chip. A draft
              // leaves it by choosing another chip and returns to it only through Discard when the
              // saved provider is OPENAI.
              listOf(
                TextGenerationProvider.LITERT to "Mobile",
                TextGenerationProvider.OLLAMA to "Computer \u00b7 Ollama",
                TextGenerationProvider.ROLYCODE to "RolyCode",
              ).forEach { (provider, label) ->
                FilterChip(
                  selected = draftSettings.preferredTextGenerationProvider == provider,
                  onClick = { draftSettings = draftSettings.copy(preferredTextGenerationProvider = provider) },
                  label = { Text(label) },
                )
              }
            }
            // This is shown only when the draft still holds OPENAI. Since no chip sets that value,
            // it can only come from saved settings.
            if (draftSettings.preferredTextGenerationProvider == TextGenerationProvider.OPENAI) {
              Text(
                "This device still generates through a custom OpenAI-compatible server. That option is no longer offered above; its settings stay below until you switch to Mobile or Computer \u00b7 Ollama.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
              )
            }
            // Every provider except LITERT gets the privacy notice, OPENAI included.
            if (draftSettings.preferredTextGenerationProvider != TextGenerationProvider.LITERT) {
              Text(
                "Privacy: AI prompts and the note, summary, budget, or expense context needed for the action are sent to the endpoint you configure. Ledger Lite's developer does not operate that endpoint.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
              )
            }
            // The form follows the draft provider, so switching chips swaps the visible fields at
            // once. Values typed for the other providers stay in draftSettings and return when
            // their chip is picked again.
            when (draftSettings.preferredTextGenerationProvider) {
              TextGenerationProvider.LITERT -> {
                Text(
                  "On-device generation runs the phone LLM. No server connection is needed.",
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.bodySmall,
                )
              }
              TextGenerationProvider.OLLAMA -> {
                Text(
                  "Secure Tailscale setup (recommended): on the Ollama computer run ledger_lite_tool.bat tailscale-ollama-enable, then paste the HTTPS URL it prints below. Ollama stays bound to the computer's loopback interface.",
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.bodySmall,
                )
                // A non-null validation message both marks the field as an error and becomes its
                // supporting text. Null leaves the field without supporting text. The message is
                // recomputed from the draft URL on each keystroke.
                val urlError = remoteEndpointValidationError(draftSettings.ollamaBaseUrl)
                OutlinedTextField(
                  value = draftSettings.ollamaBaseUrl,
                  onValueChange = { draftSettings = draftSettings.copy(ollamaBaseUrl = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("Ollama URL") },
                  placeholder = { Text("https://ollama.example") },
                  supportingText = if (urlError != null) {
                    { Text(urlError) }
                  } else {
                    null
                  },
                  isError = urlError != null,
                  keyboardOptions = UrlKeyboardOptions,
                  singleLine = true,
                )
                OutlinedTextField(
                  value = draftSettings.ollamaTextModel,
                  onValueChange = { draftSettings = draftSettings.copy(ollamaTextModel = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("Text model") },
                  placeholder = { Text("Model name") },
                  keyboardOptions = IdentifierKeyboardOptions,
                  singleLine = true,
                )
                // Testing takes priority over any earlier result, so a previous success or failure
                // reads as testing while a new test runs. Without a test in flight, a null result
                // reads as not tested.
                val connectionStatus = if (isTestingOllamaConnection) {
                  "Connection status: testing"
                } else {
                  when (ollamaTestResult) {
                    is OllamaConnectionTestResult.Success -> "Connection status: verified"
                    is OllamaConnectionTestResult.Failure -> "Connection status: failed"
                    else -> "Connection status: not tested"
                  }
                }
                Text(
                  connectionStatus,
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.labelMedium,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                  // Testing is allowed only with no unapplied edits and no test in flight, so the
                  // test targets the saved connection. The Cancel button exists only while this
                  // engine's test runs.
                  OutlinedButton(
                    onClick = onTestOllamaConnection,
                    enabled = !connectionDirty && !isTestingOllamaConnection,
                  ) {
                    Text(if (state.isTestingOllamaConnection) "Testing..." else "Test connection")
                  }
                  if (isTestingOllamaConnection) {
                    OutlinedButton(onClick = onCancelOllamaConnectionTest) { Text("Cancel") }
                  }
                }
                // A success shows the model label and its response text in a tinted rounded box. A
                // failure shows the message in the error color, and null shows nothing.
                when (ollamaTestResult) {
                  is OllamaConnectionTestResult.Success -> {
                    Column(
                      modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.medium)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(12.dp),
                      verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                      Text(
                        "${ollamaTestResult.modelLabel} replied to \"Hello\":",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                      )
                      Text(ollamaTestResult.responseText, style = MaterialTheme.typography.bodyMedium)
                    }
                  }
                  is OllamaConnectionTestResult.Failure -> {
                    Text(
                      ollamaTestResult.message,
                      color = MaterialTheme.colorScheme.error,
                      style = MaterialTheme.typography.bodySmall,
                    )
                  }
                  null -> Unit
                }
              }
              // This branch is reachable only for drafts already set to OPENAI. Its URL, model,
              // key, test and result handling match the RolyCode branch but read
              // state.openAiTestResult.
              TextGenerationProvider.OPENAI -> {
                Text(
                  "Works with any OpenAI-compatible server (LM Studio, Jan, llama.cpp, vLLM, LocalAI). Point the URL at its /v1 endpoint on your LAN or Tailscale mesh.",
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.bodySmall,
                )
                // Same validation and error display as the Ollama URL field.
                val urlError = remoteEndpointValidationError(draftSettings.openAiBaseUrl)
                OutlinedTextField(
                  value = draftSettings.openAiBaseUrl,
                  onValueChange = { draftSettings = draftSettings.copy(openAiBaseUrl = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("Server URL") },
                  placeholder = { Text("https://server.example/v1") },
                  supportingText = if (urlError != null) {
                    { Text(urlError) }
                  } else {
                    null
                  },
                  isError = urlError != null,
                  keyboardOptions = UrlKeyboardOptions,
                  singleLine = true,
                )
                OutlinedTextField(
                  value = draftSettings.openAiTextModel,
                  onValueChange = { draftSettings = draftSettings.copy(openAiTextModel = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("Text model") },
                  placeholder = { Text("Model name") },
                  keyboardOptions = IdentifierKeyboardOptions,
                  singleLine = true,
                )
                // The key is masked on screen by PasswordVisualTransformation and typed on the
                // password keyboard. The draft itself holds the plain text that Apply passes on.
                OutlinedTextField(
                  value = draftSettings.openAiApiKey,
                  onValueChange = { draftSettings = draftSettings.copy(openAiApiKey = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("API key") },
                  placeholder = { Text("Optional") },
                  visualTransformation = PasswordVisualTransformation(),
                  keyboardOptions = SecretKeyboardOptions,
                  singleLine = true,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                  // Same gating as the Ollama test: disabled while the draft is dirty or this
                  // engine's test is running.
                  OutlinedButton(
                    onClick = onTestOpenAiConnection,
                    enabled = !connectionDirty && !isTestingOpenAiConnection,
                  ) {
                    Text(if (state.isTestingOpenAiConnection) "Testing..." else "Test connection")
                  }
                  if (isTestingOpenAiConnection) {
                    OutlinedButton(onClick = onCancelOpenAiConnectionTest) { Text("Cancel") }
                  }
                }
                // when (val ...) binds the result to a local so the Success and Failure branches
                // can smart cast it and read its fields.
                when (val openAiTestResult = state.openAiTestResult) {
                  is OpenAiConnectionTestResult.Success -> {
                    Column(
                      modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.medium)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(12.dp),
                      verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                      Text(
                        "${openAiTestResult.modelLabel} replied to \"Hello\":",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                      )
                      Text(openAiTestResult.responseText, style = MaterialTheme.typography.bodyMedium)
                    }
                  }
                  is OpenAiConnectionTestResult.Failure -> {
                    Text(
                      openAiTestResult.message,
                      color = MaterialTheme.colorScheme.error,
                      style = MaterialTheme.typography.bodySmall,
                    )
                  }
                  null -> Unit
                }
              }
              // The RolyCode form offers a URL, a model and a masked optional key, followed by the
              // same test controls and result display as the other remote engines.
              TextGenerationProvider.ROLYCODE -> {
                Text(
                  "RolyCode on your Tailscale mesh. Uses an OpenAI-compatible chat endpoint; point the URL at your RolyCode instance and pick the model it should use.",
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  style = MaterialTheme.typography.bodySmall,
                )
                // The same validation rule applies here as for the Ollama and OpenAI URLs.
                val urlError = remoteEndpointValidationError(draftSettings.rolyCodeBaseUrl)
                OutlinedTextField(
                  value = draftSettings.rolyCodeBaseUrl,
                  onValueChange = { draftSettings = draftSettings.copy(rolyCodeBaseUrl = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("RolyCode URL") },
                  placeholder = { Text("https://rolycode.example/v1") },
                  supportingText = if (urlError != null) {
                    { Text(urlError) }
                  } else {
                    null
                  },
                  isError = urlError != null,
                  keyboardOptions = UrlKeyboardOptions,
                  singleLine = true,
                )
                OutlinedTextField(
                  value = draftSettings.rolyCodeTextModel,
                  onValueChange = { draftSettings = draftSettings.copy(rolyCodeTextModel = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("Text model") },
                  placeholder = { Text("Model name") },
                  keyboardOptions = IdentifierKeyboardOptions,
                  singleLine = true,
                )
                OutlinedTextField(
                  value = draftSettings.rolyCodeApiKey,
                  onValueChange = { draftSettings = draftSettings.copy(rolyCodeApiKey = it) },
                  modifier = Modifier.fillMaxWidth(),
                  label = { Text("API key") },
                  placeholder = { Text("Optional") },
                  visualTransformation = PasswordVisualTransformation(),
                  keyboardOptions = SecretKeyboardOptions,
                  singleLine = true,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                  // The test is enabled only when the draft is clean and no RolyCode test is
                  // running. Cancel appears beside it during a test.
                  OutlinedButton(
                    onClick = onTestRolyCodeConnection,
                    enabled = !connectionDirty && !isTestingRolyCodeConnection,
                  ) {
                    Text(if (state.isTestingRolyCodeConnection) "Testing..." else "Test connection")
                  }
                  if (isTestingRolyCodeConnection) {
                    OutlinedButton(onClick = onCancelRolyCodeConnectionTest) { Text("Cancel") }
                  }
                }
                // The result comes from state.rolyCodeTestResult. A success shows the model's
                // reply, a failure shows the message in the error color, and null shows nothing.
                when (val rolyCodeTestResult = state.rolyCodeTestResult) {
                  is RolyCodeConnectionTestResult.Success -> {
                    Column(
                      modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.medium)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(12.dp),
                      verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                      Text(
                        "${rolyCodeTestResult.modelLabel} replied to \"Hello\":",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                      )
                      Text(rolyCodeTestResult.responseText, style = MaterialTheme.typography.bodyMedium)
                    }
                  }
                  is RolyCodeConnectionTestResult.Failure -> {
                    Text(
                      rolyCodeTestResult.message,
                      color = MaterialTheme.colorScheme.error,
                      style = MaterialTheme.typography.bodySmall,
                    )
                  }
                  null -> Unit
                }
              }
            }
            // The receipt engine controls sit in the same card but bypass the draft. Each chip
            // calls onReceiptScanProviderChange at once, and its selection reads state.settings,
            // so Apply and Discard never touch it.
            Text(
              "Receipt scanning",
              color = MaterialTheme.colorScheme.onSurface,
              style = MaterialTheme.typography.labelLarge,
            )
            Text(
              "Receipt photos are read on this phone. Choose which engine structures the receipt text:",
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.bodySmall,
            )
            FlowRow(
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
              // These are the same three providers as the engine chips, and OPENAI has no chip
              // here either.
              listOf(
                TextGenerationProvider.LITERT to "Mobile",
                TextGenerationProvider.OLLAMA to "Computer \u00b7 Ollama",
                TextGenerationProvider.ROLYCODE to "RolyCode",
              ).forEach { (provider, label) ->
                FilterChip(
                  selected = state.settings.receiptScanProvider == provider,
                  onClick = { onReceiptScanProviderChange(provider) },
                  label = { Text(label) },
                )
              }
            }
            // The note follows the saved receipt provider. LITERT gets the on-device text, and any
            // other value, OPENAI included, gets the remote privacy text.
            val receiptPrivacyNote = when (state.settings.receiptScanProvider) {
              TextGenerationProvider.LITERT -> "On-device: the receipt photo never leaves this phone."
              else -> "Privacy: the recognized receipt text (not the photo) is sent to your configured engine. Falls back to on-device if unreachable."
            }
            Text(
              receiptPrivacyNote,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.bodySmall,
            )
            Text(
              "The receipt engine choice saves immediately.",
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.bodySmall,
            )
          }
        }
      }
    }
  }
}
