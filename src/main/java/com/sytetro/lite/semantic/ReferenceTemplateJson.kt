/*
 * Serializable template with a title, category, description and sections; any missing key decodes
 * as empty.
 */
package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

@Serializable
data class ReferenceTemplateJson(
    val title: String = "",
    val category: String = "",
    val description: String = "",
    val sections: List<ReferenceSectionJson> = emptyList()
)
