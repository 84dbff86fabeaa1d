package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/**
 * A single field of a reference type, as serialized to JSON.
 */
@Serializable
data class ReferenceFieldJson(
    val label: String = "",
    val type: String = "TEXT",
    val sensitive: Boolean = false,
)
