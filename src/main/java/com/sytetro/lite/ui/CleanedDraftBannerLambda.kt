/*
 * Captures the four banner arguments so CleanedDraftBanner can later be invoked with no
 * parameters, and passes them through unchanged in the same order.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable

private class CleanedDraftBannerLambda(
    private val description: String,
    private val kind: ComposeAiDraftKind?,
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        CleanedDraftBanner(description, kind, primaryAction, secondaryAction)
      }
}
