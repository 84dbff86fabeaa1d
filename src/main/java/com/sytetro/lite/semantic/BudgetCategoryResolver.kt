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
     * Equality spans all four fields, so a shared id alone doesn't make entries equal.
     */
    data class Cat(
        val id: Long,
        val name: String,
        val normalized: String,
        val setId: Long?,
    )

    fun resolve(s: String?): CategoryResolution {
        val mInjector = sets
        val mBiometricManager = categories
        val normalized = (if (s != null) BudgetComputeEngine.normalize(s) else null) ?: ""

        if (normalized.isBlank()) {
            return CategoryResolution.Resolved(
                BudgetTarget.Overall(
                    enabledCategoryIds,
                    mBiometricManager.associate { it.id to it.name }
                )
            )
        } else {
            val list = mBiometricManager.filter { it.normalized == normalized }
            if (list.size == 1) {
                val cat = list.single()
                return CategoryResolution.Resolved(BudgetTarget.Category(cat.id, cat.name))
            }
            if (list.size > 1) {
                return CategoryResolution.Ambiguous(
                    list.map { BudgetTarget.Category(it.id, it.name) }
                )
            } else {
                val list2 = mInjector.filter { BudgetComputeEngine.normalize(it.set.name) == normalized }
                if (list2.size == 1) {
                    return CategoryResolution.Resolved(BudgetComputeEngine.toSetTarget(list2.single()))
                }
                if (list2.size > 1) {
                    return CategoryResolution.Ambiguous(list2.map { BudgetComputeEngine.toSetTarget(it) })
                } else {
                    val set = normalized.split(Regex("\\s+")).filter { it.length >= 2 }.toSet()
                    val list3 = mBiometricManager.filter { BudgetComputeEngine.fuzzyMatches(it.normalized, normalized, set) }
                    val list4 = mInjector.filter { BudgetComputeEngine.fuzzyMatches(BudgetComputeEngine.normalize(it.set.name), normalized, set) }
                    val list5 = list3.map { BudgetTarget.Category(it.id, it.name) }
                    val list6 = list4.map { BudgetComputeEngine.toSetTarget(it) }
                    val list7: List<BudgetTarget> = list6 + list5
                    if (list7.size == 1) {
                        return CategoryResolution.Resolved(list7.single())
                    }
                    if (list7.size > 1) {
                        return CategoryResolution.Ambiguous(list7)
                    }
                    return CategoryResolution.None
                }
            }
        }
    }
}
