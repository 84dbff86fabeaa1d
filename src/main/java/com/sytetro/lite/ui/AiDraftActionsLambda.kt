/*
 * Renders an AI draft offer as a card: a title derived from the draft kind, a preview of the draft
 * text and two buttons. CleanedDraftBanner builds an AiDraftActionsLambda from its arguments and
 * invokes it as the body of a full-width LedgerCard on the secondary container colour. Each button
 * just calls back whichever action the caller supplied.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Draft title, a short preview of the draft and its two actions.
private class AiDraftActionsLambda(
    private val kind: ComposeAiDraftKind?,
    private val description: String,
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
          modifier = Modifier.padding(12.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.Start,
        ) {
          Text(
            text = composeAiDraftTitle(kind),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
          )
          // Capped at four lines and ended with an ellipsis, so a long draft keeps the card
          // compact.
          Text(
            text = description,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = MaterialTheme.typography.bodySmall,
          )
          Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
          ) {
            // Use draft runs primaryAction and Discard runs secondaryAction; nothing here changes
            // the draft itself.
            Button(
              onClick = primaryAction,
            ) {
              Text("Use draft")
            }
            OutlinedButton(
              onClick = secondaryAction,
            ) {
              Text("Discard")
            }
          }
        }
      }
}

/** Card offering an AI draft of [kind]: its preview, "Use draft" and "Discard". */
@Composable
fun CleanedDraftBanner(
    description: String,
    kind: ComposeAiDraftKind?,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
) {
    // The constructor takes kind before description, the reverse of this function's parameter
    // order, and a new instance is built on each recomposition.
    val content = AiDraftActionsLambda(kind, description, primaryAction, secondaryAction)
    LedgerCard(modifier = Modifier.fillMaxWidth(), containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        content()
    }
}
