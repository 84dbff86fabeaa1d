/*
 * Renders one fixed piece of Compose UI chosen by an integer id: the class is itself a composable
 * function type, and each call to invoke branches on classId to emit a single Text, a single Icon
 * or nothing.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.YearMonth

// Each classId selects which piece of singleton composable content this instance renders.
class ExpenseLogSingletonLambda(val classId: Int) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Ids 0 through 28 each have their own branch; any other value, negative ones included,
    // reaches the else branch and shows "Steps".
    when (classId) {
      0 -> {
        Text(text = "Search logs")
      }
      1 -> {
        Text(text = "Unsaved budget changes")
      }
      2 -> {
        Text(text = "Delete budget?")
      }
      3 -> {
        // YearMonth.now() reads the system clock in the default time zone on each composition, and
        // its string form is year-month such as 2024-05.
        Text(
          text =
              "Removes the active budget from ${YearMonth.now()} onward. Historical expenses remain available.")
      }
      4 -> {
        Text(text = "Delete category?")
      }
      5 -> {
        Text(text = "Delete item?")
      }
      6 -> {
        // This id has no content; ids 7, 12 and 24 behave the same.
      }
      7 -> {
      }
      8 -> {
        // Ids 8 and 20 produce identical content, as do 9 and 22, and 11 and 21.
        Text(text = "Refund")
      }
      9 -> {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(Icons.Filled.Search, contentDescription = null)
      }
      10 -> {
        Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(18.dp))
      }
      11 -> {
        Text(text = "Description (optional)")
      }
      12 -> {
      }
      13 -> {
        Text(text = "Category")
      }
      14 -> {
        Text(text = "Search categories")
      }
      15 -> {
        Text(text = "Delete expense?")
      }
      16 -> {
        // The padding gives the label its own inset, and maxLines = 1 keeps it to a single line
        // regardless of width.
        Text(
          text = "Auto",
          modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
          maxLines = 1,
          style = MaterialTheme.typography.labelSmall)
      }
      17 -> {
        Text(text = "Edit line item")
      }
      18 -> {
        Text(text = "Amount")
      }
      19 -> {
        Text(text = "$")
      }
      20 -> {
        Text(text = "Refund")
      }
      21 -> {
        Text(text = "Description (optional)")
      }
      22 -> {
        Icon(Icons.Filled.Search, contentDescription = null)
      }
      23 -> {
        // This icon, unlike the other search icon, carries a description that screen readers
        // announce.
        Icon(Icons.Filled.Close, contentDescription = "Clear search")
      }
      24 -> {
      }
      25 -> {
        Text(text = "What did you eat or drink?")
      }
      26 -> {
        Text(text = "2 eggs and 1 slice of toast")
      }
      27 -> {
        Text(text = "Calories")
      }
      28 -> {
        Icon(
          Icons.Filled.Delete,
          contentDescription = "Delete calorie entry",
          modifier = Modifier.size(20.dp))
      }
      else -> {
        // Reached for every classId not matched above.
        Text(text = "Steps")
      }
    }
  }
}
