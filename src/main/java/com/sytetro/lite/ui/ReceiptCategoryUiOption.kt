/*
 * Immutable category id and display label, compared by value.
 */
package com.sytetro.lite.ui

data class ReceiptCategoryUiOption(
    val id: Long,
    val label: String,
)
