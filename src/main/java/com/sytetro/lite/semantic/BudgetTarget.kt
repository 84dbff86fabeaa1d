/*
 * Names what a budget query is about: everything, one category, or a set.
 */
package com.sytetro.lite.semantic

/**
 * Each case exposes a display label used to name the target.
 */
sealed interface BudgetTarget { val label: String
    /**
     * The label is fixed; per-category names come from categoryLabels.
     */
    data class Overall(val categoryIds: kotlin.collections.Set<Long>, val categoryLabels: Map<Long, String>) : BudgetTarget { override val label = "all categories" }
    data class Category(val categoryId: Long, override val label: String) : BudgetTarget
    /**
     * A set carries both its own label and the labels of its member categories.
     */
    data class Set(val setId: Long, val categoryIds: kotlin.collections.Set<Long>, override val label: String, val categoryLabels: Map<Long, String>) : BudgetTarget
}
