package com.sytetro.lite.ui

import android.app.KeyguardManager
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Locks the secrets screen when the app stops; on resume, refreshes whether the device is secure
 * and keeps the screen unlocked only while the unlock grace period lasts.
 */
fun SecretsLockObserver(
    keyguardManager: KeyguardManager?,
    isUnlocked: MutableState<Boolean>,
    isDeviceSecure: MutableState<Boolean>,
): LifecycleEventObserver = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_STOP) {
        SecretsUnlockState.unlockedAtEpochMs = 0L
        isUnlocked.value = false
    }
    if (event == Lifecycle.Event.ON_RESUME) {
        // A null KeyguardManager counts as an insecure device.
        isDeviceSecure.value = keyguardManager != null && keyguardManager.isDeviceSecure
        // This can only clear the flag: a screen locked on stop stays locked, and an unlocked one
        // survives only while secure and within grace.
        isUnlocked.value = isUnlocked.value && isDeviceSecure.value && SecretsUnlockState.isWithinGrace()
    }
}
