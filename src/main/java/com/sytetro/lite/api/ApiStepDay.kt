/*
 * One day's step count, with optional source, update time and recorded flag.
 */
package com.sytetro.lite.api

data class ApiStepDay(
    val date: String,
    val steps: Long,
    val source: String?,
    val updatedAt: Long?,
    val recorded: Boolean
)
