package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** Partial update of a form image; fields left null are not sent. */
@Serializable
data class FormImagePatchRequest(
    val caption: String? = null,
    val sort_order: Int? = null,
)
