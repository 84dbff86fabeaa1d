/*
 * Supplies both per-category steps of AutoFillEngine.plan: kind 0 over revisions, kind 1 over
 * budget periods, both grouped by category id and fixed at the month's first instant; plan runs
 * kind 0 first and drops null results.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.resolveBudgetPeriodAvailableAsOf

/**
 * Kind 0 resolves a category's state as of [epochMs] from its revisions in [map];
 * any other kind turns the budget period effective at [epochMs] into a plan item.
 */
internal class AutoFillEngineLambda0(
    private val map: LinkedHashMap<Long, List<*>>,
    private val epochMs: kotlin.Long,
    private val kind: kotlin.Int
) : kotlin.jvm.functions.Function1<com.sytetro.lite.data.ExpenseCategoryEntity, kotlin.Any?> {
  /**
   * Returns Any? so one class covers both kinds; plan casts the result to ExpenseCategoryEntity?
   * or AutoFillPlanItem? to match the kind it built.
   */
  override fun invoke(category: com.sytetro.lite.data.ExpenseCategoryEntity): kotlin.Any? {
    return  when(this.kind) { 
                    0 -> {
                        // Unchecked because map holds List<*>; the cast holds only when kind 0 was
                        // built over revisions.
                        @Suppress("UNCHECKED_CAST")
                        val revisions = map[category.id] as List<ExpenseCategoryRevisionEntity>?
                        if (revisions == null) {
                            // A category with no revisions is kept as is, while one whose
                            // revisions all start after epochMs yields null.
                            category
                        } else {
                            // Takes the latest revision at or before epochMs, the larger id
                            // winning ties: revisions (1000, id 3) and (1000, id 7) at epochMs
                            // 1000 give id 7; only the name and the three flags are replaced.
                            revisions
                                .filter { revision -> revision.effectiveFromEpochMs <= epochMs }
                                .maxWithOrNull(
                                    compareBy(
                                        ExpenseCategoryRevisionEntity::effectiveFromEpochMs,
                                        ExpenseCategoryRevisionEntity::id,
                                    )
                                )
                                ?.let { revision ->
                                    category.copy(
                                        name = revision.name,
                                        isEnabled = revision.isEnabled,
                                        isArchived = revision.isArchived,
                                        autoFillEnabled = revision.autoFillEnabled,
                                    )
                                }
                        }
                    }

    else -> {
                        // A category absent from the map gets an empty period list.
                        @Suppress("UNCHECKED_CAST")
                        val periods = (map[category.id] as List<CategoryBudgetPeriodEntity>?).orEmpty()
                        val budgetPeriod: CategoryBudgetPeriodEntity? =
                            resolveBudgetPeriodAvailableAsOf(
                                periods,
                                epochMs,
                                CategoryBudgetPeriodEntity::effectiveFromEpochMs,
                                CategoryBudgetPeriodEntity::id,
                            )
                        // A missing period or a non-positive amount, e.g. 0 cents, yields null;
                        // the item is dated at epochMs and takes the name possibly revised by kind
                        // 0.
                        budgetPeriod?.amountCents?.takeIf { it > 0L }?.let { amount ->
                            AutoFillPlanItem(
                                categoryId = category.id,
                                amountCents = amount,
                                occurredAtEpochMs = epochMs,
                                description = category.name,
                            )
                        }
                    }

                }
  }

}
