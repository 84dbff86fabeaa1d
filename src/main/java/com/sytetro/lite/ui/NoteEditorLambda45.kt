/*
 * Builds one of two small composables from a text and a click callback: a Confirm button or a
 * fullscreen image dialog, selected by which public constructor was used, since the primary one is
 * private.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class NoteEditorLambda45 private constructor(
    private val classId: Int,
    private val text: String,
    private val onClick: () -> Unit,
) {
    constructor(text: String, onClick: () -> Unit) : this(0, text, onClick)

    // The last argument only selects this overload; it always builds the fullscreen image variant.
    constructor(text: String, onClick: () -> Unit, variant: Int) : this(1, text, onClick)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Confirm stays disabled for empty or whitespace-only text, for example "  " gives
                // enabled = false.
                TextButton(
                    onClick = onClick,
                    enabled = !text.isBlank(),
                ) { Text("Confirm") }
            }
            else -> {
                FullscreenImageDialog(
                    text,
                    onClick,
                )
            }
        }
    }
}
