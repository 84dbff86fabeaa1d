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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight

import com.sytetro.lite.widget.PAD_ROWS
import com.sytetro.lite.widget.QuickCaptureGlanceColors

// Composable content blocks that take one string; classId picks which one this instance is.
class AskScreenLambda48(
    val value: String,
    val classId: Int,
) : (Any?, Any?, Any?) -> Unit {

    /**
     * p1 is the scope receiver, p2 is the Composer and p3 is the int of changed bits. classId
     * chooses the content drawn.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        // The else branch handles every classId outside 0 to 8.
        when (classId) {
            0 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                // When neither bit of 0x6 is set, no change state came in for the scope, so it is
                // compared here. 0x4 marks it changed and 0x2 marks it unchanged.
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                // Skipping is offered only when dirty & 0x13 equals 0x12, meaning bits 0x10 and
                // 0x2 are set and bit 0x1 is clear.
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    // There is no maxLines here, so a long label wraps instead of being cut off.
                    Text(
                        text = value,
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                        textAlign = TextAlign.Start,
                    )
                    Icon(
                        imageVector = Icons.Filled.ArrowDropDown,
                        contentDescription = "Choose review range",
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }
            1 -> {
                val itemScope = p1 as LazyItemScope
                p2 as Composer
                val dirty = p3 as Int
                // The scope is never compared here, so only bits 0x10 and 0x1 decide. Skipping is
                // offered only when dirty & 0x11 equals 0x10.
                if (p2.shouldExecute(dirty and 0x1, (dirty and 0x11) != 0x10)) {
                    Text(
                        text = value,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }
            2 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    // In a Row the weighted label is measured after the arrow icon. The arrow
                    // keeps its place at the end, and the single line with ellipsis shortens long
                    // category names.
                    Text(
                        text = value ?: "Choose a category",
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            3 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                val dirty = p3 as Int
                if (p2.shouldExecute(dirty and 0x1, (dirty and 0x11) != 0x10)) {
                    Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    // A blank value, including whitespace only, shows the "Date" placeholder.
                    Text(
                        text = value.ifBlank { "Date" },
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }
            4 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    Text(
                        text = value.ifBlank { "Filter by category" },
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            5 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = value.ifBlank { "Filter by date" },
                    )
                    // This weighted spacer takes the leftover width and pushes the close icon to
                    // the far end of the row.
                    Spacer(
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    )
                    // The close icon shows only when a date is set. Each branch opens its own
                    // replace group with a distinct key, and the empty group keeps the group
                    // structure matched in both cases.
                    if (value.isNotBlank()) {
                        p2.startReplaceGroup(995150858)
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null,
                        )
                        p2.endReplaceGroup()
                    } else {
                        p2.startReplaceGroup(995230621)
                        p2.endReplaceGroup()
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            6 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    Text(
                        text = value,
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                        textAlign = TextAlign.Start,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            7 -> {
                val rowScope = p1 as RowScope
                p2 as Composer
                var dirty = p3 as Int
                if ((dirty and 0x0006) == 0) {
                    dirty = dirty or if (p2.changed(rowScope)) 0x0004 else 0x0002
                }
                if (p2.shouldExecute(dirty and 0x0001, (dirty and 0x0013) != 0x0012)) {
                    Text(
                        text = value,
                        modifier = with(rowScope) { Modifier.weight(weight = 1f, fill = true) },
                    )
                    Icon(imageVector = Icons.Filled.ExpandMore, contentDescription = null)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            8 -> {
                val itemScope = p1 as LazyItemScope
                p2 as Composer
                val dirty = p3 as Int
                if (p2.shouldExecute(dirty and 0x1, (dirty and 0x11) != 0x10)) {
                    // The value is quoted inside the message. For example, "rent" shows: No forms
                    // match "rent".
                    Text(
                        text = "No forms match \"$value\".",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }
            else -> {
                // p1 is not cast because this content never uses its scope.
                val columnScope = p1
                p2 as Composer
                val dirty = p3 as Int
                if (p2.shouldExecute(dirty and 0x1, (dirty and 0x11) != 0x10)) {
                    androidx.glance.text.Text(
                        "\$${value.ifEmpty { "0.00" }}",
                        modifier =
                            GlanceModifier
                                .fillMaxWidth()
                                .padding(bottom = 4.dp),
                        style =
                            androidx.glance.text.TextStyle(
                                color = QuickCaptureGlanceColors.onBackground,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        maxLines = 1,
                    )
                    // Each PAD_ROWS entry becomes one full-width Row. Every cell, key or gap, gets
                    // the same default weight, so the keys line up in columns across rows.
                    PAD_ROWS.forEach { row ->
                        Row(
                            modifier = GlanceModifier.fillMaxWidth(),
                        ) {
                            row.forEach { spec ->
                                if (spec == null) {
                                    androidx.glance.layout.Spacer(
                                        modifier = GlanceModifier.defaultWeight(),
                                    )
                                } else {
                                    PadKey(spec, GlanceModifier.defaultWeight())
                                }
                            }
                        }
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }
        }
    }
}
