/*
 * A click handler that, by switching_field, either reports a note id to a callback or stores flag
 * in one boolean preference of settings.prefs. When it stores the preference, it also mirrors the
 * value in a MutableState so the UI recomposes. Modes 1 to 5 differ only in the preference key.
 * The handler returns Unit because Function0<Any?> needs a value.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import com.sytetro.lite.api.ApiSettings
import com.sytetro.lite.data.NoteWithLabels

@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda13(
    @JvmField val switching_field: Int,
    @JvmField val target: Any?,
    @JvmField val subject: Any?,
    @JvmField val flag: Boolean,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (switching_field) {
            0 -> {
                val onNoteId = target as Function1<Any?, Any?>
                val noteWithLabels = subject as NoteWithLabels
                // With flag true the callback receives null, and with flag false it receives
                // note.id.
                onNoteId.invoke(if (flag) null else noteWithLabels.note.id)
            }
            1 -> {
                val settings = target as ApiSettings
                val state = subject as MutableState<Boolean>
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. The state is set right after, so the switch shows the new value
                // before the disk write finishes.
                settings.prefs.edit().putBoolean("write_enabled", flag).apply()
                state.value = flag
            }
            2 -> {
                val settings = target as ApiSettings
                val state = subject as MutableState<Boolean>
                settings.prefs.edit().putBoolean("require_caller_keys", flag).apply()
                state.value = flag
            }
            3 -> {
                val settings = target as ApiSettings
                val state = subject as MutableState<Boolean>
                settings.prefs.edit().putBoolean("secrets_fetch_enabled", flag).apply()
                state.value = flag
            }
            4 -> {
                val settings = target as ApiSettings
                val state = subject as MutableState<Boolean>
                settings.prefs.edit().putBoolean("read_enabled", flag).apply()
                state.value = flag
            }
            else -> {
                val settings = target as ApiSettings
                val state = subject as MutableState<Boolean>
                settings.prefs.edit().putBoolean("secrets_write_enabled", flag).apply()
                state.value = flag
            }
        }
        return Unit
    }
}
