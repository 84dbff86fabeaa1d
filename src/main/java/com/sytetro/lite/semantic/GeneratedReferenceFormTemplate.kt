/*
 * Plain holder for a generated form template's title, category, description and list of fields.
 */
package com.sytetro.lite.semantic

data class GeneratedReferenceFormTemplate(
    val title: String,
    val category: String,
    val description: String,
    val fields: List<String>,
)
