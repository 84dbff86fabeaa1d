package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity

/**
 * Selects the period id and is passed second, after the effective-start selector.
 */
internal object AutoFillEnginePlan4Period2 : kotlin.jvm.functions.Function1<com.sytetro.lite.data.CategoryBudgetPeriodEntity, kotlin.Long> {
  override fun invoke(period: CategoryBudgetPeriodEntity): kotlin.Long {
    return period.id
  }

}
