/*
 * Launches an activity-result launcher with an input chosen by classId: a visual media request, a
 * MIME type filter array, a suggested file name or a speech recognition intent. The launcher takes
 * Any as input, so the compiler never checks that a classId matches the launcher's contract, and
 * the caller has to pair them.
 */
package com.sytetro.lite.ui

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// Shared launcher callbacks of the note editor; classId picks which picker or document request runs.
class NoteEditorLambda8(
    private val launcher: ManagedActivityResultLauncher<Any, *>,
    private val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // Cases 0, 1 and 13 all send a default PickVisualMediaRequest.
            0 -> launcher.launch(PickVisualMediaRequest())
            1 -> launcher.launch(PickVisualMediaRequest())
            2 -> launcher.launch(arrayOf("application/json", "*/*"))
            // LocalDate.toString gives yyyy-MM-dd, so the suggested name is the prefix, the
            // current day and .csv.
            3 -> launcher.launch("ledger-lite-expenses-all-" + LocalDate.now() + ".csv")
            4 -> launcher.launch(arrayOf("text/*", "text/csv", "*/*"))
            5 -> launcher.launch("ledger-lite-export-" + LocalDate.now() + ".json")
            6 -> launcher.launch(arrayOf("*/*"))
            7 -> launcher.launch("ledger-lite-notes-" + LocalDate.now() + ".pdf")
            // Only this name adds the time down to the second, so a time of 9:05:07 becomes
            // _090507, and two exports on one day get different names.
            8 -> launcher.launch("ledger-lite-export-all-" + DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmmss").format(LocalDateTime.now()) + ".zip")
            9 -> launcher.launch(arrayOf("application/zip", "application/octet-stream", "*/*"))
            10 -> launcher.launch("ledger-lite-budget-" + LocalDate.now() + ".csv")
            11 -> launcher.launch(arrayOf("text/*", "text/csv", "*/*"))
            12 -> launcher.launch("ledger-lite-budget-expenses-" + LocalDate.now() + ".json")
            13 -> launcher.launch(PickVisualMediaRequest())
            else -> {
                // The else branch covers classId 14 and any other value not listed above.
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                // Speech recognition may be unavailable; failures are ignored.
                runCatching { launcher.launch(intent) }
            }
        }
    }
}
