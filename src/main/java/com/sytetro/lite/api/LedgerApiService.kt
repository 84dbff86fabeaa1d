/*
 * Runs the local ledger API as a foreground service and keeps it alive. ensureRunning reads the
 * "ledger_api_settings" preferences and starts the service when the API is enabled and the
 * heartbeat is stale. onStartCommand either handles the Stop action or starts one coroutine that
 * builds the database-backed recorders and secret stores, starts a LedgerApiServer and then writes
 * a heartbeat every 30s. The server and scope are shared with onDestroy under one lock, so a stop
 * that arrives during startup still shuts the server down. onTaskRemoved schedules a delayed
 * restart through AlarmManager.
 */
package com.sytetro.lite.api

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import com.sytetro.lite.R
import com.sytetro.lite.data.RecurrenceManager
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.secrets.SecretsStore
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.semantic.ReceiptScanManager
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LedgerApiService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the IO dispatcher runs
     * the database and preference work. onDestroy cancels the scope, so its isActive doubles as
     * the signal that the service has stopped.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var server: LedgerApiServer? = null
    /**
     * Blocks a second onStartCommand from launching another server while the first coroutine is
     * still building one. The coroutine's finally block clears it.
     */
    private var starting = false

    companion object {
        /**
         * Starts the service when the API is enabled and the last heartbeat is
         * older than 90s. With forceRestart=true the heartbeat-staleness check
         * is bypassed.
         */
        fun ensureRunning(context: Context, forceRestart: Boolean = false): Boolean {
            val prefs = context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE)
            if (!prefs.contains("require_caller_keys")) {
                // Require caller keys by default unless "enabled" was ever written.
                // Committed synchronously so it lands before any later write.
                prefs.edit().putBoolean("require_caller_keys", !prefs.contains("enabled")).commit()
            }
            if (!prefs.getBoolean("enabled", false)) return false
            val heartbeat = prefs.getLong("last_heartbeat_ms", 0L)
            // A heartbeat of 0 (never written) is always stale. One written 40s ago is fresh, so
            // no start happens. A live service writes every 30s, so reaching 90s means about three
            // writes were missed.
            if (forceRestart || System.currentTimeMillis() - heartbeat >= 90_000L) {
                try {
                    // This start requires startForeground soon after, which onStartCommand does
                    // before any other work. Any exception is logged and the method falls through
                    // to false.
                    context.startForegroundService(Intent(context, LedgerApiService::class.java))
                    return true
                } catch (e: Exception) {
                    Log.w("LedgerApiService", "Could not start API service", e)
                }
            }
            // Returns true only when a start was requested without throwing. It returns false when
            // the API is disabled, the heartbeat is fresh or the start failed.
            return false
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NotificationManager::class.java)
        // The "ledger_api" channel must exist before startForeground posts its notification on it.
        if (nm?.getNotificationChannel("ledger_api") == null) {
            nm?.createNotificationChannel(
                NotificationChannel("ledger_api", "Local API", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This action comes from the notification's Stop button. Clearing "enabled" stops
        // ensureRunning and onTaskRemoved from bringing the service back, and stopSelf leads to
        // onDestroy.
        if (intent?.action == "com.sytetro.lite.api.action.STOP") {
            val prefs = getSharedPreferences("ledger_api_settings", MODE_PRIVATE)
            if (!prefs.contains("require_caller_keys")) {
                prefs.edit().putBoolean("require_caller_keys", !prefs.contains("enabled")).commit()
            }
            prefs.edit().putBoolean("enabled", false).apply()
            stopSelf()
            return START_NOT_STICKY
        }

        // Runs on every non-stop start, including repeats, so each startForegroundService is
        // answered. Id 41 is reused by the later status notifications, which replace this one.
        startForeground(41, buildNotification("Starting local API…"))

        // A repeat start only refreshes the foreground notification. It never builds a second
        // server.
        if (server != null || starting) return START_STICKY
        starting = true
        scope.launch {
            try {
                val settings = ApiSettings(applicationContext)
                val prefs = settings.prefs
                // Checked again because a sticky restart or the alarm from onTaskRemoved can
                // arrive after the API was disabled.
                if (!prefs.getBoolean("enabled", false)) {
                    stopSelf()
                    return@launch
                }
                val database = AskScheduler.open(applicationContext)
                val expenseRecorder = ApiExpenseRecorder(database)
                val budgetManager = ApiBudgetManager(database)
                val recurrences = RecurrenceManager(database)
                val contentRecorder = ApiContentRecorder(
                    database,
                    File(applicationContext.filesDir, "form_images"),
                    File(applicationContext.filesDir, "note_images")
                )
                val contentSettings = ApiContentSettings(applicationContext)
                val receiptScanManager = ReceiptScanManager(applicationContext, SettingsStore(applicationContext))
                val secrets = SecretsDatabase.getInstance(applicationContext)
                val secretsStore = SecretsStore(secrets.secretDao())
                val callerStore = CallerStore(secrets.callerDao())
                // Migrate the old global allowlist into per-caller scopes.
                val legacy = prefs.getStringSet("secrets_fetch_allowlist", emptySet()).orEmpty()
                // Runs on every start with whatever legacy set is still stored.
                callerStore.migrateAllowlist(legacy)

                val s = LedgerApiServer(
                    settings.port,
                    callerStore, expenseRecorder, budgetManager, contentRecorder, contentSettings, settings,
                    receiptScanManager, recurrences, secretsStore, SecretWriteNotifier(applicationContext)
                )
                // The server is started before it is published. If the start throws, server stays
                // null and the catch below reports the failure.
                s.start()
                // A stop while starting has already run onDestroy, which found no server to stop.
                synchronized(this@LedgerApiService) {
                    if (!scope.isActive) { s.stop(); return@launch }
                    server = s
                }
                settings.prefs.edit().putLong("last_heartbeat_ms", System.currentTimeMillis()).apply()
                getSystemService(NotificationManager::class.java)
                    ?.notify(41, buildNotification("Listening on port ${settings.port}"))

                // Emit our own heartbeat while the server is alive; ensureRunning
                // restarts the service once it goes stale.
                heartbeatLoop(settings)
            } catch (e: CancellationException) {
                // A stop cancels the heartbeat loop; that is no failed start to report.
                throw e
            } catch (e: Exception) {
                // A failure in building a dependency or starting the server leaves the service in
                // the foreground with the error text, cut to 80 characters. Because starting is
                // cleared afterwards, a later start can retry.
                android.util.Log.e("LedgerApiService", "Failed to start API server", e)
                getSystemService(NotificationManager::class.java)
                    ?.notify(41, buildNotification("Failed to start: ${e.message?.take(80) ?: "unknown error"}"))
            } finally {
                // Runs on cancellation too, so starting never stays stuck at true.
                starting = false
            }
        }
        return START_STICKY
    }

    // Writes the heartbeat every 30s; stops when the scope is cancelled.
    private suspend fun heartbeatLoop(settings: ApiSettings) {
        // On cancellation, delay throws CancellationException, and the start coroutine's catch
        // rethrows it.
        while (scope.isActive) {
            settings.prefs.edit()
                .putLong("last_heartbeat_ms", System.currentTimeMillis()).apply()
            delay(30_000L)
        }
    }

    // If the task is swiped while the API is enabled, schedule a
    // ~1s-delayed restart via AlarmManager.
    override fun onTaskRemoved(rootIntent: Intent?) {
        val prefs = getSharedPreferences("ledger_api_settings", MODE_PRIVATE)
        if (!prefs.contains("require_caller_keys")) {
            prefs.edit().putBoolean("require_caller_keys", !prefs.contains("enabled")).commit()
        }
        if (prefs.getBoolean("enabled", false)) {
            runCatching {
                val restart = Intent(applicationContext, LedgerApiService::class.java)
                // Request code 42 keeps this PendingIntent apart from the Stop intent, which uses
                // 0. FLAG_ONE_SHOT lets it fire only once.
                val pi = PendingIntent.getService(
                    applicationContext, 42, restart,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
                // ELAPSED_REALTIME does not wake the device, so the restart can wait until the
                // device is awake. Any failure here is swallowed by runCatching.
                getSystemService(AlarmManager::class.java)
                    ?.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, pi)
            }
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        val prefs = getSharedPreferences("ledger_api_settings", MODE_PRIVATE)
        if (!prefs.contains("require_caller_keys")) {
            prefs.edit().putBoolean("require_caller_keys", !prefs.contains("enabled")).commit()
        }
        // These ApiSettings fields are process-wide, so a provisioning window or high-risk mode
        // does not carry over into the next service start.
        ApiSettings.provisioningUntilElapsedMs = 0L
        ApiSettings.activeProvisioningCallerId = null
        prefs.edit().remove("high_risk_mode").apply()
        // Uses the same monitor as the start coroutine. Either the server was published first and
        // is stopped here, or the scope is cancelled first and the coroutine stops its own server.
        synchronized(this) {
            runCatching { server?.stop() }
            server = null
            scope.cancel()
        }
        super.onDestroy()
    }

    private fun buildNotification(text: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild of the notification reuses
        // the same Stop intent.
        val stop = PendingIntent.getService(
            this, 0,
            Intent(this, LedgerApiService::class.java).setAction("com.sytetro.lite.api.action.STOP"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // setOngoing keeps the user from swiping away the notification. The Stop action is the way
        // to end the service from here.
        return NotificationCompat.Builder(this, "ledger_api")
            .setContentTitle("Ledger Lite API")
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stop)
            .build()
    }
}
