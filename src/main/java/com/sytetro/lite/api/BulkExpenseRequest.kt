/*
 * Wraps a list of expense requests; the list itself may be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BulkExpenseRequest(
    val expenses: List<ExpenseRequest>? = null,
)
