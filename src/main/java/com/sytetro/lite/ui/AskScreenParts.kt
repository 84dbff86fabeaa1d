package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sytetro.lite.semantic.SemanticSearchHit

// Written from their callers (AskScreenSearchHitContent, AskScreenKtExternalSyntheticLambda55):
// no file held them.

/** The kind line of a search hit: its kind, with the rollup granularity when it has one. */
internal fun kindLabel(hit: SemanticSearchHit): String =
    hit.granularity?.let { "${hit.kind} · ${it.name.lowercase()}" } ?: hit.kind

/** The hit's label names on one line. */
@Composable
internal fun LabelNameStrip(labels: List<String>) {
    Text(
        labels.joinToString(" · "),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.primary
    )
}

/** Cross-fade between sections of an AnimatedContent. */
internal fun sectionTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform =
    fadeIn() togetherWith fadeOut()
