/*
 * Requests the device screen lock confirmation while the secrets are still locked and unlocking is
 * allowed, by building the system confirm-credential intent and launching it through the activity
 * result launcher. The launcher's result callback, not this class, decides whether unlocked
 * becomes true.
 */
package com.sytetro.lite.ui

import android.app.KeyguardManager
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Asks for the device screen lock when the secrets are still locked and
 * unlocking is possible.
 */
class SecretsUnlockEffect(
    val canUnlock: Boolean,
    val unlocked: MutableState<Boolean>,
    val keyguard: KeyguardManager?,
    val unlockLauncher: ManagedActivityResultLauncher<Intent, *>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var intent: Intent? = null
        // Once unlocked is true, or when canUnlock is false, nothing is launched, so running the
        // effect again after a successful unlock does nothing.
        if (!this.unlocked.value && this.canUnlock) {
            if (this.keyguard != null) {
                // KeyguardManager returns null here when no secure lock screen is set, leaving
                // intent null so the launch below is skipped.
                intent = this.keyguard.createConfirmDeviceCredentialIntent(
                    "Unlock Secrets",
                    "Confirm your screen lock to view your secrets"
                )
            }
            if (intent != null) {
                this.unlockLauncher.launch(intent)
            }
        }
    }
}
