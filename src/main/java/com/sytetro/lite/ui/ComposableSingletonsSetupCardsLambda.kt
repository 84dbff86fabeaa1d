/*
 * Supplies the inner content of buttons and list items for the setup cards, chosen by a fixed
 * integer id. A caller builds one instance per id and passes it to a component as a composable
 * content lambda. Compose then calls invoke with that component's scope as the argument. The id
 * never changes after construction, so an instance draws the same content on every recomposition.
 * Most ids draw a single text label, ids 8 and 10 add a leading icon, and id 5 draws a whole
 * allowlist card inside a lazy list item.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One composable function serves as the body of many composable content lambdas, and classId picks which
 * body runs. Each id must stay bound to the same label, because every call site depends on the id
 * it was built with.
 */
class ComposableSingletonsSetupCardsLambda(
  val classId: Int,
) : @Composable (Any?) -> Unit {

  /**
   * Every branch expects the same argument: a scope. Each branch yields Unit, so the whole when
   * expression matches the declared return type.
   */
  @Composable
  override operator fun invoke(
    p1: Any?,
  ): Unit = when (classId) {
    0 -> {
      // The cast only checks the argument's type and scope is not read afterwards, so passing null
      // or a different scope type throws instead of drawing anything.
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Check release")
    }
    1 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      // Ids 1, 4, 7, 13 and 16 all show Cancel but stay separate, so renaming one of them changes
      // only the call sites built with that id.
      Text(text = "Cancel")
    }
    2 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Lock secrets")
    }
    3 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Delete")
    }
    4 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Cancel")
    }
    5 -> {
      // Only id 5 casts to LazyItemScope, so its instance belongs in a lazy list item, and using
      // it in a row-scoped slot throws.
      @Suppress("NAME_SHADOWING")
      val itemScope = p1 as LazyItemScope
      // Draws a whole card rather than a label, and since AllowlistCard takes no arguments here,
      // everything it shows comes from its own code.
      AllowlistCard()
    }
    6 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Save")
    }
    7 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Cancel")
    }
    8 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      // An 18 dp icon with a null contentDescription is skipped by accessibility services, so the
      // Copy text after it carries the meaning.
      Icon(
        imageVector = Icons.Filled.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
      )
      // The 6 dp spacer is the only gap between the icon and the label inside the row.
      Spacer(modifier = Modifier.width(6.dp))
      Text(text = "Copy")
    }
    9 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Replace value")
    }
    10 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      // Uses the same icon, spacer and label layout as id 8, while id 3 also reads Delete but has
      // no icon, so the two ids are not interchangeable.
      Icon(
        imageVector = Icons.Filled.Delete,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
      )
      Spacer(modifier = Modifier.width(6.dp))
      Text(text = "Delete")
    }
    11 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Load older activity")
    }
    12 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Replace")
    }
    13 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Cancel")
    }
    14 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Clear history")
    }
    15 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Clear Ask history")
    }
    16 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Cancel")
    }
    17 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      // Ids 17 to 26 label import and export actions, and the extension in each label is display
      // text only; nothing here sets a file type.
      Text(text = "Export notes (.json)")
    }
    18 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Import notes (.json)")
    }
    19 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Export notes (.pdf)")
    }
    20 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Export template (.csv)")
    }
    21 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Replace from template (.csv)")
    }
    22 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Export archive (.json)")
    }
    23 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Import archive (.json)")
    }
    24 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Export selected month (.csv)")
    }
    25 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Export all expenses (.csv)")
    }
    26 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Import expenses (.csv)")
    }
    27 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Apply connection")
    }
    28 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Discard changes")
    }
    else -> {
      // Every id outside 0 to 28, negatives included, lands here, so a mistyped id shows Replace
      // budget instead of failing.
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      Text(text = "Replace budget")
    }
  }
}
