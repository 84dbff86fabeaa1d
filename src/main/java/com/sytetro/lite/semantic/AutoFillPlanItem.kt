package com.sytetro.lite.semantic

/**
 * One planned automatic fill for a category.
 */
data class AutoFillPlanItem(
    val categoryId: Long,
    val amountCents: Long,
    val occurredAtEpochMs: Long,
    val description: String,
)
