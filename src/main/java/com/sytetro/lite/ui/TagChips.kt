/*
 * Provides the building blocks the notes screens share: timestamp formatting, the base card and
 * headers, the created-notes filters, date pickers and an image viewer. CreatedNotesFilters counts
 * the active filters and puts its content inside CollapsibleFilterCard, which keeps its own
 * expanded flag and draws into LedgerCard. CreatedNotesFilterPanel holds which end of the date
 * range is being picked and opens NotesDatePickerDialog. Chosen days, tag ids and cleared ranges
 * only go out through callbacks, so the caller owns all filter state. FullscreenImageDialog draws
 * a bitmap that rememberUriImage decodes and caches for each uri.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sytetro.lite.data.LabelEntity
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** Shared cards, headers, filter panels and dialogs of the notes screens. */

private val timestampFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a")

/** Local date and time of an epoch-millisecond instant, in the system zone. */
internal fun formatTimestamp(epochMs: Long): String =
    java.time.Instant.ofEpochMilli(epochMs).atZone(java.time.ZoneId.systemDefault()).format(timestampFormatter)

/** Card used by every section; the content lays out in a column. */
@Composable
fun LedgerCard(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainerLow,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The content lambda is passed straight to Card, so callers lay out inside Card's ColumnScope
    // without another Column.
    Card(
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = containerColor),
        content = content,
    )
}

@Composable
fun SectionHeader(title: String, subtitle: String? = null) {
    // With a null subtitle only the title is drawn, and the 2dp spacing then has nothing to
    // separate.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        if (subtitle != null) {
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun EmptyNotesState(message: String) {
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            message,
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** A titled card whose content shows only while [expanded]; the header row toggles it. */
@Composable
fun ExpandableSectionCard(
    title: String,
    summary: String?,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Inside the 16dp padding the header row and the expanding content are spaced 12dp apart.
    LedgerCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The whole header row, not just the icon, is clickable and calls onToggle; the card
            // only reads expanded, so the caller must flip it.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(title, style = MaterialTheme.typography.titleMedium)
                    if (summary != null) {
                        Text(summary, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // The arrow and its content description follow expanded, so screen readers hear
                // "Collapse" while the content shows and "Expand" while it is hidden.
                Icon(
                    if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = if (expanded) "Collapse" else "Expand",
                )
            }
            // AnimatedVisibility animates the content in and out, and it leaves composition once
            // the collapse finishes.
            AnimatedVisibility(visible = expanded) { Column { content() } }
        }
    }
}

/** Filter card with its own expanded flag; [LedgerCardContent] draws the header and the content. */
@Composable
fun CollapsibleFilterCard(
    selectedCount: Int,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // A plain remember is used, so the filter card starts collapsed and collapses again whenever
    // it leaves composition.
    val expanded = remember { mutableStateOf(false) }
    // The body is rebuilt whenever the count, onClear or the content lambda changes; a caller that
    // passes a new content lambda on every recomposition rebuilds it every time.
    val body = remember(expanded, selectedCount, onClear, content) {
        LedgerCardContent(expanded, selectedCount, onClear, content)
    }
    LedgerCard(modifier = modifier.fillMaxWidth()) { body(this) }
}

/** Footer naming the active date range (an open end reads "Any date" / "Today"), with a button that clears it. */
@Composable
fun NotesDateRangeFooter(start: LocalDate?, end: LocalDate?, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An open start reads "Any date" and an open end reads "Today", so with both ends null the
        // text is "Any date – Today".
        Text(
            (start?.let(LedgerDates::date) ?: "Any date") + " – " + (end?.let(LedgerDates::date) ?: "Today"),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        TextButton(onClick = onClick) { Text("Clear") }
    }
}

@Composable
fun CreatedNotesSearchField(searchQuery: String, onSearchQueryChange: (String) -> Unit) {
    // The clear icon appears only while the query is non-empty; tapping it sends an empty string
    // through onSearchQueryChange rather than changing the field itself.
    OutlinedTextField(
        value = searchQuery,
        onValueChange = onSearchQueryChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = { NotesFiltersComposableLambda(6)() },
        leadingIcon = { NotesFiltersComposableLambda(7)() },
        trailingIcon = if (searchQuery.isNotEmpty()) {
            { IconButton(onClick = { onSearchQueryChange("") }) { NotesFiltersComposableLambda(8)() } }
        } else null,
    )
}

/**
 * Tag chips and the created-date range. A picked day goes to [onCreatedFromChange] or
 * [onCreatedToChange]; a tag chip hands its id to [onTagToggle].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CreatedNotesFilterPanel(
    createdFrom: LocalDate?,
    createdTo: LocalDate?,
    availableTags: List<*>?,
    selectedFilterTagId: Long?,
    tagFilterEnabled: Boolean,
    onCreatedFromChange: (LocalDate) -> Unit,
    onCreatedToChange: (LocalDate) -> Unit,
    onTagToggle: (Long) -> Unit,
    onClearCreatedRange: () -> Unit,
) {
    // A null list becomes empty; the cast is unchecked, so an element that is not a LabelEntity
    // fails only when a chip reads it.
    val tags = (availableTags ?: emptyList<LabelEntity>()) as List<LabelEntity>
    // 0 = no dialog, 1 = picking the start, 2 = picking the end.
    val picking = remember { mutableStateOf(0) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // With no tags the chip row is left out entirely rather than drawn empty.
        if (tags.isNotEmpty()) {
            val item = CreatedNotesFilterPanelItem(tags, tagFilterEnabled, selectedFilterTagId) { onTagToggle(it.id) }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(tags.size) { index -> item(this, index) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each button only records which end is being picked; the dialog below does the
            // picking.
            OutlinedButton(onClick = { picking.value = 1 }, modifier = Modifier.weight(1f)) {
                NotesFiltersKtExternalSyntheticLambda16(0, createdFrom)(this)
            }
            OutlinedButton(onClick = { picking.value = 2 }, modifier = Modifier.weight(1f)) {
                NotesFiltersKtExternalSyntheticLambda16(1, createdTo)(this)
            }
        }
        // The clear button appears only while at least one end of the range is set.
        if (createdFrom != null || createdTo != null) {
            // Both ends go back to open (the day callbacks take null); onClearCreatedRange clears every filter, search and tag too.
            val clearDates = { (onCreatedFromChange as (LocalDate?) -> Unit)(null); (onCreatedToChange as (LocalDate?) -> Unit)(null) }
            TextButton(onClick = clearDates) { Text("Clear dates") }
        }
    }
    // from is read when the dialog composes. The dialog opens on the end's current day or today,
    // and confirming lowers picking before handing the day on, so the dialog closes even if the
    // callback changes the range.
    if (picking.value != 0) {
        val from = picking.value == 1
        NotesDatePickerDialog(
            (if (from) createdFrom else createdTo) ?: LocalDate.now(),
            { picking.value = 0 },
            { date ->
                picking.value = 0
                if (from) onCreatedFromChange(date as LocalDate) else onCreatedToChange(date as LocalDate)
            },
        )
    }
}

/** Search field followed by the filter panel, in a collapsible card counting the active filters. */
@Composable
fun CreatedNotesFilters(
    searchQuery: String,
    createdFrom: LocalDate?,
    createdTo: LocalDate?,
    availableTags: List<*>,
    selectedFilterTagId: Long?,
    tagFilterEnabled: Boolean,
    onCreatedFromChange: (LocalDate) -> Unit,
    onCreatedToChange: (LocalDate) -> Unit,
    onTagToggle: (Long) -> Unit,
    onSearchQueryChange: (String) -> Unit,
    onClearCreatedRange: () -> Unit,
) {
    // Each active filter counts once; a search of "milk", a set start day, no end day and a chosen
    // tag give 3.
    val count = listOf(searchQuery.isNotBlank(), createdFrom != null, createdTo != null, selectedFilterTagId != null)
        .count { it }
    val content = NotesFiltersLambda4(
        searchQuery, onSearchQueryChange, createdFrom, createdTo, availableTags, selectedFilterTagId,
        tagFilterEnabled, onCreatedFromChange, onCreatedToChange, onTagToggle, onClearCreatedRange,
    )
    // onClearCreatedRange becomes the card's clear action, which, as noted above, clears every
    // filter and not only the dates.
    CollapsibleFilterCard(count, onClearCreatedRange, Modifier) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

/** Shown while a rollup's source notes filter the created list. */
@Composable
fun SourceNotesFilterCard(sourceCount: Int, onClear: () -> Unit) {
    // Keying on sourceCount and onClear rebuilds the body only when the count or the clear action
    // changes.
    val body = remember(sourceCount, onClear) { NotesFiltersLambda0(sourceCount, onClear) }
    LedgerCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        body()
    }
}

@Composable
fun ReceiptScanningDialog(onDismiss: () -> Unit) {
    // The empty confirmButton gives the dialog no buttons, so it closes only through
    // onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        title = { NotesFiltersComposableLambda(11)() },
        text = { NotesFiltersComposableLambda(12)() },
    )
}

/** Full-screen view of one image; a tap anywhere closes it. */
@Composable
fun FullscreenImageDialog(uri: String, onDismiss: () -> Unit) {
    // Turning off usePlatformDefaultWidth lets the dialog span the whole screen width instead of
    // the platform's narrower default.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            modifier = Modifier.fillMaxSize().clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // When decoding fails nothing is drawn, but the box still fills the screen and a tap
            // still closes it.
            val bitmap = rememberUriImage(uri)
            if (bitmap != null) {
                Image(bitmap = bitmap, contentDescription = "Image", modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/** Picks a day; the confirm hands the picked [LocalDate] to [onConfirm]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesDatePickerDialog(initial: LocalDate, onDismiss: () -> Unit, onConfirm: (Any?) -> Unit) {
    // The picker state works in UTC milliseconds, so the day is turned into its UTC midnight;
    // using the system zone could shift the preselected day by one.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
    )
    val confirm = NotesFiltersLambda31(state, onConfirm, onDismiss, 0)
    val body = NotesFiltersLambda33(state, 0)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = { confirm() },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    ) { body() }
}

/** Picks a day for a form field; the confirm hands the day's ISO string to [onConfirm]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferenceDatePickerDialog(value: String, onDismiss: () -> Unit, onConfirm: (Any?) -> Unit) {
    // A blank or unparseable value gives null, so the picker opens with no day selected instead of
    // failing.
    val initial = runCatching { LocalDate.parse(value) }.getOrNull()
    val state = rememberDatePickerState(
        initialSelectedDateMillis = initial?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
    )
    val confirm = NotesFiltersLambda31(state, onConfirm, onDismiss, 1)
    val body = NotesFiltersLambda33(state, 1)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = { confirm() },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    ) { body() }
}

/** Decodes the image at [uri] (content:, file: or a plain path) once per uri; null when unreadable. */
@Composable
internal fun rememberUriImage(uri: String): ImageBitmap? {
    val context = LocalContext.current
    // Keyed on uri, the decode runs again only when the uri changes; it runs on the composition
    // thread during the first composition for each uri.
    return remember(uri) {
        runCatching {
            val parsed = Uri.parse(uri)
            // A string with no scheme is opened as a file path; anything with a scheme goes to the
            // content resolver. A null stream, a thrown exception or undecodable data all end as
            // null.
            val stream = if (parsed.scheme == null) java.io.FileInputStream(uri) else context.contentResolver.openInputStream(parsed)
            stream?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
        }.getOrNull()
    }
}
