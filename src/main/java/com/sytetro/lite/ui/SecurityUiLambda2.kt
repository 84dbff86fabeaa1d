/*
 * Handles UI callbacks by writing a new value into one MutableState, with classId choosing how the
 * incoming argument becomes that value. Most ids store a String or Boolean directly. Others
 * normalize text, react to an ActivityResult, or replace one field of a LocalAiSettings through
 * copy. The cast in each branch fixes what the argument and state.value must hold, so an instance
 * must be paired with a state and an argument of the matching types or it throws
 * ClassCastException.
 */
package com.sytetro.lite.ui

import android.app.Activity.RESULT_OK
import android.os.SystemClock
import android.speech.RecognizerIntent.EXTRA_RESULTS
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.credentialOrigin

class SecurityUiLambda2(
  private val state: MutableState<Any?>,
  private val classId: Int,
) : Function1<Any?, Unit> {
  override operator fun invoke(p1: Any?) {
    when (classId) {
      0 -> {
        // The pending action is read and cleared before the result is checked, so it runs at most
        // once and is dropped when the launched activity is cancelled.
        val result = p1 as ActivityResult
        @Suppress("UNCHECKED_CAST")
        val action = state.value as Function0<Unit>?
        state.value = null
        if (result.resultCode == RESULT_OK && action != null) action()
      }
      1 -> {
        val value = p1 as String
        state.value = value
      }
      2 -> {
        val value = p1 as String
        state.value = value
      }
      3 -> {
        val value = p1 as String
        // Normalizes the input: for example, "  Food " is stored as "food".
        state.value = value.trim().lowercase()
      }
      4 -> {
        val value = p1 as Boolean
        state.value = value
      }
      5 -> {
        val value = p1 as String
        state.value = value
      }
      6 -> {
        val value = p1 as String
        state.value = value
      }
      7 -> {
        val value = p1 as String
        state.value = value
      }
      8 -> {
        val value = p1 as String
        state.value = value
      }
      9 -> {
        val result = p1 as ActivityResult
        if (result.resultCode == RESULT_OK) {
          // Stores time since boot, not wall-clock time, in the shared SecretsUnlockState. A
          // cancelled result leaves both it and state unchanged.
          SecretsUnlockState.unlockedAtEpochMs = SystemClock.elapsedRealtime()
          state.value = true
        }
      }
      10 -> {
        val value = p1 as String
        state.value = value
      }
      11 -> {
        // The old settings are read from state before the assignment, so credentialOrigin compares
        // the new URL with the previous one.
        val value = p1 as String
        // The API key is kept only while the server origin stays the same.
        state.value = (state.value as LocalAiSettings).copy(
            rolyCodeBaseUrl = value,
            rolyCodeApiKey = if (credentialOrigin(value) ==
                credentialOrigin((state.value as LocalAiSettings).rolyCodeBaseUrl))
              (state.value as LocalAiSettings).rolyCodeApiKey else "")
      }
      12 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(rolyCodeTextModel = value)
      }
      13 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(rolyCodeApiKey = value)
      }
      14 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(ollamaBaseUrl = value)
      }
      15 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(ollamaTextModel = value)
      }
      16 -> {
        val value = p1 as String
        // The API key is kept only while the server origin stays the same.
        state.value = (state.value as LocalAiSettings).copy(
            openAiBaseUrl = value,
            openAiApiKey = if (credentialOrigin(value) ==
                credentialOrigin((state.value as LocalAiSettings).openAiBaseUrl))
              (state.value as LocalAiSettings).openAiApiKey else "")
      }
      17 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(openAiTextModel = value)
      }
      18 -> {
        val value = p1 as String
        state.value = value
      }
      19 -> {
        val value = p1 as String
        state.value = (state.value as LocalAiSettings).copy(openAiApiKey = value)
      }
      20 -> {
        val result = p1 as ActivityResult
        if (result.resultCode == RESULT_OK) {
          val data = result.data
          // Takes only the first recognition result, trimmed. A missing intent or an empty list
          // gives null, and nothing is stored.
          val phrase = data?.getStringArrayListExtra(EXTRA_RESULTS)
              ?.firstOrNull()?.trim()
          // Appends to existing text with one space, so "lunch" plus "12 dollars" becomes "lunch
          // 12 dollars". Blank existing text is replaced instead.
          if (!phrase.isNullOrEmpty()) state.value =
              if ((state.value as String).isBlank()) phrase
              else "${state.value as String} $phrase"
        }
      }
      21 -> {
        val value = p1 as String
        state.value = value
      }
      22 -> {
        val value = p1 as Boolean
        state.value = value
      }
      else -> {
        // Any id not listed, including negative ones, stores the argument as a String.
        val value = p1 as String
        state.value = value
      }
    }
  }
}
