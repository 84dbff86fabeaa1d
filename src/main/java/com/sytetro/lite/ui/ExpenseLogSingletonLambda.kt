package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.YearMonth

// Each classId selects which piece of singleton composable content this instance renders.
class ExpenseLogSingletonLambda(val classId: Int) :
  Function2<Any?, Any?, Any?> {
  /**
   * p1 must be a ComposerImpl and p2 an Int for every classId. Any other types throw
   * ClassCastException before anything is drawn. The result is always Unit.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (classId) {
      0 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        // Only the low two bits of changed matter here. For changed = 2 (0b10) the arguments are 0
        // and false, for 3 they are 1 and true, and for 0 they are 0 and true. When shouldExecute
        // returns false, skipToGroupEnd passes over this group without emitting its content again.
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Search logs")
        } else {
          composer.skipToGroupEnd()
        }
      }
      1 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Unsaved budget changes")
        } else {
          composer.skipToGroupEnd()
        }
      }
      2 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Delete budget?")
        } else {
          composer.skipToGroupEnd()
        }
      }
      3 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          // YearMonth.now() reads the system clock and default zone each time this branch runs, so
          // the text can change across a month boundary on recomposition. It prints in yyyy-MM
          // form.
          Text(
            text =
                "Removes the active budget from ${YearMonth.now()} onward. Historical expenses remain available.")
        } else {
          composer.skipToGroupEnd()
        }
      }
      4 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Delete category?")
        } else {
          composer.skipToGroupEnd()
        }
      }
      5 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Delete item?")
        } else {
          composer.skipToGroupEnd()
        }
      }
      6 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int

        // This id has no content. When executing it emits nothing, and otherwise it only skips the
        // group; ids 7, 12 and 24 behave the same.
        if (!composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          composer.skipToGroupEnd()
        }
      }
      7 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int

        if (!composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          composer.skipToGroupEnd()
        }
      }
      8 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          // Ids 8 and 20 show the same text but are separate branches, so changing one leaves the
          // other as it is. Ids 11 and 21, and 9 and 22, pair up the same way.
          Text(text = "Refund")
        } else {
          composer.skipToGroupEnd()
        }
      }
      9 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          // A null contentDescription marks the icon as decorative, so accessibility services skip
          // it. Ids 10 and 22 do the same, while 23 and 28 announce their own labels.
          Icon(Icons.Filled.Search, contentDescription = null)
        } else {
          composer.skipToGroupEnd()
        }
      }
      10 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(18.dp))
        } else {
          composer.skipToGroupEnd()
        }
      }
      11 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Description (optional)")
        } else {
          composer.skipToGroupEnd()
        }
      }
      12 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int

        if (!composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          composer.skipToGroupEnd()
        }
      }
      13 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Category")
        } else {
          composer.skipToGroupEnd()
        }
      }
      14 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Search categories")
        } else {
          composer.skipToGroupEnd()
        }
      }
      15 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Delete expense?")
        } else {
          composer.skipToGroupEnd()
        }
      }
      16 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          // maxLines = 1 keeps the label on one line inside its padding. Longer text is cut off
          // rather than wrapped.
          Text(
            text = "Auto",
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall)
        } else {
          composer.skipToGroupEnd()
        }
      }
      17 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Edit line item")
        } else {
          composer.skipToGroupEnd()
        }
      }
      18 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Amount")
        } else {
          composer.skipToGroupEnd()
        }
      }
      19 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "$")
        } else {
          composer.skipToGroupEnd()
        }
      }
      20 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Refund")
        } else {
          composer.skipToGroupEnd()
        }
      }
      21 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Description (optional)")
        } else {
          composer.skipToGroupEnd()
        }
      }
      22 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Icon(Icons.Filled.Search, contentDescription = null)
        } else {
          composer.skipToGroupEnd()
        }
      }
      23 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Icon(Icons.Filled.Close, contentDescription = "Clear search")
        } else {
          composer.skipToGroupEnd()
        }
      }
      24 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int

        if (!composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          composer.skipToGroupEnd()
        }
      }
      25 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "What did you eat or drink?")
        } else {
          composer.skipToGroupEnd()
        }
      }
      26 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "2 eggs and 1 slice of toast")
        } else {
          composer.skipToGroupEnd()
        }
      }
      27 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Calories")
        } else {
          composer.skipToGroupEnd()
        }
      }
      28 -> {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Icon(
            Icons.Filled.Delete,
            contentDescription = "Delete calorie entry",
            modifier = Modifier.size(20.dp))
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        // Every classId outside 0..28, including negative ones, falls through to here and shows
        // "Steps".
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        if (composer.shouldExecute(changed and 0b0001, changed and 0b0011 != 0b0010)) {
          Text(text = "Steps")
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
    return Unit
  }
}
