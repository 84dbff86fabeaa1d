/*
 * Shows the secrets vault behind the device credential and lets the user list, add, reveal,
 * replace, edit and delete secrets. SecretsScreen uses two flags to choose between a locked panel
 * and SecretsContent: whether the device has a secure lock, and whether the user has unlocked. A
 * lifecycle observer and an effect are wired to those same flags. SecretsContent loads metadata
 * from SecretsStore, opens a secret named by a pending deep link once it appears, and hosts the
 * create and detail dialogs. The detail dialog reports each change through reload, so the list and
 * open dialog show fresh metadata. Expiry dates are entered as YYYY-MM-DD and stored as that day's
 * start in the device time zone.
 */
package com.sytetro.lite.ui

import android.app.KeyguardManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.sytetro.lite.secrets.SecretFetchAuditEntity
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretWriteValidation
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.secrets.SecretsStore
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch

/** The app's secrets store over the shared secrets database. */
@Composable
fun rememberSecretsStore(): SecretsStore {
    // The application context keys the remember, so an activity recreation with the same
    // application reuses one store.
    val context = LocalContext.current.applicationContext
    return remember(context) { SecretsStore(SecretsDatabase.getInstance(context).secretDao()) }
}

/**
 * Notes › Secrets: FLAG_SECURE while shown, locked until the device credential is confirmed
 * (kept for the [SecretsUnlockState] grace period, dropped when the app stops), then [SecretsContent].
 */
@Composable
fun SecretsScreen(modifier: Modifier = Modifier, store: SecretsStore = rememberSecretsStore()) {
    // Called first so it takes effect for both the locked panel and the unlocked content.
    SecureCredentialWindow()
    val context = LocalContext.current
    // getSystemService can return null; each later use guards against a missing keyguard.
    val keyguard = remember(context) { context.getSystemService(KeyguardManager::class.java) }
    // Read once at first composition and then held in state; a missing keyguard counts as not
    // secure.
    val isDeviceSecure = remember { mutableStateOf(keyguard != null && keyguard.isDeviceSecure) }
    // Skips the prompt only on a secure device still inside the SecretsUnlockState grace period;
    // an insecure device always starts locked.
    val unlocked = remember { mutableStateOf(isDeviceSecure.value && SecretsUnlockState.isWithinGrace()) }
    // The result handler receives the unlocked flag through anyState, typed as MutableState<Any?>.
    val unlockLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SecurityUiLambda2(anyState(unlocked), 9),
    )
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner and keyguard, so a new owner gets a fresh observer and the
    // disposable result releases the old one.
    DisposableEffect(lifecycleOwner, keyguard) {
        val observer = SecretsLockObserver(keyguard, unlocked, isDeviceSecure)
        lifecycleOwner.lifecycle.addObserver(observer)
        SecretsScreenDisposable(0, lifecycleOwner, observer)
    }
    // Restarts whenever either flag changes, with the current secure flag, the unlocked state, the
    // keyguard and the launcher passed in.
    LaunchedEffect(unlocked.value, isDeviceSecure.value) {
        SecretsUnlockEffect(isDeviceSecure.value, unlocked, keyguard, unlockLauncher).invoke(this)
    }
    // The vault content is composed only while unlocked is true; locking removes it and all its
    // dialog state.
    if (unlocked.value) {
        SecretsContent(modifier, store)
    } else {
        Column(
            modifier = modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (isDeviceSecure.value) {
                Text("Secrets are locked.")
                // createConfirmDeviceCredentialIntent returns null when no secure lock is set, and
                // in that case the tap does nothing.
                Button(onClick = {
                    val intent = keyguard?.createConfirmDeviceCredentialIntent(
                        "Unlock Secrets",
                        "Confirm your screen lock to view your secrets",
                    )
                    if (intent != null) unlockLauncher.launch(intent)
                }) { Text("Unlock") }
            } else {
                // Without a screen lock nothing here can unlock, so only this message shows.
                Text("Set a screen lock on this device to use Secrets.")
            }
        }
    }
}

/** The same state seen by the handlers that take any value. */
@Suppress("UNCHECKED_CAST")
internal fun <T> anyState(state: MutableState<T>): MutableState<Any?> = state as MutableState<Any?>

/** A "YYYY-MM-DD" date as the start of that day in epoch ms, or null when it does not parse. */
private fun secretExpiry(text: String): Long? =
    runCatching { LocalDate.parse(text.trim()) }.getOrNull()
        ?.atStartOfDay(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()

/** The unlocked vault: list, create, and a detail dialog per secret. */
@Composable
fun SecretsContent(modifier: Modifier = Modifier, store: SecretsStore = rememberSecretsStore()) {
    val scope = rememberCoroutineScope()
    // Starts empty and is filled by the load effect and by reload; until the first load returns,
    // the empty message shows.
    val secrets = remember { mutableStateOf<List<SecretMetadata>>(emptyList()) }
    val selected = remember { mutableStateOf<SecretMetadata?>(null) }
    val creating = remember { mutableStateOf(false) }
    // The open secret is taken from the reloaded list, so its dialog shows the edited metadata.
    val reload: () -> Unit = {
        scope.launch {
            secrets.value = store.listMetadata()
            // A deleted secret is missing from the new list, so selected becomes null and its
            // dialog closes.
            selected.value = selected.value?.let { open -> secrets.value.firstOrNull { it.id == open.id } }
        }
    }
    // Keyed on store, so the list loads once per store instance.
    LaunchedEffect(store) { secrets.value = store.listMetadata() }
    // A deep link names a secret to open once the list holds it.
    val pending = SecretsDeepLinkState.pendingSecretName
    // Re-runs when the pending name or the list changes, so a link that arrives before loading
    // finishes still opens its secret. With no match the name stays pending.
    LaunchedEffect(pending, secrets.value) {
        val match = secrets.value.firstOrNull { it.name == pending } ?: return@LaunchedEffect
        selected.value = match
        // Cleared only after a match, so closing the dialog does not reopen it from the same link.
        SecretsDeepLinkState.pendingSecretName = null
    }

    Column(modifier = modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Secrets", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Button(onClick = { creating.value = true }) { Text("Add secret") }
        }
        if (secrets.value.isEmpty()) {
            Text("No secrets yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Each card opens that secret's detail dialog; its content comes from SecretsScreenContent
        // with metadata and mode 1.
        secrets.value.forEach { metadata ->
            Card(modifier = Modifier.fillMaxWidth().clickable { selected.value = metadata }) {
                SecretsScreenContent(metadata, 1)()
            }
        }
    }

    // The create dialog gets the scope and list state directly, while the detail dialog reports
    // changes through reload.
    if (creating.value) SecretCreateDialog(store, scope, creating, secrets)
    selected.value?.let { metadata ->
        SecretDetailDialog(store, metadata, onDismiss = { selected.value = null }, onChanged = reload)
    }
}

@Composable
private fun SecretCreateDialog(
    store: SecretsStore,
    scope: kotlinx.coroutines.CoroutineScope,
    open: MutableState<Boolean>,
    secrets: MutableState<List<SecretMetadata>>,
) {
    val name = remember { mutableStateOf("") }
    val kindMenuOpen = remember { mutableStateOf(false) }
    // SECRET_KINDS must not be empty. The kind is held as Any? and cast to String on save, so
    // every kind option must be a String.
    val kind = remember { mutableStateOf<Any?>(SECRET_KINDS.first()) }
    val value = remember { mutableStateOf("") }
    val hint = remember { mutableStateOf("") }
    val expiry = remember { mutableStateOf("") }
    val nameError = remember { mutableStateOf(false) }
    val expiryError = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Remembered per store and scope, and handed the dialog's open, list and error states.
    val save = remember(store, scope) { SecretsScreenSaveEntry(scope, store, open, secrets, error) }
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text("New secret") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SecretsFormContent(nameError.value, expiryError.value, name, kindMenuOpen, kind, value, hint, expiry)()
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val trimmedName = name.value.trim()
                nameError.value = !SecretWriteValidation.isValidName(trimmedName)
                val expiresAt = if (expiry.value.isBlank()) null else secretExpiry(expiry.value)
                expiryError.value = expiry.value.isNotBlank() && expiresAt == null
                val valueError = SecretWriteValidation.valueError(value.value)
                error.value = when (valueError) {
                    "invalid_value" -> "Enter a value."
                    "value_too_large" -> "The value is too large."
                    else -> null
                }
                if (!nameError.value && !expiryError.value && valueError == null) {
                    // Every check runs before this test, so all failing error flags show together.
                    // An expiry such as "next week" fails LocalDate.parse, leaving expiresAt null
                    // and expiryError true. A value error code other than the two mapped ones
                    // shows no message but still blocks saving.
                    save(trimmedName, kind.value as String, hint.value.trim(), value.value, expiresAt)
                }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text("Cancel") } },
    )
}

@Composable
private fun SecretDetailDialog(
    store: SecretsStore,
    metadata: SecretMetadata,
    onDismiss: () -> Unit,
    onChanged: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // These three are keyed on metadata.id. Opening another secret resets the revealed value,
    // error and audit, but a reload of the same secret keeps them.
    val revealed = remember(metadata.id) { mutableStateOf<String?>(null) }
    val error = remember(metadata.id) { mutableStateOf<String?>(null) }
    val audit = remember(metadata.id) { mutableStateOf<List<SecretFetchAuditEntity>>(emptyList()) }
    val replacing = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    // Reloads the audit whenever the metadata object changes, including after reload supplies
    // edited metadata.
    LaunchedEffect(metadata) { SecretDetailAuditLoader(store, metadata, audit)() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(metadata.name) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Kind and hint are joined with a middle dot with blanks dropped; when both are
                // blank the line is left out.
                listOf(metadata.kind, metadata.hint).filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }
                    ?.let { Text(it.joinToString(" · "), style = MaterialTheme.typography.bodySmall) }
                metadata.expiresAtEpochMs?.let { Text("Expires ${formatDate(it)}", style = MaterialTheme.typography.bodySmall) }
                // A fixed mask shows until Reveal fills revealed, so the value is never displayed
                // by default.
                Text(revealed.value ?: "••••••", style = MaterialTheme.typography.bodyLarge)
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(onClick = { scope.launch { SecretDetailRevealer(store, metadata, revealed, error) } }) { Text("Reveal") }
                    TextButton(onClick = { replacing.value = true }) { Text("Replace") }
                    TextButton(onClick = { editing.value = true }) { Text("Edit") }
                    TextButton(onClick = { deleting.value = true }) { Text("Delete") }
                }
                Text("Access audit", style = MaterialTheme.typography.titleSmall)
                if (audit.value.isEmpty()) Text("No fetches yet.", style = MaterialTheme.typography.bodySmall)
                // Each row shows fetch time, result and the caller name, or the caller IP when no
                // name was recorded.
                audit.value.forEach { row ->
                    Text(
                        "${formatDateTime(row.fetchedAtEpochMs)} · ${row.result} · ${row.callerName ?: row.callerIp}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )

    // The replace dialog is drawn on top of the still-open detail dialog.
    if (replacing.value) {
        // Remembered only while the replace dialog is in composition, so each opening starts with
        // an empty value.
        val newValue = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { replacing.value = false },
            title = { SecretsScreenContent(metadata, 0)() },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        "The old value is overwritten, not kept. The name does not change.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    SecretValueField(value = newValue.value, onValueChange = { newValue.value = it }, label = "New value")
                }
            },
            confirmButton = {
                // A blank or whitespace-only entry disables the button.
                Button(enabled = newValue.value.isNotBlank(), onClick = {
                    SecretsScreenStartSession(newValue, revealed, error, replacing, metadata, store, onChanged, scope)
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { replacing.value = false }) { Text("Cancel") } },
        )
    }

    if (editing.value) {
        // Hint and expiry start from the current metadata each time the edit dialog opens.
        val hint = remember { mutableStateOf(metadata.hint) }
        val expiry = remember {
            mutableStateOf(metadata.expiresAtEpochMs?.let {
                // The stored expiry is converted back to a local YYYY-MM-DD in the device zone,
                // mirroring secretExpiry.
                java.time.Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate().toString()
            } ?: "")
        }
        val expiryError = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { editing.value = false },
            title = { Text("Edit ${metadata.name}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(hint.value, { hint.value = it }, label = { Text("Hint / preview length") }, singleLine = true)
                    OutlinedTextField(
                        expiry.value, { expiry.value = it },
                        label = { Text("Expiry date") },
                        supportingText = { if (expiryError.value) Text("Invalid date") },
                        isError = expiryError.value,
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val expiresAt = if (expiry.value.isBlank()) null else secretExpiry(expiry.value)
                    expiryError.value = expiry.value.isNotBlank() && expiresAt == null
                    if (!expiryError.value) {
                        // Launched only when the expiry parses or is blank; a blank expiry sends
                        // null.
                        scope.launch {
                            store.updateMetadata(metadata.id, hint.value.trim(), expiresAt, true, "IN_APP")
                            // The dialog closes and reload runs only after updateMetadata returns.
                            editing.value = false
                            onChanged()
                        }
                    }
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { editing.value = false }) { Text("Cancel") } },
        )
    }

    if (deleting.value) {
        AlertDialog(
            onDismissRequest = { deleting.value = false },
            title = { SecretsScreenContent(metadata, 2)() },
            text = { SecretsScreenContent(metadata, 3)() },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The prompt and then the detail dialog close after the delete returns,
                        // and reload refreshes the list without the deleted secret.
                        store.delete(metadata.id)
                        deleting.value = false
                        onDismiss()
                        onChanged()
                    }
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deleting.value = false }) { Text("Cancel") } },
        )
    }
}
