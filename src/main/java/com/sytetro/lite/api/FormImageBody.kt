/*
 * Describes one form image, nested in FormFullBody.images, where field_id and caption may be null.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class FormImageBody(
    val id: Long,
    val field_id: Long?,
    val caption: String?,
    val created_at: Long,
)
