/*
 * Pairs a category's numeric id with its name, offered as one selectable option.
 */
package com.sytetro.lite.semantic

data class ReceiptCategoryOption(
    val id: Long,
    val name: String,
)
