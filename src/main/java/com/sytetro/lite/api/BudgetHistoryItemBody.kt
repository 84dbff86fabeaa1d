/*
 * One category's row in budget history, serialized with its snake_case property names as keys;
 * several amounts may be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class BudgetHistoryItemBody(
    val category_id: Long,
    val set_id: Long?,
    val set_name: String,
    val name: String,
    val planned_cents: Long?,
    val actual_cents: Long,
    val remaining_cents: Long?,
    val budget_period_id: Long?
)
