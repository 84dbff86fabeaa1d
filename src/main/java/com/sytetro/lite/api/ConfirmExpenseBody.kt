/*
 * Serializable body keyed by id; only the template amount may be null, and all other fields are
 * required.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmExpenseBody(
    val id: Long,
    val is_draft: Boolean,
    val template_drift: Boolean,
    val template_amount_cents: Long?,
    val confirmed_amount_cents: Long,
)
