/*
 * Renders the body of an "Enhance with AI" card: a header, a single-line field for the user's
 * instruction and a control row whose content follows the cleaning and review flags. The field
 * shows state.composeInstruction and sends every edit out through onInstructionChange, so the
 * caller owns the value. Close, Cancel and field edits are all reported through the supplied
 * callbacks. The card keeps no state of its own and redraws only from the state and flags passed
 * in.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Card content: instruction field for the AI edit plus its controls and progress state.
private class EnhanceWithAiCardLambda(
    private val state: LedgerUiState,
    private val showReview: Boolean,
    private val onInstructionChange: (String) -> Unit,
    private val onClose: () -> Unit,
    private val closeEnabled: Boolean,
    private val onCancel: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
              modifier = Modifier.padding(16.dp),
              verticalArrangement = Arrangement.spacedBy(12.dp),
              horizontalAlignment = Alignment.Start,
            ) {
              Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
              ) {
                Icon(
                  imageVector = Icons.Filled.AutoAwesome,
                  contentDescription = null,
                  tint = MaterialTheme.colorScheme.primary,
                )
                Text(
                  text = "Enhance with AI",
                  fontWeight = FontWeight.SemiBold,
                  style = MaterialTheme.typography.titleSmall,
                )
              }
              // Locked while a cleaning request runs or a suggested edit awaits review, so the
              // instruction can't change under a pending result; for example, isCleaningBody false
              // with showReview true still disables it.
              OutlinedTextField(
                value = state.composeInstruction,
                onValueChange = onInstructionChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isCleaningBody && !showReview,
                label = {
                  Text("What should change?")
                },
                placeholder = {
                  Text("Example: clean this for a colleague, make it concise, or keep facts but sound professional.")
                },
                singleLine = true,
              )
              Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
              ) {
                // Whether Close is enabled is decided by the caller through closeEnabled,
                // independently of the cleaning and review flags.
                IconButton(
                  onClick = onClose,
                  enabled = closeEnabled,
                ) {
                  Icon(Icons.Filled.Close, contentDescription = "Close")
                }
                // isCleaningBody is checked first, so when both flags are true the row shows the
                // spinner and Cancel, not the review hint; when both are false only the Close
                // button remains.
                if (state.isCleaningBody) {
                  CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                  )
                  Text(
                    text = "Working...",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                  )
                  // Cancel is offered only while work is in progress and reports through onCancel;
                  // the spinner stays until the state passed in has isCleaningBody false.
                  OutlinedButton(
                    onClick = onCancel,
                  ) {
                    Text("Cancel")
                  }
                } else if (showReview) {
                  // Shown only while a review is pending and no cleaning runs; it is plain text
                  // with no action attached.
                  Text(
                    text = "Review the suggested edit below",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                  )
                }
              }
            }
      }
}
