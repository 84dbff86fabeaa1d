package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * Period length of a rollup. Stored by name in rollups.granularity and
 * aggregation_checkpoints.granularity. The serialization plugin builds Companion.serializer(),
 * cached on first use.
 */
@Serializable
enum class RollupGranularity {
    DAY,
    WEEK,
    MONTH,
    YEAR,
}
