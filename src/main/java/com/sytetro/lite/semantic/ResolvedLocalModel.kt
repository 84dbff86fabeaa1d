/*
 * Pairs a model's path with a label, both required.
 */
package com.sytetro.lite.semantic

data class ResolvedLocalModel(
    val path: String,
    val label: String
)
