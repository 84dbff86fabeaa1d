/*
 * Resolves free text to a budget target in tiers, and at each tier one match resolves while
 * several give Ambiguous. Blank text means the overall scope. The next tier is an exact match on
 * the normalized category name, then on the normalized set name, then a fuzzy match over both.
 * Only the fuzzy tier ends in None. Category names are normalized once, when the resolver is
 * built. Set names are normalized again on each call.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.ExpenseSetWithCategories

internal class BudgetCategoryResolver(val sets: List<ExpenseSetWithCategories>) {
    /** Every category of the sets, with its name normalized for matching. */
    val categories: List<Cat> = sets.flatMap { s ->
        s.categories.map { c -> Cat(id = c.id, setId = c.setId, name = c.name, normalized = BudgetComputeEngine.normalize(c.name)) }
    }

    /** The enabled categories: the scope of an "all categories" question. */
    val enabledCategoryIds: Set<Long> = sets.flatMap { s ->
        s.categories.filter { it.isEnabled }.map { it.id }
    }.toSet()

    /**
     * A category flattened out of its set, keeping both the display name and the form used for
     * matching.
     */
    data class Cat(
        val id: Long,
        val name: String,
        val normalized: String,
        val setId: Long?,
    )

    fun resolve(s: String?): CategoryResolution {
        // A null input becomes an empty string, so it takes the blank branch below and returns the
        // overall target.
        val normalized = (if (s != null) BudgetComputeEngine.normalize(s) else null) ?: ""

        if (normalized.isBlank()) {
            // The scope is only the enabled ids, but the name map covers every category, disabled
            // ones included.
            return CategoryResolution.Resolved(
                BudgetTarget.Overall(
                    enabledCategoryIds,
                    categories.associate { it.id to it.name }
                )
            )
        } else {
            // Exact comparison on the normalized form: two categories with the same name in
            // different sets both match and give Ambiguous.
            val exactCategories = categories.filter { it.normalized == normalized }
            if (exactCategories.size == 1) {
                val cat = exactCategories.single()
                return CategoryResolution.Resolved(BudgetTarget.Category(cat.id, cat.name))
            }
            if (exactCategories.size > 1) {
                return CategoryResolution.Ambiguous(
                    exactCategories.map { BudgetTarget.Category(it.id, it.name) }
                )
            } else {
                // Sets are tried only when no category name matched exactly, so a category always
                // wins over a set with the same name.
                val exactSets = sets.filter { BudgetComputeEngine.normalize(it.set.name) == normalized }
                if (exactSets.size == 1) {
                    return CategoryResolution.Resolved(BudgetComputeEngine.toSetTarget(exactSets.single()))
                }
                if (exactSets.size > 1) {
                    return CategoryResolution.Ambiguous(exactSets.map { BudgetComputeEngine.toSetTarget(it) })
                } else {
                    // Words shorter than two characters are dropped: "a cafe" gives the word set
                    // {cafe}, and fuzzyMatches gets these words together with the whole text.
                    val words = normalized.split(Regex("\\s+")).filter { it.length >= 2 }.toSet()
                    val fuzzyCategories = categories.filter { BudgetComputeEngine.fuzzyMatches(it.normalized, normalized, words) }
                    val fuzzySets = sets.filter { BudgetComputeEngine.fuzzyMatches(BudgetComputeEngine.normalize(it.set.name), normalized, words) }
                    val categoryTargets = fuzzyCategories.map { BudgetTarget.Category(it.id, it.name) }
                    val setTargets = fuzzySets.map { BudgetComputeEngine.toSetTarget(it) }
                    // Set targets come before category targets. An ambiguous result therefore
                    // lists sets first, and a single fuzzy hit of either kind resolves.
                    val targets: List<BudgetTarget> = setTargets + categoryTargets
                    if (targets.size == 1) {
                        return CategoryResolution.Resolved(targets.single())
                    }
                    if (targets.size > 1) {
                        return CategoryResolution.Ambiguous(targets)
                    }
                    return CategoryResolution.None
                }
            }
        }
    }
}
