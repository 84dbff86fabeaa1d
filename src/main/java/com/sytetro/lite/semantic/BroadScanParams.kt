/*
 * Holds an optional start and end in epoch milliseconds, plus a sort order, for a broad scan.
 */
package com.sytetro.lite.semantic

data class BroadScanParams(
    val fromEpochMs: Long?,
    val toEpochMs: Long?,
    val sortOrder: BroadScanSortOrder,
)
