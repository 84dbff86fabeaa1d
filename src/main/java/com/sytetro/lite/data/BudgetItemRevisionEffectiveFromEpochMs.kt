/*
 * Exposes the budget item revision effective-from timestamp as a property reference.
 */
package com.sytetro.lite.data

internal val budgetItemRevisionEffectiveFromEpochMs = LedgerBudgetBackupItemRevision::effectiveFromEpochMs
