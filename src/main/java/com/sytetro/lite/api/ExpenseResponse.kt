/*
 * Serializable reply carrying an id; duplicate defaults to false when omitted.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseResponse(
    val id: Long,
    val duplicate: Boolean = false,
)
