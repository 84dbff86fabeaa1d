package com.sytetro.lite.semantic

internal class BudgetCategoryResolver {
    /**
     * Equality spans all four fields, so a shared id alone doesn't make entries equal.
     */
    data class Cat(
        val id: Long,
        val name: String,
        val normalized: String,
        val setId: Long?,
    )
}
