/*
 * Holds a new reference field's section and label, with a value type of TEXT and not sensitive
 * unless given otherwise.
 */
package com.sytetro.lite.data

data class ReferenceFieldDraft(
    val section: String,
    val label: String,
    val valueType: ReferenceFieldType = ReferenceFieldType.TEXT,
    val isSensitive: Boolean = false,
)
