package com.sytetro.lite.data

/**
 * Result of confirming a draft.
 */
public data class ConfirmDraftResult(
  val expenseId: Long,
  val drift: DraftDrift?,
)
