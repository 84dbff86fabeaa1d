/*
 * Renders Compose UI pieces from one class, where classId picks the body invoke runs. Body 0
 * forwards a set of date and tag filter values to CreatedNotesFilterPanel. Body 1 draws a text
 * button whose click handler is built from an onConfirm callback and seven states. Body 2 draws a
 * scrollable column of permission checkboxes and text fields for an ApiCallerEntity. Any other
 * classId draws an add-field form with name, value, type, a mask switch and an add button. Each
 * constructor maps its arguments into the shared slots value0 to value8 and flag in its own way,
 * so each branch must read the slots back with the casts that match the constructor that built it.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.secrets.ApiCallerEntity
import java.time.LocalDate

// One class backs several composables; classId selects which body invoke runs.
class NotesFiltersKtExternalSyntheticLambda12 {
    /**
     * Chooses the branch of invoke. The date-filter constructor always sets 0 and the field-form
     * constructor always sets 3. The general constructor stores whatever id it is given.
     */
    val classId: Int
    /**
     * These generic slots hold different things depending on classId, and there is no value4. Read
     * the constructor that matches a branch before changing any cast in invoke.
     */
    val value0: Any?
    val value1: Any?
    val value2: Any?
    val value3: Any?
    val value5: Any?
    val value6: Any?
    val value7: Any?
    val value8: Any?
    val flag: Boolean

    /**
     * General constructor for bodies 1 and 2. It keeps the slots in argument order and stores
     * classId as given, so the caller must pass the id whose body expects these types. value0 and
     * value5 are untyped because body 1 keeps onConfirm in value0 and a state in value5, while
     * body 2 keeps a state in value0 and the ApiCallerEntity in value5.
     */
    constructor(
        value0: Any?,
        value1: MutableState<*>,
        value2: MutableState<*>,
        value3: MutableState<*>,
        value5: Any?,
        value6: MutableState<*>,
        value7: MutableState<*>,
        value8: MutableState<*>,
        flag: Boolean,
        classId: Int,
    ) {
        this.classId = classId
        this.value0 = value0
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
        this.value5 = value5
        this.value6 = value6
        this.value7 = value7
        this.value8 = value8
        this.flag = flag
    }

    /**
     * Field-form constructor, which always selects the else branch through classId 3. The three
     * editable values go into value0 to value2, and each one's change handler goes five slots
     * later, into value5 to value7. onAdd goes into value8 and onMaskedChange into value3. The
     * else branch reads them back with exactly this mapping.
     */
    constructor(
        fieldName: String?,
        onFieldNameChange: Function1<*, *>?,
        fieldValue: String?,
        onFieldValueChange: Function1<*, *>?,
        fieldType: ReferenceFieldType?,
        onFieldTypeChange: Function1<*, *>?,
        masked: Boolean,
        onAdd: Function0<*>?,
        onMaskedChange: Function1<*, *>?,
    ) {
        this.classId = 3
        this.value0 = fieldName
        this.value5 = onFieldNameChange
        this.value1 = fieldValue
        this.value6 = onFieldValueChange
        this.value2 = fieldType
        this.value7 = onFieldTypeChange
        // masked is stored in flag. It sets the switch position and decides whether the
        // masked-value note appears.
        this.flag = masked
        this.value8 = onAdd
        this.value3 = onMaskedChange
    }

    /**
     * Date-filter constructor, which always sets classId 0. It keeps firstDate through onAction in
     * slot order, which is the argument order that branch 0 passes on to CreatedNotesFilterPanel.
     */
    constructor(
        firstDate: LocalDate?,
        secondDate: LocalDate?,
        tagChips: List<*>?,
        selectedValue: Long?,
        flag: Boolean,
        onValueSelect: Function1<*, *>?,
        onFirstDateChange: Function1<*, *>?,
        onSecondDateChange: Function1<*, *>?,
        onAction: Function0<*>?,
        ignored: Int,
    ) {
        this.classId = 0
        this.value0 = firstDate
        this.value1 = secondDate
        this.value2 = tagChips
        this.value3 = selectedValue
        this.flag = flag
        this.value5 = onValueSelect
        this.value6 = onFirstDateChange
        this.value7 = onSecondDateChange
        this.value8 = onAction
    }


    /**
     * Each branch casts its slots to the types it expects. A slot filled by a constructor meant
     * for another branch fails here with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // All nine values pass straight through, with flag sitting between the selected
                // tag and the callbacks as in the constructor.
                CreatedNotesFilterPanel(
                    value0 as LocalDate?,
                    value1 as LocalDate?,
                    value2 as List<*>?,
                    value3 as Long?,
                    flag,
                    value5 as (LocalDate) -> Unit,
                    value6 as (LocalDate) -> Unit,
                    value7 as (Long) -> Unit,
                    value8 as () -> Unit,
                )
            }
            1 -> {
                val onConfirm = value0 as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>
                val firstState = value1 as MutableState<*>
                val secondState = value2 as MutableState<*>
                val thirdState = value3 as MutableState<*>
                val fourthState = value5 as MutableState<*>
                val fifthState = value6 as MutableState<*>
                val sixthState = value7 as MutableState<*>
                val seventhState = value8 as MutableState<*>
                // The click handler is rebuilt only when onConfirm or one of the seven states is a
                // different object than on the last pass, so the button keeps the same handler
                // across recompositions.
                val onClick = remember(onConfirm, firstState, secondState, thirdState, fourthState, fifthState, sixthState, seventhState) {
                    {
                        SecretsScreenSaveFromDialog(
                            { a, b, c, d, e, f -> onConfirm(a, b, c, d, e, f) },
                            firstState as MutableState<Boolean>, secondState as MutableState<Boolean>,
                            thirdState as MutableState<Boolean>, fourthState as MutableState<Boolean>,
                            fifthState as MutableState<Boolean>, sixthState as MutableState<String>,
                            seventhState as MutableState<String>,
                        )
                    }
                }
                TextButton(onClick = { onClick() }, enabled = flag) { Text("Save") }
            }
            2 -> {
                val readApiState = value0 as MutableState<Boolean>
                val writeApiState = value1 as MutableState<Boolean>
                val secretValuesState = value2 as MutableState<Boolean>
                val manageSecretsState = value3 as MutableState<Boolean>
                val apiCallerEntity = value5 as ApiCallerEntity?
                val legacyAccessState = value6 as MutableState<Boolean>
                val secretNamesState = value7 as MutableState<String>
                val expiryState = value8 as MutableState<String>
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PermissionCheckbox("Read API", readApiState.value, remember(readApiState) { { value: Any? -> readApiState.value = value as Boolean } })
                    PermissionCheckbox("Write API", writeApiState.value, remember(writeApiState) { { value: Any? -> writeApiState.value = value as Boolean } })
                    PermissionCheckbox("Fetch secret values", secretValuesState.value, remember(secretValuesState) { { value: Any? -> secretValuesState.value = value as Boolean } })
                    PermissionCheckbox("Create and rotate secrets", manageSecretsState.value, remember(manageSecretsState) { { value: Any? -> manageSecretsState.value = value as Boolean } })
                    // With Fetch secret values checked and legacy access off, at least the names
                    // field shows.
                    if (secretValuesState.value || manageSecretsState.value) {
                        // The legacy-access checkbox appears only when the entity has no
                        // allowedSecretNames list.
                        if (apiCallerEntity != null && apiCallerEntity.allowedSecretNames == null) {
                            PermissionCheckbox(
                                "Keep legacy access to all secrets",
                                legacyAccessState.value,
                                remember(legacyAccessState) { { value: Any? -> legacyAccessState.value = value as Boolean } },
                            )
                        }
                        // The names field depends only on legacyAccessState, not on whether its
                        // checkbox was drawn.
                        if (!legacyAccessState.value) {
                            val onSecretNamesChange = remember(secretNamesState) { { value: String -> secretNamesState.value = value } }
                            OutlinedTextField(
                                value = secretNamesState.value,
                                onValueChange = { onSecretNamesChange(it) },
                                label = { Text("Allowed secret names (comma-separated)") },
                            )
                        }
                    }
                    // The expiry field always shows, after any secret-scope controls.
                    val onExpiryChange = remember(expiryState) { { value: String -> expiryState.value = value } }
                    OutlinedTextField(
                        value = expiryState.value,
                        onValueChange = { onExpiryChange(it) },
                        label = { Text("Expires (YYYY-MM-DD)") },
                        singleLine = true,
                    )
                    // When flag is false, an error-coloured hint lists what the form needs.
                    if (!flag) {
                        Text(
                            "Choose permissions, valid secret names and a future expiry date.",
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
            else -> {
                val fieldName = value0 as String
                val onFieldNameChange = value5 as (String) -> Unit
                val fieldValue = value1 as String
                val onFieldValueChange = value6 as (String) -> Unit
                val fieldType = value2 as ReferenceFieldType?
                val onFieldTypeChange = value7 as (ReferenceFieldType) -> Unit
                val onAdd = value8 as () -> Unit
                val onMaskedChange = value3 as (Boolean) -> Unit
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Add field", style = MaterialTheme.typography.titleSmall)
                    OutlinedTextField(
                        value = fieldName,
                        onValueChange = onFieldNameChange,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Field name") },
                        placeholder = { Text("e.g. Policy number") },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = fieldValue,
                        onValueChange = onFieldValueChange,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Value (optional)") },
                        singleLine = true,
                    )
                    ReferenceFieldTypePicker(fieldType, onFieldTypeChange)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // masked sets the switch position and decides whether the masked-value
                        // note appears.
                        Switch(checked = flag, onCheckedChange = onMaskedChange)
                        Text("Mask this field", style = MaterialTheme.typography.bodyMedium)
                    }
                    if (flag) {
                        Text(
                            "Masked values are hidden on screen and from the local API, but stored like other form data. Keep passwords and API keys in Secrets, which encrypts them.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    if (fieldType == ReferenceFieldType.IMAGE) {
                        Text(
                            "Image fields hold a photo or screenshot instead of text \u2014 you'll attach it after adding the field.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Button(onClick = onAdd) { Text("Add field") }
                }
            }
        }
    }
}

/** One permission of an API caller: a checkbox and its label; a tap hands the new value on. */
@Composable
private fun PermissionCheckbox(label: String, checked: Boolean, onCheckedChange: (Any?) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = { onCheckedChange(it) })
        Text(label)
    }
}
