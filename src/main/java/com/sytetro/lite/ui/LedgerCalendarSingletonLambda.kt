package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl
import java.time.LocalDate

// Day content that renders nothing.
class LedgerCalendarSingletonLambda :
  Function4<ColumnScopeInstance, LocalDate, ComposerImpl, Int, Unit> {
  /**
   * Ignores all four arguments, so every date gets empty content and the composer is never
   * touched.
   */
  override fun invoke(
    p1: ColumnScopeInstance,
    p2: LocalDate,
    p3: ComposerImpl,
    p4: Int,
  ): Unit {}
}
