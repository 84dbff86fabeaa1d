/*
 * Groups the compose fields, chosen label ids, an optional raw body and a display flag into one
 * comparable value.
 */
package com.sytetro.lite.ui

data class ComposeUndoSnapshot(
    val title: String,
    val body: String,
    val date: String,
    val selectedLabelIds: Set<Long>,
    val rawBody: String?,
    val showOriginal: Boolean,
)
