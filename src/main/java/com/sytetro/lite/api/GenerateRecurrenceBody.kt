/*
 * Serializable request body carrying an expense id and a draft flag, both required since neither
 * has a default.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class GenerateRecurrenceBody(val expense_id: Long, val is_draft: Boolean)
