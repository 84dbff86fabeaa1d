/*
 * Maps an integer id, fixed at construction, to one piece of composable UI: a text label, an icon,
 * a spinner-and-message row, a hint column, or nothing at all. The class holds no other state, so
 * an instance always draws the same content, and colors and text styles are read from
 * MaterialTheme each time it runs, so they follow the surrounding theme. Because invoke is an
 * operator, an instance can be called like a function, for example content(). Any id outside 0 to
 * 28 falls through to the last branch.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatIndentIncrease
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Fixed composable slot contents (labels, icons, hints) picked by [id]. */
class NotesFiltersComposableLambda(
    private val id: Int,
) {
    /**
     * This is the only entry point and it emits Compose nodes, so it must be called during
     * composition; its output depends only on id and the current theme.
     */
    @Composable
    operator fun invoke() {
        // Every branch emits at most one top-level element, and ids 9 and 10 emit none. For
        // example, id 12 draws a spinner beside a message, while id 40 matches no case and shows
        // the sensitive-content label.
        when (id) {
            0 -> {
                Text(
                    text = "All tags",
                )
            }

            1 -> {
                // A non-null contentDescription lets accessibility services announce the icon;
                // onSurfaceVariant gives it a muted tint.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.FormatIndentIncrease,
                    contentDescription = "Indent",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            2 -> {
                Icon(
                    imageVector = Icons.Filled.SelectAll,
                    contentDescription = "Select all",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // The primary tint sets this icon apart from the muted icons drawn for ids 1 and 2.
            3 -> {
                Icon(
                    imageVector = Icons.Filled.AutoAwesome,
                    contentDescription = "Act on note with AI",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }

            // With no tint argument, Icon falls back to its default tint, LocalContentColor, so
            // the color comes from whatever container draws it.
            4 -> {
                Icon(
                    imageVector = Icons.Filled.Image,
                    contentDescription = "Add image",
                )
            }

            5 -> {
                Text(
                    text = "Untagged",
                )
            }

            6 -> {
                Text(
                    text = "Search notes",
                )
            }

            7 -> {
                // A null contentDescription makes accessibility services skip this icon, so it
                // acts as decoration only.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                )
            }

            8 -> {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Clear search",
                )
            }

            // Empty slot content.
            9 -> {
            }

            // Empty slot content.
            10 -> {
            }

            11 -> {
                Text(
                    text = "Reading receipt…",
                )
            }

            12 -> {
                // Spinner and text sit 12 dp apart, centered vertically so the 24 dp spinner lines
                // up with the single text line.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No progress value is passed, so the spinner is indeterminate and keeps
                    // turning until the caller stops drawing this slot.
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 3.dp,
                    )
                    Text(
                        text = "Recognizing text and extracting the total.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            13 -> {
                Text(
                    text = "Receipt scan failed",
                )
            }

            14 -> {
                // The symbol uses onSurfaceVariant, so it reads lighter than the amount text
                // beside it.
                Text(
                    text = "$",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            15 -> {
                Text(
                    text = "Scan receipt",
                )
            }

            16 -> {
                // The 8 dp spacing applies only between children; with one Text inside, it adds no
                // space.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = "For long receipts, photograph the totals section" +
                                " — v1 reads a single image.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            17 -> {
                Text(
                    text = "Description",
                )
            }

            18 -> {
                Text(
                    text = "Date (YYYY-MM-DD)",
                )
            }

            19 -> {
                Text(
                    text = "Skip this bill?",
                )
            }

            20 -> {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "Confirm",
                )
            }

            21 -> {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = "Edit",
                )
            }

            22 -> {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Dismiss",
                )
            }

            23 -> {
                Text(
                    text = "Edit draft",
                )
            }

            24 -> {
                Text(
                    text = "Amount",
                )
            }

            25 -> {
                Text(
                    text = "Generate a custom form",
                )
            }

            26 -> {
                // The 20 dp modifier overrides Icon's default size of 24 dp, keeping it compact
                // next to the value it copies.
                Icon(
                    imageVector = Icons.Filled.ContentCopy,
                    contentDescription = "Copy value",
                    modifier = Modifier.size(20.dp),
                )
            }

            27 -> {
                // The sample shows groups split by a vertical bar, each with a name before the
                // colon and comma-separated fields, some followed by a type in parentheses.
                Text(
                    text = "e.g. Pet Records: Name, Species, DOB (date) | " +
                            "Vet: Clinic, Phone (phone), Last visit (date)",
                )
            }

            28 -> {
                // The Close image is used for ids 8, 22 and 28; only the contentDescription and
                // size differ, so screen readers tell them apart by description.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Remove field",
                    modifier = Modifier.size(20.dp),
                )
            }

            else -> {
                // Reached for every id that no case above matches, including negative values.
                Text(
                    text = "Sensitive — hidden until revealed",
                )
            }
        }
    }
}
