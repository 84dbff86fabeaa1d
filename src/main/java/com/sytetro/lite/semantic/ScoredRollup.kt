/*
 * Pairs a rollup snapshot with the float score it was given.
 */
package com.sytetro.lite.semantic

data class ScoredRollup(
    val rollup: RollupSnapshot,
    val score: Float
)
