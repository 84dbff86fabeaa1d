/*
 * Serializable section made of a title and fields; a missing key decodes as empty.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class ReferenceSectionJson(
    val title: String = "",
    val fields: List<ReferenceFieldJson> = emptyList()
)
