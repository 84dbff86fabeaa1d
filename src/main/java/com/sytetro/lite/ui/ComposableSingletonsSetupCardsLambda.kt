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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One Function3 serves as the body of many composable content lambdas, and classId picks which
 * body runs. Each id must stay bound to the same label, because every call site depends on the id
 * it was built with.
 */
class ComposableSingletonsSetupCardsLambda(
  val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

  /**
   * Every branch expects the same arguments: a scope, the Composer, then the changed bitmask as an
   * Int. Each branch yields Unit, so the whole when expression matches the declared return type.
   */
  override operator fun invoke(
    p1: Any?,
    p2: Any?,
    p3: Any?,
  ): Unit = when (classId) {
    0 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      // The second argument is false only when the 0x11 bits of changed equal exactly 0x10. For
      // example, changed = 0x10 gives false, while 0x11, 0x01 and 0 all give true.
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Check release")
      } else {
        // Skipping jumps to the end of the current group, so the content emitted on the previous
        // pass stays as it was.
        p2.skipToGroupEnd()
      }
    }
    // The same "Cancel" label appears under ids 1, 4, 7, 13 and 16. Each call site keeps its own
    // id, so changing the text here changes only the buttons built with id 1.
    1 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Cancel")
      } else {
        p2.skipToGroupEnd()
      }
    }
    2 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Lock secrets")
      } else {
        p2.skipToGroupEnd()
      }
    }
    3 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Delete")
      } else {
        p2.skipToGroupEnd()
      }
    }
    4 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Cancel")
      } else {
        p2.skipToGroupEnd()
      }
    }
    5 -> {
      @Suppress("NAME_SHADOWING")
      val itemScope = p1 as LazyItemScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        AllowlistCard(0, p2)
      } else {
        p2.skipToGroupEnd()
      }
    }
    6 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Save")
      } else {
        p2.skipToGroupEnd()
      }
    }
    7 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Cancel")
      } else {
        p2.skipToGroupEnd()
      }
    }
    8 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        // The icon has no content description, so accessibility services announce only the Text
        // label after it. The 18.dp icon and the 6.dp spacer set the spacing before the label.
        Icon(
          imageVector = Icons.Filled.ContentCopy,
          contentDescription = null,
          modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "Copy")
      } else {
        p2.skipToGroupEnd()
      }
    }
    9 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Replace value")
      } else {
        p2.skipToGroupEnd()
      }
    }
    10 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        // This branch uses the same icon, spacer and label layout as id 8, so the two buttons line
        // up. The Delete icon is equally silent to accessibility services, and the label carries
        // the meaning.
        Icon(
          imageVector = Icons.Filled.Delete,
          contentDescription = null,
          modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "Delete")
      } else {
        p2.skipToGroupEnd()
      }
    }
    11 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Load older activity")
      } else {
        p2.skipToGroupEnd()
      }
    }
    12 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Replace")
      } else {
        p2.skipToGroupEnd()
      }
    }
    13 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Cancel")
      } else {
        p2.skipToGroupEnd()
      }
    }
    14 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Clear history")
      } else {
        p2.skipToGroupEnd()
      }
    }
    15 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Clear Ask history")
      } else {
        p2.skipToGroupEnd()
      }
    }
    16 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Cancel")
      } else {
        p2.skipToGroupEnd()
      }
    }
    17 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export notes (.json)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    18 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Import notes (.json)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    19 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export notes (.pdf)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    20 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export template (.csv)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    21 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Replace from template (.csv)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    22 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export archive (.json)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    23 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Import archive (.json)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    24 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export selected month (.csv)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    25 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Export all expenses (.csv)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    26 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Import expenses (.csv)")
      } else {
        p2.skipToGroupEnd()
      }
    }
    27 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Apply connection")
      } else {
        p2.skipToGroupEnd()
      }
    }
    28 -> {
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Discard changes")
      } else {
        p2.skipToGroupEnd()
      }
    }
    else -> {
      // Every classId not matched above ends up here, including negative values and anything above
      // 28, and renders "Replace budget". A new id therefore needs its own branch, or it will
      // silently show this label.
      @Suppress("NAME_SHADOWING")
      val scope = p1 as RowScope
      p2 as Composer
      @Suppress("NAME_SHADOWING")
      val changed = p3 as Int
      if (p2.shouldExecute(changed and 1, changed and 0x11 != 0x10)) {
        Text(text = "Replace budget")
      } else {
        p2.skipToGroupEnd()
      }
    }
  }
}
