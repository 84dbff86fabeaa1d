/*
 * Compose UI for the local API and its agent callers. ApiAccessSettingsCard reads its starting
 * values from the ApiSettings preferences once and keeps them in remembered state. It writes
 * switch changes back through small lambdas and routes turning the API on, and any grant passed
 * through changeAccess, via the confirm gate. ApiCallersCard loads callers from the CallerStore
 * and shows one card each. It opens its key, rotate, delete and permission dialogs from nullable
 * states, and each dialog closes when its state returns to null. CallerPermissionsDialog seeds its
 * fields from one caller and hands the edits to a save request.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretsDatabase
import java.time.Instant
import java.time.ZoneId

/** The app's caller store over the shared secrets database. */
@Composable
fun rememberCallerStore(): CallerStore {
    // The application context, not the Activity, is the remember key and what the store is built
    // from. So the store is kept across recompositions, and its DAO comes from the shared
    // SecretsDatabase instance.
    val context = LocalContext.current.applicationContext
    return remember(context) { CallerStore(SecretsDatabase.getInstance(context).callerDao()) }
}

/** The local API settings over the app's preferences. */
@Composable
fun rememberApiSettings(): ApiSettings {
    // Keyed on the application context, so ApiSettings is built once and kept across
    // recompositions.
    val context = LocalContext.current.applicationContext
    return remember(context) { ApiSettings(context) }
}

/**
 * The label takes the remaining width through weight(1f), which pushes the switch to the row's
 * end.
 */
@Composable
private fun LabeledSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * The checkbox writes straight into the given MutableState, so the form that owns the state reads
 * the new value with no further callback.
 */
@Composable
private fun LabeledCheckbox(label: String, state: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = state.value, onCheckedChange = { state.value = it })
        Text(label)
    }
}

/**
 * Settings › Security › API access: the local API on/off and port, the access switches, the
 * provisioning mode, and the agent callers ([ApiCallersCard]). Turning access on goes through
 * [confirm] (the device credential).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ApiAccessSettingsCard(
    settings: ApiSettings = rememberApiSettings(),
    callerStore: CallerStore = rememberCallerStore(),
    modifier: Modifier = Modifier,
    confirm: (() -> Unit) -> Unit = rememberSecurityActionGate(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prefs = settings.prefs
    // These four states are typed Any? and passed to ApiCallerFlowAction as they are. The reads
    // below cast them back to String and Boolean.
    val portInput = remember { mutableStateOf<Any?>(settings.port.toString()) }
    // The API preference defaults to off. The remember has no key, so a preference changed
    // elsewhere is not picked up until the card re-enters composition.
    val isEnabled = remember { mutableStateOf<Any?>(prefs.getBoolean("enabled", false)) }
    // fresh only chooses between the running and starting labels. This card never writes it; it is
    // only passed to apply.
    val fresh = remember { mutableStateOf<Any?>(ApiSettings.isRunningFresh(settings)) }
    // Starts equal to isEnabled and holds the on/off value the next apply acts on.
    val enabledRequest = remember { mutableStateOf<Any?>(isEnabled.value) }
    // When unset, read and write default to on, both secrets switches default to off and caller
    // keys default to required.
    val readOn = remember { mutableStateOf(prefs.getBoolean("read_enabled", true)) }
    val writeOn = remember { mutableStateOf(prefs.getBoolean("write_enabled", true)) }
    val fetchOn = remember { mutableStateOf(prefs.getBoolean("secrets_fetch_enabled", false)) }
    val secretWriteOn = remember { mutableStateOf(prefs.getBoolean("secrets_write_enabled", false)) }
    val requireKeys = remember { mutableStateOf(prefs.getBoolean("require_caller_keys", true)) }
    // Provisioning mode is read once from ApiSettings.highRiskMode.
    val highRisk = remember { mutableStateOf(ApiSettings.highRiskMode) }
    // Each call builds a new ApiCallerFlowAction from the current states and runs it at once. The
    // main switch and Apply port both use it.
    val apply = { ApiCallerFlowAction(1, scope, portInput, isEnabled, fresh, state3 = enabledRequest, context = context, settings = settings)() }
    // Turning access on waits for the device credential; turning it off runs at once.
    val changeAccess: (Boolean, () -> Unit) -> Unit = { granting, action -> if (granting) confirm(action) else action() }
    // store(key) returns a setter that writes the boolean with SharedPreferences apply(), which
    // queues the disk write, and then updates the switch. For example,
    // store("read_enabled")(settings, readOn, false) saves false and shows the switch off.
    val store: (String) -> (ApiSettings, MutableState<Boolean>, Boolean) -> Unit = { key ->
        { s, state, value -> s.prefs.edit().putBoolean(key, value).apply(); state.value = value }
    }

    Card(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("API access", style = MaterialTheme.typography.titleSmall)
            // Off shows "Local API". On shows "(running)" when fresh is true and "(starting)" when
            // it is false.
            LabeledSwitch(
                if (isEnabled.value as Boolean) (if (fresh.value as Boolean) "Local API (running)" else "Local API (starting)") else "Local API",
                isEnabled.value as Boolean,
            ) { on ->
                enabledRequest.value = on
                // enabledRequest is set before confirm. If confirm never calls apply, it keeps the
                // requested value while isEnabled and the switch stay unchanged.
                if (on) confirm(apply) else apply()
            }
            // Typing changes only portInput. Nothing reaches ApiSettings until apply runs.
            OutlinedTextField(
                value = portInput.value as String,
                onValueChange = { portInput.value = it },
                label = { ApiCallerLabels(13)() },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Resets enabledRequest to the current state first, so applying a port carries no
            // leftover on/off request from a declined toggle.
            TextButton(onClick = { enabledRequest.value = isEnabled.value; apply() }) { Text("Apply port") }
            // Each access switch hands onAccessSwitch its new value, the inverted flag (false
            // here), the confirm-aware changeAccess and the setter for its key.
            LabeledSwitch("API read", readOn.value) { onAccessSwitch(settings, readOn, it, false, changeAccess, store("read_enabled")) }
            LabeledSwitch("API write", writeOn.value) { onAccessSwitch(settings, writeOn, it, false, changeAccess, store("write_enabled")) }
            LabeledSwitch("Secrets fetch", fetchOn.value) { onAccessSwitch(settings, fetchOn, it, false, changeAccess, store("secrets_fetch_enabled")) }
            LabeledSwitch("Secrets write", secretWriteOn.value) { onAccessSwitch(settings, secretWriteOn, it, false, changeAccess, store("secrets_write_enabled")) }
            // Dropping the key requirement widens access, so it is the inverted switch.
            LabeledSwitch("Require caller keys", requireKeys.value) { onAccessSwitch(settings, requireKeys, it, true, changeAccess, store("require_caller_keys")) }
            // confirmHighRisk gets the switch's new value and the gate. The action given here only
            // turns the mode on and marks the switch on.
            LabeledSwitch("Provisioning mode (10 minutes)", highRisk.value) { on ->
                confirmHighRisk(settings, on, confirm, highRisk) { settings.setHighRiskMode(true); highRisk.value = true }
            }
            // The callers list uses the same confirm gate as the switches above.
            ApiCallersCard(callerStore, confirm = confirm)
        }
    }
}

/**
 * The agent callers: mint (the key is shown once), enable/disable, rotate, permissions and expiry,
 * delete. Minting, enabling, rotating and permission saves go through [confirm].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ApiCallersCard(
    store: CallerStore = rememberCallerStore(),
    modifier: Modifier = Modifier,
    confirm: (() -> Unit) -> Unit = rememberSecurityActionGate(),
) {
    // Store work started from buttons and dialogs runs in this scope, which is cancelled when the
    // card leaves composition.
    val scope = rememberCoroutineScope()
    val callers = remember { mutableStateOf<List<ApiCallerEntity>>(emptyList()) }
    // Holds the caller name and the new key while the one-time key dialog is open; null hides it.
    val shownKey = remember { mutableStateOf<Pair<String, String>?>(null) }
    // rotating, deleting and editing each hold the caller whose dialog is open, or null when it is
    // closed; each is set and cleared on its own.
    val rotating = remember { mutableStateOf<ApiCallerEntity?>(null) }
    val deleting = remember { mutableStateOf<ApiCallerEntity?>(null) }
    val editing = remember { mutableStateOf<ApiCallerEntity?>(null) }
    // The new-caller form. Only API read starts on. Pinned IP, allowed names and expiry are free
    // text that ApiCallerSubmitAction receives as typed.
    val name = remember { mutableStateOf("") }
    // When set, shown under the form in the error colour.
    val error = remember { mutableStateOf<String?>(null) }
    val read = remember { mutableStateOf(true) }
    val write = remember { mutableStateOf(false) }
    val fetch = remember { mutableStateOf(false) }
    val secretWrite = remember { mutableStateOf(false) }
    val pinnedIp = remember { mutableStateOf("") }
    val allowedNames = remember { mutableStateOf("") }
    val expiry = remember { mutableStateOf("") }
    // Loads callers when the card enters composition and again whenever a different store is
    // passed.
    LaunchedEffect(store) { loadCallers(store, callers) }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Agent callers", style = MaterialTheme.typography.titleSmall)
        // One card per caller, in the order the callers state holds them.
        callers.value.forEach { entity ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(entity.name, style = MaterialTheme.typography.bodyMedium)
                            // Only the key prefix and an ellipsis appear; the full key appears
                            // only in the one-time dialog.
                            Text("${entity.keyPrefix}…", style = MaterialTheme.typography.bodySmall)
                            // Lists only the granted permissions. Read plus secrets fetch shows
                            // "read, secrets fetch", and none shows an empty line.
                            Text(
                                listOfNotNull(
                                    "read".takeIf { entity.apiRead }, "write".takeIf { entity.apiWrite },
                                    "secrets fetch".takeIf { entity.secretsFetch }, "secrets write".takeIf { entity.secretsWrite },
                                ).joinToString(", "),
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // The expiry and last-seen lines appear only when those fields are
                            // set. A missing last-seen IP prints as empty text.
                            entity.expiresAtEpochMs?.let { Text("Expires ${formatDate(it)}", style = MaterialTheme.typography.bodySmall) }
                            entity.lastSeenAtEpochMs?.let {
                                Text("Last seen ${formatDateTime(it)} from ${entity.lastSeenIp.orEmpty()}", style = MaterialTheme.typography.bodySmall)
                            }
                        }
                        // The switch shows entity.enabled. Changes go through
                        // ApiCallerConfirmHandler with the gate, the store and the callers state.
                        Switch(checked = entity.enabled, onCheckedChange = ApiCallerConfirmHandler(confirm, scope, store, entity, callers))
                    }
                    Row {
                        // Each button only stores this entity in the matching state, which makes
                        // the dialog below appear.
                        TextButton(onClick = ApiCallerSetValueAction(entity, editing, 2)) { Text("Permissions") }
                        TextButton(onClick = ApiCallerSetValueAction(entity, rotating, 0)) { Text("Rotate") }
                        TextButton(onClick = ApiCallerSetValueAction(entity, deleting, 1)) { Text("Delete") }
                    }
                }
            }
        }

        Text("New caller", style = MaterialTheme.typography.labelLarge)
        OutlinedTextField(name.value, { name.value = it }, label = { ApiCallerLabels(5)() }, singleLine = true, modifier = Modifier.fillMaxWidth())
        LabeledCheckbox("API read", read)
        LabeledCheckbox("API write", write)
        LabeledCheckbox("Secrets fetch", fetch)
        LabeledCheckbox("Secrets write", secretWrite)
        OutlinedTextField(pinnedIp.value, { pinnedIp.value = it }, label = { ApiCallerLabels(8)() }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(allowedNames.value, { allowedNames.value = it }, label = { ApiCallerLabels(6)() }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(expiry.value, { expiry.value = it }, label = { ApiCallerLabels(7)() }, singleLine = true, modifier = Modifier.fillMaxWidth())
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The submit action receives every form state together with error, shownKey and callers.
        Button(onClick = ApiCallerSubmitAction(
            0, confirm, scope, store, null, name, error, read, write, fetch, secretWrite,
            pinnedIp, allowedNames, expiry, shownKey, callers,
        )) { Text("Create caller") }
    }

    // onDismissRequest does nothing, so back or an outside tap cannot close the dialog before Done
    // clears shownKey. SelectionContainer lets the key be selected for copying.
    shownKey.value?.let { (callerName, key) ->
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Key for $callerName") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Copy this key now. It is shown only once.")
                    SelectionContainer { Text(key, style = MaterialTheme.typography.bodyMedium) }
                }
            },
            confirmButton = { TextButton(onClick = { shownKey.value = null }) { Text("Done") } },
        )
    }

    // Dismiss and Cancel clear rotating. Rotate passes the wrapped rotating, shownKey and callers
    // states, the gate, the store and the entity to ApiCallerFlowAction.
    rotating.value?.let { entity ->
        AlertDialog(
            onDismissRequest = { rotating.value = null },
            title = { ApiCallerDialogTexts(entity, 0)() },
            text = { ApiCallerLabels(9)() },
            confirmButton = {
                TextButton(onClick = ApiCallerFlowAction(
                    0, scope, anyState(rotating), anyState(shownKey), anyState(callers),
                    confirm, store, entity,
                )) { Text("Rotate") }
            },
            dismissButton = { TextButton(onClick = { rotating.value = null }) { Text("Cancel") } },
        )
    }

    // Delete hands ApiCallerDeleteAction the store, the entity and the wrapped deleting and
    // callers states; unlike rotate, no confirm gate is passed.
    deleting.value?.let { entity ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { ApiCallerDialogTexts(entity, 1)() },
            text = { ApiCallerLabels(10)() },
            confirmButton = {
                TextButton(onClick = ApiCallerDeleteAction(
                    0, scope, store, entity, anyState(deleting), anyState(callers),
                )) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deleting.value = null }) { Text("Cancel") } },
        )
    }

    // The permissions dialog stays up for as long as editing holds a caller.
    editing.value?.let { entity -> CallerPermissionsDialog(entity, scope, store, editing, callers, confirm) }
}

/**
 * Edits one caller's permissions, secret-name scope and expiry, and saves them through
 * ApiCallerSaveRequest with the confirm gate passed along.
 */
@Composable
private fun CallerPermissionsDialog(
    entity: ApiCallerEntity,
    scope: kotlinx.coroutines.CoroutineScope,
    store: CallerStore,
    editing: MutableState<ApiCallerEntity?>,
    callers: MutableState<List<ApiCallerEntity>>,
    confirm: (() -> Unit) -> Unit,
) {
    // Every field is keyed on entity.id. Opening the dialog for another caller reseeds the fields,
    // while recompositions for the same caller keep the edits.
    val read = remember(entity.id) { mutableStateOf(entity.apiRead) }
    val write = remember(entity.id) { mutableStateOf(entity.apiWrite) }
    val fetch = remember(entity.id) { mutableStateOf(entity.secretsFetch) }
    val secretWrite = remember(entity.id) { mutableStateOf(entity.secretsWrite) }
    // A null allowedSecretNames means any name is allowed. The box then starts ticked and the
    // names field is hidden.
    val unscoped = remember(entity.id) { mutableStateOf(entity.allowedSecretNames == null) }
    // Names are stored newline-separated but shown comma-separated: "alpha\nbeta" appears as
    // "alpha, beta", and null appears as empty.
    val scopeText = remember(entity.id) { mutableStateOf(entity.allowedSecretNames?.split('\n')?.joinToString(", ").orEmpty()) }
    // Expiry is shown as a yyyy-MM-dd local date in the device zone, or as empty when there is
    // none.
    val expiryText = remember(entity.id) {
        mutableStateOf(entity.expiresAtEpochMs?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate().toString() }.orEmpty())
    }
    // Rebuilt on each recomposition from the current entity and states.
    val save = ApiCallerSaveRequest(confirm, scope, store, entity, editing, callers)
    // Save passes all seven field states to SecretsScreenSaveFromDialog, and its untyped results
    // are cast to a name set and an expiry time before save gets them. Cancel and outside taps
    // clear editing without saving.
    AlertDialog(
        onDismissRequest = { editing.value = null },
        title = { ApiCallerDialogTexts(entity, 2)() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                LabeledCheckbox("API read", read)
                LabeledCheckbox("API write", write)
                LabeledCheckbox("Secrets fetch", fetch)
                LabeledCheckbox("Secrets write", secretWrite)
                LabeledCheckbox("Any secret name", unscoped)
                // The names field is shown only while "Any secret name" is unticked.
                if (!unscoped.value) {
                    OutlinedTextField(scopeText.value, { scopeText.value = it }, label = { ApiCallerLabels(11)() }, singleLine = true)
                }
                // Expiry is edited as text in the same yyyy-MM-dd form it was shown in.
                OutlinedTextField(expiryText.value, { expiryText.value = it }, label = { ApiCallerLabels(4)() }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                SecretsScreenSaveFromDialog(
                    { r, w, f, sw, names, expiresAt ->
                        @Suppress("UNCHECKED_CAST")
                        save(r, w, f, sw, names as Set<String>?, expiresAt as Long?)
                    },
                    read, write, fetch, secretWrite, unscoped, scopeText, expiryText,
                )
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { editing.value = null }) { Text("Cancel") } },
    )
}
