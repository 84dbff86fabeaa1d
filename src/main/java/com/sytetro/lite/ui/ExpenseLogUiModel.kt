/*
 * Holds one logged expense for display, with its amount stored in whole cents.
 */
package com.sytetro.lite.ui

data class ExpenseLogUiModel(
    val id: Long,
    val categoryId: Long,
    val setName: String,
    val itemName: String,
    val amountCents: Long,
    val description: String?,
    val occurredAtEpochMs: Long,
    val isAutoFilled: Boolean
)
