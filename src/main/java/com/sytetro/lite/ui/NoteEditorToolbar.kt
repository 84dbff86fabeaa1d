/*
 * Renders a one-row formatting toolbar bound to a RichTextState. It reads the span style at the
 * cursor to tint the toggle buttons, and sends each press back to the same state as a toggle, list
 * or remove call. The formatting controls sit in an inner row that scrolls sideways and takes the
 * leftover width, while the extract, clean and image buttons stay fixed at the end and only call
 * the caller's callbacks. Each colour button keeps its own open or closed menu state and applies
 * the picked swatch through a callback. Highlight spans always pair the background with a fixed
 * dark ink, and the text-colour check leaves that ink out.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatClear
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatColorText
import androidx.compose.material.icons.filled.FormatIndentDecrease
import androidx.compose.material.icons.filled.FormatIndentIncrease
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatStrikethrough
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.mohamedrejeb.richeditor.model.RichTextState

/**
 * Rich-text formatting toolbar for the note editor. Bold / italic / underline / strike
 * toggle inline spans; the list buttons toggle bullets and change nesting level. Colour buttons
 * pop a swatch menu (highlight = background span, text = foreground span).
 *
 * Highlights always use a dark foreground ([NoteHighlightTextColor]) so highlighted text stays
 * readable against the highlight backgrounds.
 */

/** Pastel highlighter backgrounds the user can pick from. */
private val NoteHighlightColors: List<Color> = listOf(
    Color(0xFFFFF59D), // yellow
    Color(0xFFA5D6A7), // green
    Color(0xFF90CAF9), // blue
    Color(0xFFF48FB1), // pink
    Color(0xFFFFCC80), // orange
)

/** Saturated text colours the user can pick from. */
private val NoteTextColors: List<Color> = listOf(
    Color(0xFFE53935), // red
    Color(0xFF1E88E5), // blue
    Color(0xFF388E3C), // green
    Color(0xFFAB47BC), // purple
    Color(0xFFE65100), // orange
)

/** Maps swatch colours to readable names for accessibility labels. */
private val NoteColorNames: Map<Color, String> = mapOf(
    Color(0xFFFFF59D) to "Yellow",
    Color(0xFFA5D6A7) to "Green",
    Color(0xFF90CAF9) to "Blue",
    Color(0xFFF48FB1) to "Pink",
    Color(0xFFFFCC80) to "Orange",
    Color(0xFFE53935) to "Red",
    Color(0xFF1E88E5) to "Blue",
    Color(0xFF388E3C) to "Green",
    Color(0xFFAB47BC) to "Purple",
    Color(0xFFE65100) to "Orange",
)

/** Readable, high-contrast ink to put on a highlight background. */
private val NoteHighlightTextColor = Color(0xFF1D1B17)

/**
 * The caller owns the enable flags and the clean-pending state; this composable only reflects them
 * and forwards clicks. It never changes canAct, canClean or isCleanPending itself.
 */
@Composable
fun NoteEditorToolbar(state: RichTextState, onAct: () -> Unit, onClean: () -> Unit, onCancelClean: () -> Unit, canAct: Boolean, canClean: Boolean, isCleanPending: Boolean, onAddImage: () -> Unit
) {
    // All the flags below come from this one style snapshot. Because they are read during
    // composition, the tints follow the cursor or selection whenever the state recomposes.
    val spanStyle = state.currentSpanStyle
    val decoration = spanStyle.textDecoration
    val isBold = spanStyle.fontWeight == FontWeight.Bold
    val isItalic = spanStyle.fontStyle == FontStyle.Italic
    // A decoration can combine underline and line-through, so contains is used rather than
    // equality. A null decoration makes both flags false.
    val isUnderline = decoration?.contains(TextDecoration.Underline) == true
    val isStrike = decoration?.contains(TextDecoration.LineThrough) == true
    // Color.Unspecified marks "no colour set", so any concrete background counts as highlighted.
    val isHighlighted = spanStyle.background != Color.Unspecified
    // A highlight also sets the text colour to NoteHighlightTextColor. Without this exclusion, a
    // highlighted span with no chosen text colour would also light up the text-colour button.
    val isTextColored = spanStyle.color != Color.Unspecified && spanStyle.color != NoteHighlightTextColor

    // The outer Row gives the scrolling cluster weight 1f. The unweighted action buttons are
    // measured first, so they always keep their full width.
    Surface(tonalElevation = 3.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Formatting cluster scrolls horizontally so it never pushes the action buttons off
            // screen on narrow devices.
            Row(
                modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each inline toggle passes a SpanStyle holding only its own attribute, so
                // toggling bold leaves italic, decoration and colours as they are.
                ToolbarToggle(
                    icon = Icons.Filled.FormatBold,
                    contentDescription = "Bold",
                    active = isBold,
                    onClick = { state.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold)) },
                )
                ToolbarToggle(
                    icon = Icons.Filled.FormatItalic,
                    contentDescription = "Italic",
                    active = isItalic,
                    onClick = { state.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic)) },
                )
                ToolbarToggle(
                    icon = Icons.Filled.FormatUnderlined,
                    contentDescription = "Underline",
                    active = isUnderline,
                    onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline)) },
                )
                ToolbarToggle(
                    icon = Icons.Filled.FormatStrikethrough,
                    contentDescription = "Strikethrough",
                    active = isStrike,
                    onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) },
                )

                ToolbarDivider()

                // This uses the state's own list flag for its tint, not the span style, because
                // list membership belongs to the paragraph.
                ToolbarToggle(
                    icon = Icons.AutoMirrored.Filled.FormatListBulleted,
                    contentDescription = "Bullet list",
                    active = state.isUnorderedList,
                    onClick = { state.toggleUnorderedList() },
                )
                // Outdent and indent are plain buttons, not toggles. They are greyed out whenever
                // the state reports that the level cannot move in that direction.
                IconButton(
                    onClick = { state.decreaseListLevel() },
                    enabled = state.canDecreaseListLevel,
                ) { Icon(Icons.Filled.FormatIndentDecrease, contentDescription = "Outdent list") }
                IconButton(
                    onClick = { state.increaseListLevel() },
                    enabled = state.canIncreaseListLevel,
                ) { Icon(Icons.Filled.FormatIndentIncrease, contentDescription = "Indent list") }

                ToolbarDivider()

                // A picked highlight toggles a span carrying both the dark ink and the chosen
                // background, so the text stays readable on every pastel swatch.
                ColorPickerButton(
                    icon = Icons.Filled.FormatColorFill,
                    contentDescription = "Highlight",
                    active = isHighlighted,
                    colors = NoteHighlightColors,
                    onPick = { color ->
                        state.toggleSpanStyle(
                            SpanStyle(color = NoteHighlightTextColor, background = color)
                        )
                    },
                )
                // A text colour sets only the foreground. The background is left untouched, so a
                // text colour can sit inside a highlight.
                ColorPickerButton(
                    icon = Icons.Filled.FormatColorText,
                    contentDescription = "Text color",
                    active = isTextColored,
                    colors = NoteTextColors,
                    onPick = { color ->
                        state.toggleSpanStyle(SpanStyle(color = color))
                    },
                )

                // Keyed on state, so a new RichTextState gets a fresh derived value.
                // derivedStateOf recomposes the button only when the boolean flips, not on every
                // style change.
                val isFormatEnabled by remember(state) {
                    derivedStateOf { state.currentSpanStyle != SpanStyle() }
                }

                // Removes exactly the current style, whatever mix of attributes it holds. The
                // button is disabled when that style equals the empty SpanStyle(), where there
                // would be nothing to remove.
                IconButton(
                    onClick = { state.removeSpanStyle(state.currentSpanStyle) },
                    enabled = isFormatEnabled,
                ) { Icon(Icons.Filled.FormatClear, contentDescription = "Clear formatting" )}
            }

            ToolbarDivider()

            // The action-extraction button stays disabled until the caller sets canAct.
            IconButton(onClick = onAct, enabled = canAct) {
                Icon(Icons.Outlined.Bolt, contentDescription = "Extract actions")
            }
            // While a clean is pending, the same slot becomes an undo that calls onCancelClean. It
            // stays enabled even if canClean is false, so a pending clean can always be cancelled.
            IconButton(
                onClick = if (isCleanPending) onCancelClean else onClean,
                enabled = canClean || isCleanPending,
            ) {
                Icon(
                    if (isCleanPending) {
                        Icons.Filled.Undo
                    } else {
                        Icons.Filled.FormatAlignLeft
                    },
                    contentDescription = if (isCleanPending) "Undo clean" else "Clean note",
                )
            }
            // The image button has no enable flag and is always clickable.
            IconButton(onClick = onAddImage) {
                Icon(Icons.Filled.AddPhotoAlternate, contentDescription = "Add image")
            }
        }
    }
}

/**
 * The 24dp height keeps the divider shorter than the 48dp icon buttons, so it reads as a separator
 * inside the row.
 */
@Composable
private fun ToolbarDivider() {
    VerticalDivider(
        modifier = Modifier.height(24.dp).padding(horizontal = 2.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}

/** A toggle button that tints with the primary color while its formatting is active. */
@Composable
private fun ToolbarToggle(
    icon: ImageVector,
    contentDescription: String,
    active: Boolean,
    onClick: () -> Unit,
) {
    // Active state is shown only by the icon tint (primary versus onSurfaceVariant); the button
    // has no checked semantics of its own.
    IconButton(onClick = onClick) {
        Icon(
            icon,
            contentDescription = contentDescription,
            tint = if (active) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Toolbar button that opens a small dropdown of color swatches. Used for both highlight and text
 * color.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColorPickerButton(
    icon: ImageVector,
    contentDescription: String,
    active: Boolean,
    colors: List<Color>,
    onPick: (Color) -> Unit,
) {
    // Each picker remembers its own expanded flag, so the highlight and text menus open
    // independently of each other.
    var expanded by remember { mutableStateOf(false) }
    // The Box anchors the DropdownMenu to this button, so the menu opens next to it.
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(
                icon,
                contentDescription = contentDescription,
                tint = if (active) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Tapping outside the menu closes it through onDismissRequest.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The swatches wrap within 200dp less 12dp padding per side, leaving 176dp. When the
            // 48dp minimum touch size applies, 48 + 16 + 48 + 16 + 48 = 176, so three swatches fit
            // per row and five colours wrap as three then two.
            FlowRow(
                modifier = Modifier.widthIn(max = 200.dp).padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp.times(2)),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Picking a swatch applies it and closes the menu in the same click. A colour not
                // found in NoteColorNames is announced as "Color".
                colors.forEach { color ->
                    Surface(
                        onClick = {
                            onPick(color)
                            expanded = false
                        },
                        modifier = Modifier
                            .semantics { this.contentDescription = NoteColorNames[color] ?: "Color" }
                            .size(32.dp)
                            .minimumInteractiveComponentSize(),
                        shape = MaterialTheme.shapes.small,
                        color = color,
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                    ) {}
                }
            }
        }
    }
}
