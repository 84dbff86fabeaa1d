/*
 * Holds a keyed module template: display text, icon key, pin flag and draft fields.
 */
package com.sytetro.lite.data

data class ReferenceTemplate(
    val templateKey: String,
    val title: String,
    val category: String,
    val description: String,
    val iconKey: String,
    val isPinned: Boolean,
    val fields: List<ReferenceFieldDraft>,
)
