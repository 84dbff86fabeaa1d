/*
 * Renders one fixed piece of text or an icon for forms and dialogs on the caller, Ask history, tag
 * search and budget screens, chosen by an integer id. Each id from 4 to 28 has its own content,
 * and every other id falls back to a dollar sign. No state is read, so the output depends on
 * classId alone.
 */
package com.sytetro.lite.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaverScope
import com.mohamedrejeb.richeditor.model.RichTextState
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/** Saves an editor state as its HTML plus the selection start and end. */
private val saveRichTextState: SaverScope.(RichTextState) -> List<String> = { it ->
  listOf(*arrayOf<String>(it.toHtml(), it.selection.start.toString(), it.selection.end.toString()))
}

/** Replaces [target] with the staged file in a single atomic move. */
private val moveStagedFile: (File, File) -> Unit = { staged, target ->
  Files.move(staged.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
}

/** Field labels, hints and icons, picked by [classId]. */
internal class ApiCallerLabels(private val classId: Int) {
  @Composable
  operator fun invoke() {
    // Ids below 4 or above 28, such as 3 or 29, reach the else branch and show "$".
    when (classId) {
      // The parts join to "Expiry YYYY-MM-DD; blank for none".
      4 -> Text(text = "Expiry" + " " + "YYYY-MM-DD" + "; " + "blank for none")
      5 -> Text(text = "Name (lowercase, digits, dashes" + " — " + "e.g." + " " + "muse-vm)")
      6 -> Text(text = "Allowed" + " " + "secret names, separated by commas")
      7 -> Text(text = "Key expiry (YYYY-MM-DD; blank for none)")
      8 -> Text(text = "Pinned IP (optional — the agent's tailnet address)")
      9 -> Text(text = "The old key stops working immediately. Update the agent with the new key. An expired key receives a new 90-day expiry.")
      // This is the only text given an explicit style, bodySmall from the current MaterialTheme;
      // all the other texts use the default style.
      10 -> Text(text = "Its key stops working immediately and the caller is removed from this list. Requests without a key from its pinned or last-used address are refused too. This cannot be undone.", style = MaterialTheme.typography.bodySmall)
      11 -> Text(text = "Allowed" + " " + "secret names, comma separated")
      12 -> Text(text = "Provisioning caller name")
      13 -> Text(text = "Port" + " " + "(applies on restart)")
      // Id 14 emits nothing at all.
      14 -> {}
      15 -> Text(text = "Delete history item?")
      16 -> Text(text = "This removes the saved question and answer from Ask history.")
      17 -> Icon(imageVector = Icons.Filled.Delete, contentDescription = "Delete Ask history")
      18 -> Text(text = "Ask across notes and rollups")
      19 -> Text(text = "Find a tag")
      // No content description is given, so accessibility services treat this search icon as
      // decorative.
      20 -> Icon(Icons.Filled.Search, null)
      // Unlike id 20, this icon carries a description that screen readers can announce.
      21 -> Icon(Icons.Filled.Close, contentDescription = "Clear tag search")
      22 -> Text(text = "Ask about budgets and expenses")
      23 -> Text(text = "Custom range")
      24 -> Text(text = "From (MM/DD/YYYY)")
      25 -> Text(text = "Through (MM/DD/YYYY)")
      26 -> Text(text = "Category name")
      27 -> Text(text = "Item name")
      28 -> Text(text = "Monthly budget")
      else -> Text(text = "$")
    }
  }
}
