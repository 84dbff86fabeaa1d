/*
 * Result of resolving a category: nothing, one BudgetTarget, or several ambiguous candidates.
 */
package com.sytetro.lite.semantic

sealed interface CategoryResolution {
    data object None : CategoryResolution
    data class Resolved(val target: BudgetTarget) : CategoryResolution
    data class Ambiguous(val candidates: List<BudgetTarget>) : CategoryResolution
}
