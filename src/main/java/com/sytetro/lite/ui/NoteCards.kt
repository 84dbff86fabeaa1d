/*
 * Compose cards and dialogs for the Notes tab, plus two text helpers for rollup snapshots.
 * CreatedNoteRecordCard shows a note's title, creation time, a three-line text preview and its
 * tags, and draws CreatedNoteActiveCard instead when showActive is set. Both cards use
 * NoteActionRow, which holds its own delete-confirmation flag. GeneratedRollupRecordCard and
 * GeneratedRollupActiveCard do the same job for rollups. The callbacks are typed (Any?) -> Any?,
 * so the compiler does not check the values passed through them.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.semantic.RollupSnapshot

/** Cards of the Notes tab for authored notes and generated rollups, and their dialogs. */

/** Tab label of a rollup granularity ("Daily" ... "Yearly"). */
internal fun notesTabLabel(granularity: RollupGranularity): String = when (granularity) {
    // Any granularity other than DAY, WEEK and MONTH gets the label Yearly.
    RollupGranularity.DAY -> "Daily"
    RollupGranularity.WEEK -> "Weekly"
    RollupGranularity.MONTH -> "Monthly"
    else -> "Yearly"
}

/** The period a rollup covers, worded for its granularity; the end instant is exclusive. */
internal fun formatRollupPeriod(snapshot: RollupSnapshot): String {
    val start = LedgerDates.toLocalDate(snapshot.periodStartEpochMs)
    return when (snapshot.granularity) {
        RollupGranularity.DAY -> LedgerDates.date(start)
        RollupGranularity.WEEK -> {
            // One millisecond is taken off the exclusive end so the label names the week's last
            // day. A week ending at Monday 00:00 reads up to the Sunday before it.
            val end = LedgerDates.toLocalDate(snapshot.periodEndEpochMs - 1)
            // Only the end date carries the year; the start uses the format without a year.
            start.format(LedgerDates.dateNoYearFormatter) + " – " + LedgerDates.date(end)
        }
        // A month rollup is named after the month of its start.
        RollupGranularity.MONTH -> LedgerDates.month(java.time.YearMonth.from(start))
        else -> start.year.toString()
    }
}

/**
 * One authored note. A tap selects it (or clears the selection when it is already selected).
 * [showActive] replaces the card by [CreatedNoteActiveCard]; [showActions] adds the action row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CreatedNoteRecordCard(
    note: NoteWithLabels,
    showActive: Boolean,
    onSelect: (Any?) -> Any?,
    onDelete: (Any?) -> Any?,
    showActions: Boolean,
    onEdit: (Any?) -> Any?,
    onShare: (Any?) -> Any?,
) {
    // When active, the compact content is not drawn at all. The active card brings its own
    // LedgerCard surface.
    if (showActive) {
        CreatedNoteActiveCard(note, onEdit, onDelete, onShare)
        return
    }
    // Keyed on onSelect, note and showActions, so the click handler is built again only when one
    // of them changes.
    val select = remember(onSelect, note, showActions) { NoteCardsSyntheticLambda13(0, onSelect, note, showActions) }
    // The caller supplies the card surface around this content.
    Column(Modifier.fillMaxWidth().clickable { select() }.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A blank title shows as Untitled, in this card and in the active card.
        Text(note.note.title.ifBlank { "Untitled" }, style = MaterialTheme.typography.titleMedium)
        Text(
            formatTimestamp(note.note.createdAtEpochMs),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The body goes through noteBodySearchText and trim, and is cut to three lines with an
        // ellipsis.
        Text(
            noteBodySearchText(note.note.body).trim(),
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (note.labels.isNotEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                note.labels.forEach { NoteListTagBadge(it) }
            }
        }
        // In the compact card the actions appear only with showActions; the active card always
        // shows them.
        if (showActions) NoteActionRow(note, onEdit, onDelete, onShare)
    }
}

/** The selected note in full, with its actions. */
@Composable
fun CreatedNoteActiveCard(
    note: NoteWithLabels,
    onEdit: (Any?) -> Any?,
    onDelete: (Any?) -> Any?,
    onShare: (Any?) -> Any?,
) {
    // secondaryContainer marks a selected note, the same colour a selected rollup card uses.
    LedgerCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(note.note.title.ifBlank { "Untitled" }, style = MaterialTheme.typography.titleLarge)
            Text(
                formatTimestamp(note.note.createdAtEpochMs),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Unlike the compact card, the full text is shown with no line limit.
            Text(noteBodySearchText(note.note.body).trim(), style = MaterialTheme.typography.bodyMedium)
            // The tags sit in a plain Row here rather than a FlowRow, so they stay on a single
            // line.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                note.labels.forEach { NoteListTagBadge(it) }
            }
            NoteActionRow(note, onEdit, onDelete, onShare)
        }
    }
}

/** Edit, share and delete; delete asks first and then reports the note id. */
@Composable
private fun NoteActionRow(
    note: NoteWithLabels,
    onEdit: (Any?) -> Any?,
    onDelete: (Any?) -> Any?,
    onShare: (Any?) -> Any?,
) {
    // Remembered in this row's composition, so the flag goes back to false when the row leaves
    // composition.
    val confirmDelete = remember { mutableStateOf(false) }
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Edit and share call their callbacks at once; delete only opens the dialog below.
        TextButton(onClick = { NoteCardsSyntheticLambda7(onEdit, note, 2)() }) { NoteCardButtonContent(0)() }
        TextButton(onClick = { NoteCardsSyntheticLambda7(onShare, note, 3)() }) { NoteCardButtonContent(2)() }
        TextButton(onClick = { confirmDelete.value = true }) { NoteCardButtonContent(1)() }
    }
    if (confirmDelete.value) {
        // Dismissing the dialog or pressing its dismiss button only clears the flag. Only the
        // confirm button's handler is given onDelete, the note and the flag.
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            title = ComposableSingletonsNoteCardsLambda.getDeleteNoteTitle(),
            text = ComposableSingletonsNoteCardsLambda.getDeleteNoteText(),
            confirmButton = {
                TextButton(onClick = { NoteCardsSyntheticLambda10(onDelete, note, confirmDelete, 1)() }) {
                    NoteCardButtonContent(3)()
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete.value = false }) { NoteCardButtonContent(4)() } },
        )
    }
}

/** One rollup in the tray or a grid; a tap hands its id to [onSelect]. */
@Composable
fun GeneratedRollupRecordCard(
    snapshot: RollupSnapshot,
    selected: Boolean,
    onSelect: (Any?) -> Any?,
    modifier: Modifier = Modifier,
) {
    // Keyed on onSelect and snapshot, like the note card's handler.
    val select = remember(onSelect, snapshot) { NoteCardsSyntheticLambda2(onSelect, snapshot, 0) }
    // Being selected changes only the container colour.
    LedgerCard(
        modifier = modifier.fillMaxWidth().clickable { select() },
        containerColor = if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        NoteCardsSyntheticLambda3(snapshot, 0)()
    }
}

/** The selected rollup: [onOpen] gets the snapshot (its source notes), [onDelete] its id. */
@Composable
fun GeneratedRollupActiveCard(
    snapshot: RollupSnapshot,
    onOpen: (Any?) -> Any?,
    onDelete: (Any?) -> Any?,
) {
    LedgerCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        NoteCardsSyntheticLambda0(snapshot, onOpen, onDelete, 0)()
    }
}

/** Asks for an optional instruction before the AI acts on the note. */
@Composable
fun ActInstructionDialog(
    instruction: String,
    onInstructionChange: (Any?) -> Any?,
    onRun: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Each edit goes to onInstructionChange and the field shows only the instruction passed in.
    // The caller has to feed the new text back, or typing shows no change.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsNoteCardsLambda.getActOnNoteTitle(),
        text = {
            OutlinedTextField(
                value = instruction,
                onValueChange = { onInstructionChange(it) },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsNoteCardsLambda.getInstructionLabel(),
                placeholder = ComposableSingletonsNoteCardsLambda.getInstructionPlaceholder(),
            )
        },
        confirmButton = { TextButton(onClick = onRun) { NoteCardButtonContent(14)() } },
        dismissButton = { TextButton(onClick = onDismiss) { NoteCardButtonContent(15)() } },
    )
}

/** One free-text field of the user profile. */
@Composable
fun ProfileField(label: String, value: String, placeholder: String, onValueChange: (Any?) -> Any?) {
    // minLines = 2 gives every profile field room for at least two lines.
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        minLines = 2,
    )
}

/** Shown before the first note exists; its button starts a note. */
@Composable
fun FirstNoteEmptyState(onNewNote: () -> Unit) {
    // Remembered per onNewNote, so the content is not built again on every recomposition.
    val content = remember(onNewNote) { NoteCardsSyntheticLambda19(7, onNewNote) }
    LedgerCard(modifier = Modifier.fillMaxWidth()) { content() }
}
