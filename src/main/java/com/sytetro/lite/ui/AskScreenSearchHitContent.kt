/*
 * Draws one semantic search hit as a padded column of title, kind label, optional label strip and
 * preview text. classId switches the label strip on only for 0.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.semantic.SemanticSearchHit

internal class AskScreenSearchHitContent(
    private val hit: SemanticSearchHit,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val labels = hit.labels
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(hit.title, style = MaterialTheme.typography.titleSmall)
            // kindLabel turns the hit into its secondary line, drawn in the muted variant colour
            // below the title.
            Text(
                kindLabel(hit),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Any classId other than 0 hides labels entirely; with 0, an empty label list also
            // skips the strip.
            if (classId == 0) {
                if (labels.isNotEmpty()) LabelNameStrip(labels)
            }
            Text(hit.preview, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
