/*
 * Boots the app and shows its Compose UI. onCreate calls LedgerApiService.ensureRunning, opens the
 * database through AskScheduler, wires the repository, settings store and local aggregator into a
 * view model factory, and schedules background work. If any of that setup throws, the stack trace
 * is shown instead of the app. Intents from launch or onNewIntent are turned into two pieces of
 * Compose state, which LaunchedEffects inside setContent read to switch the view model's section
 * or tab.
 */
package com.sytetro.lite

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.work.ExistingWorkPolicy
import com.sytetro.lite.api.LedgerApiService
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.LocalAggregationCoordinator
import com.sytetro.lite.semantic.scheduleDaily
import com.sytetro.lite.ui.AppTab
import com.sytetro.lite.ui.LedgerTheme
import com.sytetro.lite.ui.LedgerViewModel
import com.sytetro.lite.ui.LedgerViewModelFactory
import com.sytetro.lite.ui.LedgerMiniApp
import com.sytetro.lite.ui.NotesSection
import com.sytetro.lite.ui.SecretsDeepLinkState
import com.sytetro.lite.ui.ThemeManager
import com.sytetro.lite.ui.themeChoiceFor
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * A counter rather than a flag, so each repeated secrets intent changes the value and restarts
     * the effect keyed on it.
     */
    private val secretsShortcutRequests = mutableStateOf(0)
    /**
     * Holds a run id from an ask intent until the effect below acts on it and clears it back to
     * null.
     */
    private val askRunRequest = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs before setContent, so the state is already set when the first composition reads it.
        handleSecretsRouting(intent)

        LedgerApiService.ensureRunning(applicationContext, false)

        // Any exception while opening the database, loading settings or scheduling ends up in
        // startupResult instead of escaping onCreate.
        val startupResult = runCatching {
            val database = AskScheduler.open(applicationContext)
            val repository = LedgerRepository(database)
            val settingsStore = SettingsStore(applicationContext)
            val semanticAggregator = LocalAggregationCoordinator(applicationContext, repository, settingsStore)

            val factory = LedgerViewModelFactory(
                appContext = applicationContext,
                repository = repository,
                settingsStore = settingsStore,
                semanticAggregator = semanticAggregator,
            )

            val settings = settingsStore.load()
            if (settings.backgroundProcessingEnabled) {
                scheduleDaily(applicationContext, settings, ExistingWorkPolicy.KEEP)
            }
            AskScheduler.scheduleNext(applicationContext)
            // This call runs on every start, whatever the background setting, with only the
            // context passed.
            scheduleDaily(applicationContext)

            factory
        }

        val startupError = startupResult.exceptionOrNull()
        if (startupError != null) {
            Log.e("SyteTro", "Startup failed in onCreate", startupError)
            setContent {
                LedgerTheme {
                    StartupErrorScreen(startupError)
                }
            }
            // Returning here keeps the normal UI from replacing the error screen.
            return
        }

        val factory = startupResult.getOrThrow()
        // Seeds ThemeManager from the saved settings before composition, so the first frame
        // already uses the stored theme.
        ThemeManager._theme.value = SettingsStore(applicationContext).load().theme

        setContent {
            val viewModel: LedgerViewModel = viewModel(factory = factory)
            val shortcutRequestCount by secretsShortcutRequests
            // The effect restarts each time the count changes. The check skips the initial 0, so
            // nothing is selected until a secrets intent arrives.
            LaunchedEffect(shortcutRequestCount) {
                if (shortcutRequestCount > 0) {
                    viewModel.selectNotesSection(NotesSection.SECRETS)
                }
            }
            LaunchedEffect(askRunRequest.value) {
                val runId = askRunRequest.value ?: return@LaunchedEffect
                // Only ids made of letters, digits, underscore and hyphen are acted on. For
                // example, "run_42" opens the Ask tab, while "run 42" is ignored but still
                // cleared.
                if (runId.matches(Regex("[A-Za-z0-9_-]+"))) {
                    viewModel.selectTab(AppTab.ASK)
                    // Launched on viewModelScope because clearing the key below restarts this
                    // effect, which cancels its own coroutine.
                    viewModel.viewModelScope.launch {
                        viewModel.openAskRunsFromNotification(runId, openModelSettings = true)
                    }
                }
                // Clearing lets the same id arriving again trigger the effect. The restarted
                // effect then returns at once on null.
                askRunRequest.value = null
            }
            val theme by ThemeManager.theme.collectAsState()
            LedgerTheme(choice = themeChoiceFor(theme)) {
                LedgerMiniApp(viewModel)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see this one rather than the launch
        // intent.
        setIntent(intent)
        handleSecretsRouting(intent)
    }

    private fun handleSecretsRouting(intent: Intent?) {
        if (intent?.getStringExtra("target_section") == "ask") {
            // An ask intent without a run id stores null, which the effect ignores.
            askRunRequest.value = intent.getStringExtra("ask_run_id")
        }
        if (intent?.getStringExtra("target_section") == "secrets") {
            secretsShortcutRequests.value += 1
            // Blank or missing names leave any earlier pending name in place.
            intent.getStringExtra("secret_name")?.takeIf { it.isNotBlank() }?.let {
                SecretsDeepLinkState.pendingSecretName = it
            }
        }
    }
}

// Shown instead of the app when startup fails, with the full stack trace.
@Composable
fun StartupErrorScreen(error: Throwable) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // Scrolling lets a long stack trace be read in full.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "Ledger Lite couldn't start",
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = "The app hit an error while starting up. The full details below are also saved to crash_log.txt in the app's files.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // getStackTraceString includes the chained causes, not just the top exception.
            Text(
                text = Log.getStackTraceString(error),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
