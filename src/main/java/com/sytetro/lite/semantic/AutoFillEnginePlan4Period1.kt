package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity

/**
 * Selects the period's effective start and is passed first to resolveBudgetPeriodAvailableAsOf.
 */
internal object AutoFillEnginePlan4Period1 : kotlin.jvm.functions.Function1<com.sytetro.lite.data.CategoryBudgetPeriodEntity, kotlin.Long> {
  override fun invoke(period: CategoryBudgetPeriodEntity): kotlin.Long {
    return period.effectiveFromEpochMs
  }

}
