/*
 * Pairs a source's kind, id and title with its note ids.
 */
package com.sytetro.lite.semantic

internal data class AskSourceDestination(
    val kind: AskSourceKind,
    val id: String,
    val title: String,
    val noteIds: List<String>,
)
