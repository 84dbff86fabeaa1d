package com.sytetro.lite.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Form create/update body; fields left null are not sent. */
@Serializable
data class FormRequest(
    val title: String? = null,
    val category: String? = null,
    val description: String? = null,
    val icon_key: String? = null,
    val template_key: String? = null,
    val is_pinned: Boolean? = null,
    val include_in_ask: Boolean? = null,
    val fields: List<FormFieldRequest>? = null,
)
