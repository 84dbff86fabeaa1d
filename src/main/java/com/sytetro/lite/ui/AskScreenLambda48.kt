/*
 * Draws one of nine small composable bodies from a single string, such as text rows with an arrow,
 * calendar or close icon, an error line and an empty-result message. classId is fixed at
 * construction and chooses the body. The instance is itself a three-argument function, so it can
 * be passed where Compose expects content taking scope, Composer and changed bits. invoke casts
 * those arguments and forwards them through content into Content. The scope must be a RowScope for
 * the row cases and a LazyItemScope for cases 1 and 8, or the cast throws.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable content blocks that take one string; classId picks which one this instance is.
class AskScreenLambda48(
    val value: String,
    val classId: Int,
) : (Any?, Any?, Any?) -> Unit {

    // Composable lambdas are Function3<scope, Composer, Int, Unit> at runtime; invoke forwards to
    // this one.
    private val content: @Composable (Any?) -> Unit = { scope -> Content(scope) }

    /**
     * p1 is the scope receiver, p2 is the Composer and p3 is the int of changed bits.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        // The cast on content is unchecked, but p2 as Composer and p3 as Int are checked, so wrong
        // argument types throw ClassCastException before anything is drawn.
        @Suppress("UNCHECKED_CAST")
        (content as (Any?, Composer, Int) -> Unit)(p1, p2 as Composer, p3 as Int)
    }

    /** classId chooses the content drawn. */
    @Composable
    private fun Content(p1: Any?) {
        // There is no else branch, so a classId outside 0 to 8 draws nothing.
        when (classId) {
            0 -> {
                val rowScope = p1 as RowScope
                // Weight 1f with fill makes the text take all the width the icon leaves, which
                // pushes the arrow to the row's end.
                Text(
                    text = value,
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    textAlign = TextAlign.Start,
                )
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = "Choose review range",
                )
            }
            1 -> {
                val itemScope = p1 as LazyItemScope
                // The message is drawn in the theme's error color.
                Text(
                    text = value,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            2 -> {
                val rowScope = p1 as RowScope
                // ifEmpty swaps in the placeholder only for "", so a string of spaces is drawn as
                // it is; cases 3, 4 and 5 use ifBlank, which also treats "  " as unset.
                Text(
                    text = value.ifEmpty { "Choose a category" },
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null contentDescription leaves the icon without a spoken label, unlike case 0,
                // which labels its arrow.
                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            3 -> {
                val rowScope = p1 as RowScope
                Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
                // The 8.dp spacer keeps a fixed gap between the calendar icon and the label.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = value.ifBlank { "Date" },
                )
            }
            4 -> {
                val rowScope = p1 as RowScope
                Text(
                    text = value.ifBlank { "Filter by category" },
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            5 -> {
                val rowScope = p1 as RowScope
                Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = value.ifBlank { "Filter by date" },
                )
                // This weighted spacer takes the leftover width, so the close icon, when it is
                // shown, sits at the far end of the row.
                Spacer(
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                )
                // The close icon shows only when a date is set.
                if (value.isNotBlank()) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                    )
                }
            }
            6 -> {
                val rowScope = p1 as RowScope
                // Case 6 matches case 2 except it has no placeholder, so an empty value draws an
                // empty text with only the arrow.
                Text(
                    text = value,
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            7 -> {
                val rowScope = p1 as RowScope
                // Case 7 sets no maxLines or overflow, so long text wraps onto more lines instead
                // of being cut with an ellipsis.
                Text(
                    text = value,
                    modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                )
                Icon(imageVector = Icons.Filled.ExpandMore, contentDescription = null)
            }
            8 -> {
                val itemScope = p1 as LazyItemScope
                // The value is shown inside quotes, so "tax" draws: No forms match "tax".
                Text(
                    text = "No forms match \"$value\".",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
