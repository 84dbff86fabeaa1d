/*
 * Serializable record pairing an answer verdict with an optional reason and checker.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class AnswerValidation(
    val verdict: AnswerVerdict,
    val reason: String? = null,
    val checkedBy: String? = null,
)
