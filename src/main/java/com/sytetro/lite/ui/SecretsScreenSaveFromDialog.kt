/*
 * Reads the dialog's form state and passes it to onConfirm in one call: the four flags as they
 * stand, then a scope and an expiry parsed from their text fields.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState

fun SecretsScreenSaveFromDialog(
    onConfirm: (Boolean, Boolean, Boolean, Boolean, Any?, Any?) -> Unit,
    firstFlag: MutableState<Boolean>,
    secondFlag: MutableState<Boolean>,
    thirdFlag: MutableState<Boolean>,
    fourthFlag: MutableState<Boolean>,
    unscoped: MutableState<Boolean>,
    scopeText: MutableState<String>,
    expiryText: MutableState<String>,
) {
    // The states are read when this runs, so onConfirm gets the form as it is at confirm time.
    onConfirm(
        firstFlag.value,
        secondFlag.value,
        thirdFlag.value,
        fourthFlag.value,
        // An unscoped secret is saved without a scope.
        if (unscoped.value) null else parseSecretScope(scopeText.value),
        callerExpiry(expiryText.value),
    )
}
