/*
 * Saves the API port and enabled flag to preferences, starts or stops LedgerApiService to match,
 * and then refreshes the Compose states for port text, switch and freshness.
 */
package com.sytetro.lite.ui

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.api.LedgerApiService

import kotlin.ranges.coerceIn

/** Stores port and enabled state, then starts or stops the API service accordingly. */
internal fun applyConfiguration(context: Context, settings: ApiSettings, enabled: Boolean, portInput: MutableState<String>, isEnabled: MutableState<Boolean>, fresh: MutableState<Boolean>) {
    // Non-numeric or overflowing input falls back to 8080, and numbers are clamped, so "80"
    // becomes 1024 and "70000" becomes 65535.
    val port = portInput.value.toIntOrNull()?.coerceIn(1024, 65535) ?: 8080
    settings.prefs.edit().putInt("port", port.coerceIn(1024, 65535)).apply()
    portInput.value = port.toString()
    settings.prefs.edit().putBoolean("enabled", enabled).apply()
    val intent = Intent(context, LedgerApiService::class.java)
    if (enabled) context.startForegroundService(intent) else {
        context.stopService(intent)
        // Runs before the freshness check below, so that check reads the cleared heartbeat.
        settings.prefs.edit().putLong("last_heartbeat_ms", 0L).apply()
    }
    isEnabled.value = enabled
    fresh.value = ApiSettings.isRunningFresh(settings)
}
