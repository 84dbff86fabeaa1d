package com.sytetro.lite.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretWriteValidation
import com.sytetro.lite.secrets.SecretsStore
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The secret kinds the form offers, in the order the write path knows them. */
val SECRET_KINDS: List<String> = SecretWriteValidation.KINDS.toList()

private val dateFormat = DateTimeFormatter.ofPattern("MMM d, yyyy")
private val dateTimeFormat = DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm")

internal fun formatDate(epochMs: Long): String =
    Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()).format(dateFormat)

internal fun formatDateTime(epochMs: Long): String =
    Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()).format(dateTimeFormat)

/** The plaintext of [metadata]'s secret, or null when it is gone. */
suspend fun revealForUi(store: SecretsStore, metadata: SecretMetadata): String? {
    val entity = store.getByName(metadata.name) ?: return null
    return store.crypto.decrypt(entity.ciphertext, entity.iv)
}

/** A "YYYY-MM-DD" date as the start of that day in epoch ms; null when blank, unparseable or not in the future. */
fun callerExpiry(text: String): Long? {
    val date = runCatching { LocalDate.parse(text.trim()) }.getOrNull() ?: return null
    val epochMs = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    return epochMs.takeIf { it > System.currentTimeMillis() }
}

/** Comma-separated secret names, trimmed, blanks dropped. */
fun parseSecretScope(text: String): Set<String> =
    text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()

/** At least one name, and every name a valid secret name. */
fun validSecretScope(text: String): Boolean =
    parseSecretScope(text).let { names -> names.isNotEmpty() && names.all(SecretWriteValidation::isValidName) }

private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** Keeps FLAG_SECURE on the hosting window while this is in composition. */
@Composable
fun SecureCredentialWindow() {
    val window = LocalContext.current.findActivity()?.window ?: return
    DisposableEffect(window) {
        SecureWindows.acquire(window)
        onDispose { SecureWindows.release(window) }
    }
}

/**
 * Runs an action only after the device credential is confirmed; without a secure lock screen the
 * action runs at once.
 */
@Composable
fun rememberSecurityActionGate(): (() -> Unit) -> Unit {
    val context = LocalContext.current
    val keyguard = remember(context) { context.getSystemService(KeyguardManager::class.java) }
    val pendingAction = remember { mutableStateOf<Any?>(null) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SecurityUiLambda2(pendingAction, 0),
    )
    return remember(keyguard, launcher) {
        { action ->
            val intent = keyguard?.createConfirmDeviceCredentialIntent(
                "Unlock Secrets",
                "Confirm your screen lock to view your secrets",
            )
            if (intent == null) {
                action()
            } else {
                pendingAction.value = action
                launcher.launch(intent)
            }
        }
    }
}

/** A password field whose value shows only while the eye icon is held down. */
@Composable
fun SecretValueField(value: String, onValueChange: (String) -> Unit, label: String) {
    val visible = remember { mutableStateOf<Any?>(false) }
    val valueVisible = visible.value as Boolean
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (valueVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth(),
        trailingIcon = {
            // Pressing and holding the box reveals the value.
            val pressHandler = remember { SecretValueFieldPointerInput(visible, 0) }
            Box(modifier = Modifier.size(48.dp).pointerInput(Unit, pressHandler), contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = if (valueVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = "Hold to show value",
                )
            }
        },
    )
}
