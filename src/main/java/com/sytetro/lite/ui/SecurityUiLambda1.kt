/*
 * Renders one fixed piece of Compose UI chosen by an integer id, so one class can serve as the
 * content slot for many settings labels, example hints, a check icon, a refund tag and several
 * delegating composables. Any id not listed falls through to the "Amount" label.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each instance is bound to one classId for its lifetime, so the same instance always emits the
 * same content. Instances with different ids share no state.
 */
class SecurityUiLambda1(
  private val classId: Int,
) {
  // The first argument is ignored; only the lambda id selects the behaviour.
  constructor(unused: Int, classId: Int) : this(classId)

  @Composable
  operator fun invoke() {
    when (classId) {
      0 -> SecureCredentialWindow()
      1 -> Text("Server URL")
      2 -> {
        // A literal example address shown as text; nothing here reads or checks the configured
        // URL.
        Text("http://100.x.y.z:1234")
      }
      3 -> Text("Model id")
      4 -> {
        // Example model name given as plain text; it is not checked against any server.
        Text("e.g. llama-3.1-8b-instruct")
      }
      5 -> Text("API key (optional)")
      6 -> Text("leave blank for local servers")
      7 -> Text("RolyCode URL")
      8 -> Text("https://workstation.example")
      9 -> Text("RolyCode model")
      10 -> Text("e.g. gemma4:12b")
      11 -> {
        // Same words as id 5, so the two ids produce identical output.
        Text("API key (optional)")
      }
      12 -> Text("leave blank if RolyCode needs none")
      13 -> Text("Mobile")
      14 -> Text("Replace budget from template?")
      15 -> Text("Computer · Ollama")
      16 -> Text("Daily update time")
      17 -> Text("HH:MM")
      18 -> {
        // Ids 17 and 18 together describe one format: "HH:MM", and this sentence, which gives
        // 02:00 and 21:30 as valid 24-hour examples.
        Text("24-hour time on your device's clock, for example 02:00 or 21:30.")
      }
      19 -> Text("Rebuild summaries")
      20 -> Text("Rebuild from date")
      21 -> {
        // Warning text only; the replacement it describes is not carried out by this branch.
        Text("Importing this CSV will replace the entire visible budget. It will not append to the current budget.")
      }
      22 -> {
        // Date pattern text with the month first; no parsing happens here.
        Text("MM/DD/YYYY")
      }
      23 -> Icon(Icons.Filled.Check, null, Modifier.size(18.dp))
      24 -> AutoFillPill()
      25 -> Text("Refund", Modifier.padding(horizontal = 7.dp, vertical = 2.dp), maxLines = 1, style = MaterialTheme.typography.labelSmall)
      26 -> ExpenseTypePill()
      27 -> ToolbarDivider()
      28 -> AllowlistCard()
      else -> {
        // Reached for every classId outside 0 to 28, including negative ones, so an out-of-range
        // id shows "Amount" instead of failing.
        Text("Amount")
      }
    }
  }
}
