package com.sytetro.lite.api

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock

/** API settings/state repository.
 *  The heartbeat (last_heartbeat_ms) tells whether the server is running;
 *  high-risk mode is kept only in memory with an expiry. */
class ApiSettings(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("ledger_api_settings", Context.MODE_PRIVATE)

    init {
        // Caller keys are required by default unless settings already existed before this flag.
        if (!prefs.contains("require_caller_keys")) {
            // A fresh install (no "enabled" key) gets true, and older settings get false; commit()
            // writes before construction returns.
            prefs.edit().putBoolean("require_caller_keys", !prefs.contains("enabled")).commit()
        }
    }

    /**
     * An out-of-range stored port is clamped, e.g. 80 reads as 1024.
     */
    val port: Int
        get() = prefs.getInt("port", 8080).coerceIn(1024, 65535)

    fun setHighRiskMode(enabled: Boolean) {
        provisioningUntilElapsedMs = if (enabled) {
            // elapsedRealtime is not affected by wall-clock changes, so the ten-minute window
            // can't be stretched or cut that way.
            SystemClock.elapsedRealtime() + 10 * 60_000L
        } else {
            activeProvisioningCallerId = null // al cerrar la onda nunca queda holder
            0L
        }
        // Limpia el modo alto riesgo guardado en disco: el arm nunca persiste.
        prefs.edit().remove("high_risk_mode").apply()
    }

    companion object {
        /** Arm de provisioning solo en memoria, caducidad por elapsedRealtime. */
        @Volatile var provisioningUntilElapsedMs: Long = 0L
        /** Id del holder aprobado en esta onda. */
        @Volatile var activeProvisioningCallerId: String? = null

        val highRiskMode: Boolean
            get() = provisioningUntilElapsedMs > SystemClock.elapsedRealtime()

        /** Segundos restantes del arm (redondeo hacia arriba); 0 = cerrado. */
        fun getProvisioningSecondsRemaining(): Long {
            val remainingMs = provisioningUntilElapsedMs - SystemClock.elapsedRealtime()
            // Rounds up, so 1001 ms left gives 2; an expired arm clamps to 0.
            return ((remainingMs.coerceAtLeast(0L)) + 999L) / 1000L
        }

        fun isRunningFresh(settings: ApiSettings): Boolean {
            val last = settings.prefs.getLong("last_heartbeat_ms", 0L)
            // A missing heartbeat reads as 0 and so counts as stale; older than 90 seconds means
            // not running.
            return System.currentTimeMillis() - last < 90_000L
        }
    }
}
