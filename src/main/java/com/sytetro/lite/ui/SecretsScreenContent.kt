/*
 * Draws one of four views of a single secret's metadata, picked by the integer id: 0 is a
 * replace-value prompt, 1 is a list row, 2 is a delete question, and any other id is a warning
 * about what deleting does. The row shows the name, an origin badge, kind and hint, expiry text
 * and last-fetched time, but never the secret value itself. It reads the clock during composition
 * to pick the expiry text.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.secrets.SecretMetadata

/**
 * Both the metadata and the view selector are fixed per instance, so switching view means building
 * a new instance.
 */
internal class SecretsScreenContent(
    private val metadata: com.sytetro.lite.secrets.SecretMetadata,
    private val id: Int
) {
    @Composable
    operator fun invoke() {
        // Ids outside 0..2, negatives included, all fall through to the deletion warning.
        when (id) {
            0 -> {
                val metadata = metadata
                Text("Replace value for ${metadata.name}")
            }

            1 -> {
                val metadata = metadata
                Row(
                    modifier = Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Key, null)
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(metadata.name, style = MaterialTheme.typography.titleSmall)
                            // The badge appears only for an origin of exactly "AGENT", because the
                            // string comparison is case-sensitive.
                            if (metadata.origin == "AGENT") {
                                Surface(
                                    shape = MaterialTheme.shapes.small,
                                    color = MaterialTheme.colorScheme.secondaryContainer,
                                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                                ) {
                                    Text("Agent", style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp))
                                }
                            }
                        }
                        // Blank parts are dropped before joining, so kind "token" with a blank
                        // hint shows just "token", and when both are blank no line is drawn.
                        listOf(metadata.kind, metadata.hint).filter { it.isNotBlank() }
                            .takeIf { it.isNotEmpty() }
                            ?.let { parts ->
                                Text(parts.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                        // The L suffix makes the 30-day product 2,592,000,000 ms a Long, because
                        // that value is larger than an Int can hold. An expiry equal to now
                        // already counts as expired. An expiry 10 days ahead shows the Expires
                        // line, and one 40 days ahead shows nothing. The time is read only when
                        // this recomposes, so the text can go stale until the next recomposition.
                        metadata.expiresAtEpochMs?.let { expiry ->
                            val now = System.currentTimeMillis()
                            if (expiry <= now) {
                                Text("Expired ${formatDate(expiry)}", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                            } else if (expiry - now < 30L * 24 * 60 * 60 * 1000) {
                                // Warn once the expiry is less than 30 days away.
                                Text("Expires ${formatDate(expiry)}", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                        metadata.lastFetchedAtEpochMs?.let { fetched ->
                            Text("Last fetched ${formatDateTime(fetched)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                    // A fixed six-dot mask is shown in place of the value, so its length says
                    // nothing about the real secret.
                    Text("••••••", style = MaterialTheme.typography.bodyMedium)
                }
            }

            2 -> {
                val metadata = metadata
                Text("Delete ${metadata.name}?")
            }

            else -> {
                val metadata = metadata
                Text("Agents fetching '${metadata.name}' will start failing. This cannot be undone; the access audit is kept as a tombstone (name and timestamps only).")
            }
        }
    }
}
