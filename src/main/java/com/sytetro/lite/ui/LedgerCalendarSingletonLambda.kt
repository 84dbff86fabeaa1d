package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import java.time.LocalDate

// Day content that renders nothing.
class LedgerCalendarSingletonLambda {
  /**
   * Ignores both arguments, so every date gets empty content.
   */
  @Composable
  operator fun invoke(
    p1: ColumnScope,
    p2: LocalDate,
  ) {}
}
