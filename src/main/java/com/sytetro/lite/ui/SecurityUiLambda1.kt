/*
 * Renders one fixed piece of Compose UI chosen by an integer id, so one class can serve as the
 * content slot for many settings labels, example hints, a check icon, a refund tag and several
 * delegating composables. invoke receives the composer and the caller's changed flags, then
 * switches on classId. Most branches ask the composer whether to run and, when it declines, call
 * skipToGroupEnd. The delegating branches always call their target without that check. Any id not
 * listed falls through to the "Amount" label.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each instance is bound to one classId for its lifetime, so the same instance always emits the
 * same content. Instances with different ids share no state.
 */
class SecurityUiLambda1(
  private val classId: Int,
) : Function2<ComposerImpl?, Int?, Unit> {
  // The first argument is ignored; only the lambda id selects the behaviour.
  constructor(unused: Int, classId: Int) : this(classId)

  /**
   * Both arguments must be non-null: every branch unwraps p1 and p2 with !!, so a null composer or
   * flags value throws a NullPointerException before anything is emitted.
   */
  override operator fun invoke(p1: ComposerImpl?, p2: Int?) {
    when (classId) {
      0 -> {
        val composer = p1!!
        val changed = p2!!
        // The caller's changed value is read but not forwarded. SecureCredentialWindow always
        // receives the fixed value produced by updateChangedFlags(1), and no skip check is made
        // here.
        SecureCredentialWindow(updateChangedFlags(1), composer)
      }
      1 -> {
        val composer = p1!!
        val changed = p2!!
        // The two arguments come from the low bits of changed: changed = 0 gives 0 and true,
        // changed = 2 gives 0 and false, and changed = 3 gives 1 and false. The same test repeats
        // in every Text and Icon branch below.
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Only the string differs between the plain Text branches. Every other argument,
          // including the trailing 6, 0, 131070, is the same in each, so a new label can be added
          // by copying a branch and changing the text.
          Text("Server URL", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          // When the composer declines, what this group emitted before is kept and the body is not
          // run.
          composer.skipToGroupEnd()
        }
      }
      2 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // A literal example address shown as text; nothing here reads or checks the configured
          // URL.
          Text("http://100.x.y.z:1234", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      3 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Model id", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      4 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Example model name given as plain text; it is not checked against any server.
          Text("e.g. llama-3.1-8b-instruct", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      5 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("API key (optional)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      6 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("leave blank for local servers", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
              null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      7 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("RolyCode URL", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6,
              0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      8 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("https://workstation.example", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
              null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      9 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("RolyCode model", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6,
              0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      10 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("e.g. gemma4:12b", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
              6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      11 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Same words as id 5, so the two ids produce identical output.
          Text("API key (optional)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      12 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("leave blank if RolyCode needs none", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0,
              0, null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      13 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Mobile", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      14 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Replace budget from template?", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
              null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      15 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Computer · Ollama", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      16 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Daily update time", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      17 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("HH:MM", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      18 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Ids 17 and 18 together describe one format: "HH:MM", and this sentence, which gives
          // 02:00 and 21:30 as valid 24-hour examples.
          Text("24-hour time on your device's clock, for example 02:00 or 21:30.", null,
              0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      19 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Rebuild summaries", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      20 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Rebuild from date", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
              composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      21 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Warning text only; the replacement it describes is not carried out by this branch.
          Text("Importing this CSV will replace the entire visible budget. It will not append to the current budget.",
              null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      22 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Date pattern text with the month first; no parsing happens here.
          Text("MM/DD/YYYY", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      23 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // The only Icon branch: an 18 dp check with a null content description, so accessibility
          // services get no label from it. The values 432 and 8 are passed as given.
          Icon(Icons.Filled.Check, null, Modifier.size(18.dp), 0L, composer, 432, 8)
        } else {
          composer.skipToGroupEnd()
        }
      }
      24 -> {
        val composer = p1!!
        val changed = p2!!
        // Like ids 0, 27 and 28, this branch delegates with fixed flags from updateChangedFlags(1)
        // and ignores the caller's changed value.
        AutoFillPill(updateChangedFlags(1), composer)
      }
      25 -> {
        val composer = p1!!
        val changed = p2!!
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          // Unlike the other Text branches, this one adds 7 dp horizontal and 2 dp vertical
          // padding and passes 1 where the others pass 0. It also takes its style from the current
          // theme's labelSmall through LocalTypography, which is why its trailing flag values
          // differ.
          Text("Refund", Modifier.padding(horizontal = 7.dp, vertical = 2.dp), 0L, 0L, null, 0L,
              null, 0L, 0, false, 1, 0, composer.consume(LocalTypography).labelSmall, composer, 48,
              3072, 57340)
        } else {
          composer.skipToGroupEnd()
        }
      }
      26 -> {
        val composer = p1!!
        val changed = p2!!
        // Passes updateChangedFlags(7) instead of the 1 used by the other delegating branches.
        ExpenseTypePill(updateChangedFlags(7), composer)
      }
      27 -> {
        val composer = p1!!
        val changed = p2!!
        ToolbarDivider(updateChangedFlags(1), composer)
      }
      28 -> {
        val composer = p1!!
        val changed = p2!!
        AllowlistCard(updateChangedFlags(1), composer)
      }
      else -> {
        val composer = p1!!
        val changed = p2!!
        // Reached for every classId outside 0 to 28, including negative ones, so an out-of-range
        // id shows "Amount" instead of failing.
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
          Text("Amount", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
              131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
  }
}
