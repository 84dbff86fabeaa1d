/*
 * Handles the create-caller form in two steps: classId 0 checks the form and, if it passes, gives
 * onSubmit a classId 1 instance carrying the trimmed name; classId 1 mints the caller in a
 * coroutine. The form fields are shared MutableState objects, so both instances read the same
 * values.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import com.sytetro.lite.secrets.SecretWriteValidation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** classId 0 validates the new-caller form and hands the mint to [onSubmit]; otherwise mints the caller. */
internal class ApiCallerSubmitAction(private val classId: Int, private val onSubmit: ((() -> Unit) -> Unit)? = null, private val scope: CoroutineScope, private val store: CallerStore, private val submittedName: String? = null, private val nameState: MutableState<String>, private val errorState: MutableState<String?>, private val readState: MutableState<Boolean>, private val writeState: MutableState<Boolean>, private val fetchState: MutableState<Boolean>, private val secretWriteState: MutableState<Boolean>, private val pinnedIpState: MutableState<String>, private val allowedNamesState: MutableState<String>, private val expiryState: MutableState<String>, private val shownKeyState: MutableState<Pair<String, String>?>, private val callersState: MutableState<List<ApiCallerEntity>>) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> {
        // The trimmed name is what gets validated and later minted, while nameState itself keeps
        // any surrounding spaces.
        val name = nameState.value.trim()
        val nameOk = SecretWriteValidation.isValidName(name)
        // Checks run in order and only the first failure is reported; for example, an invalid name
        // hides a missing permission.
        if (!nameOk) {
          errorState.value = "Name must be lowercase letters, digits, and dashes."
        } else {
          if (!readState.value && !writeState.value && !fetchState.value && !secretWriteState.value) {
            errorState.value = "Give the caller at least one permission."
          } else {
            // The secret-name list is checked only when fetch or secret write is granted.
            if ((fetchState.value || secretWriteState.value) && !validSecretScope(allowedNamesState.value)) {
              errorState.value = "Select at least one valid secret name."
            } else {
              // A blank expiry is allowed, but a non-blank one must give a non-null result from
              // callerExpiry.
              if (expiryState.value.isNotBlank() && callerExpiry(expiryState.value) == null) {
                errorState.value = "Enter a valid future expiry date."
              } else {
                // Any earlier error is cleared before the mint is handed off.
                errorState.value = null
                onSubmit!!.invoke(ApiCallerSubmitAction(1, null, scope, store, name, nameState, errorState, readState, writeState, fetchState, secretWriteState, pinnedIpState, allowedNamesState, expiryState, shownKeyState, callersState))
              }
            }
          }
        }
      }
      else -> scope.launch {
        // Permission, IP, secret-name and expiry values are read from state when this runs, not
        // when the form was checked, so edits made in between go into the mint.
        val result = runCatching {
          // The pinned IP is trimmed, and a blank one is sent as null.
          val minted = store.mint(
            submittedName!!,
            readState.value,
            writeState.value,
            fetchState.value,
            secretWriteState.value,
            pinnedIpState.value.trim().ifBlank { null },
            parseSecretScope(allowedNamesState.value),
            callerExpiry(expiryState.value),
          )
          minted
        }
        // On success, shownKeyState gets the submitted name paired with the minted key. Any
        // exception from mint, not only a taken name, leads to the same error message, and
        // shownKeyState keeps its previous value.
        result.onSuccess { minted ->
          shownKeyState.value = Pair(first = submittedName!!, second = minted.key)
          // Only the name and pinned IP are reset; permissions, secret names and expiry stay
          // filled in for the next caller.
          nameState.value = ""
          pinnedIpState.value = ""
          refresh(scope, store, callersState)
        }.onFailure { errorState.value = "Could not create \"$submittedName\" — the name may already be taken." }
      }
    }
  }
}
