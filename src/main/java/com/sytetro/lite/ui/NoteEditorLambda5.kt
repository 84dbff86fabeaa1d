/*
 * Adapts one untyped callback to several event shapes, with classId deciding how the incoming
 * value is cast and forwarded. Nullable Uris are passed on only when non-null, LocalDates go as
 * their toString text, and Booleans are passed as they are. A value of the wrong type makes the
 * cast throw.
 */
package com.sytetro.lite.ui

import android.net.Uri
import java.time.LocalDate

class NoteEditorLambda5(
    private val onRequestAudioImport: (Any?) -> Unit,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                (p1 as Uri?)?.let { onRequestAudioImport(it) }
            }

            1 -> {
                (p1 as Uri?)?.let { onRequestAudioImport(it) }
            }

            2 -> {
                onRequestAudioImport(p1 as Boolean)
            }

            3 -> {
                (p1 as Uri?)?.let { onRequestAudioImport(it) }
            }

            4 -> {
                onRequestAudioImport((p1 as LocalDate).toString())
            }

            5 -> {
                onRequestAudioImport((p1 as LocalDate).toString())
            }

            else -> {
                // Only a true value is forwarded and false is dropped, while a null p1 makes the
                // Boolean cast throw.
                if (p1 as Boolean) {
                    onRequestAudioImport(true)
                }
            }
        }
    }
}
