package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** 予算セット */
@Serializable
data class BudgetSetBody(
    val id: Long,
    val name: String,
    val sort_order: Int,
    val archived: Boolean,
    val target_cents: Long,
    val categories: List<BudgetSetCategoryBody>,
)
