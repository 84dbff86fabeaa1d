package com.sytetro.lite.semantic

import com.sytetro.lite.data.ExpenseLineItemEntity

class LocalAggregationCoordinatorLambda1(
    val kind: Int,
    val bound: Long?,
) : (Any?) -> Any? {
    /**
     * Kind 0 acts as a line-item filter. Any other kind rewrites an AggregationCheckpoint.
     */
    override fun invoke(item: Any?): Any? = when (kind) {
        // Keeps line items that occurred at or after the bound, or all of them without one.
        0 -> {
            val entity = item as ExpenseLineItemEntity
            bound == null || entity.occurredAtEpochMs >= bound
        }
        // Records a completed aggregation run on the checkpoint.
        else -> {
            val current = item as AggregationCheckpoint
            val now = System.currentTimeMillis()
            current.copy(
                lastCompletedEndEpochMs = bound ?: current.lastCompletedEndEpochMs,
                dirtyFromEpochMs = if (current.dirtyMarkedAtEpochMs == null) null else current.dirtyFromEpochMs,
                lastRunFinishedEpochMs = now,
                dirtyMarkedAtEpochMs = null,
            )
        }
    }
}
