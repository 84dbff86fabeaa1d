/*
 * Bundles cents amount, category id, optional description and epoch-millisecond time into one
 * value.
 */
package com.sytetro.lite.ui

data class DraftEditValues(
    val amountCents: Long,
    val categoryId: Long,
    val description: String?,
    val occurredAtEpochMs: Long,
)
