/*
 * Renders the title of a caller dialog, naming the caller and choosing the wording from classId.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sytetro.lite.secrets.ApiCallerEntity

/** Dialog titles for a caller: 0 rotate, 1 delete, anything else permissions. */
internal class ApiCallerDialogTexts(private val entity: ApiCallerEntity, private val classId: Int) {
  @Composable
  operator fun invoke() {
    when (classId) {
      // For example, a caller named muse-vm with classId 0 shows "Rotate key for muse-vm?".
      0 -> Text(text = "Rotate key for ${entity.name}?")
      1 -> Text(text = "Delete caller ${entity.name}?")
      else -> Text(text = "Permissions for ${entity.name}")
    }
  }
}
