package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.semantic.RollupSnapshot

/**
 * Composable content with two bodies chosen by switching_field. Mode 0 draws the active
 * rollup card inline. Any other value calls GeneratedRollupActiveCard with the same snapshot and
 * callbacks.
 */
class NoteCardsSyntheticLambda0(
    @JvmField val snapshot: RollupSnapshot,
    @JvmField val onSnapshot: Function1<Any?, Any?>,
    @JvmField val onSnapshotId: Function1<Any?, Any?>,
    @JvmField val switching_field: Int,
) {

    @Composable
    operator fun invoke() {
        when (switching_field) {
            0 -> {
                // Content of the active rollup card: headings, overview and the two action buttons.
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(snapshot.title, style = MaterialTheme.typography.titleLarge)
                    // For example, "<tab label> summary | <period>", using notesTabLabel for the
                    // granularity and formatRollupPeriod for the range.
                    Text(
                        notesTabLabel(snapshot.granularity) + " summary | " + formatRollupPeriod(snapshot),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // With sourceCount 3 this reads "Generated <time> from 3 source item(s) with
                    // <model>.". The "(s)" gives one wording for every count, including 0 and 1.
                    Text(
                        "Generated " + formatTimestamp(snapshot.generatedAtEpochMs) + " from " +
                            snapshot.sourceCount + " source item(s) with " + snapshot.modelLabel + ".",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(snapshot.overview, style = MaterialTheme.typography.bodyMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The click lambda is remembered and rebuilt only when onSnapshot or the
                        // snapshot instance changes. Mode 1 of NoteCardsSyntheticLambda2 passes
                        // the whole snapshot to onSnapshot.
                        val primaryClick = remember(onSnapshot, snapshot) { NoteCardsSyntheticLambda2(onSnapshot, snapshot, 1) }
                        Button(onClick = { primaryClick() }) { NoteCardButtonContent(5)() }
                        // Mode 2 of NoteCardsSyntheticLambda2 passes snapshot.id, not the
                        // snapshot, to onSnapshotId.
                        val secondaryClick = remember(onSnapshotId, snapshot) { NoteCardsSyntheticLambda2(onSnapshotId, snapshot, 2) }
                        OutlinedButton(onClick = { secondaryClick() }) { NoteCardButtonContent(6)() }
                    }
                }
            }
            else -> GeneratedRollupActiveCard(snapshot, onSnapshot, onSnapshotId)
        }
    }
}
