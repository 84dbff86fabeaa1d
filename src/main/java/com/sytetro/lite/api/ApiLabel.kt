/*
 * Immutable pairing of a label's numeric id with its name.
 */
package com.sytetro.lite.api

internal data class ApiLabel(
    val id: Long,
    val name: String,
)
