/*
 * Serializable wire shape of a label, pairing a numeric id with a name.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class LabelBody(
    val id: Long,
    val name: String,
)
