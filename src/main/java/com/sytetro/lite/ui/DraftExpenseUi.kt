/*
 * Flat display row for a draft, with the category name resolved and optional template id and
 * description alongside.
 */
package com.sytetro.lite.ui

data class DraftExpenseUi(
    val id: Long,
    val description: String?,
    val amountCents: Long,
    val categoryId: Long,
    val categoryName: String,
    val occurredAtEpochMs: Long,
    val templateId: Long?,
    val templateDescription: String?,
)
