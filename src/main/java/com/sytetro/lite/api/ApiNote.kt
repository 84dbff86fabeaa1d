/*
 * Immutable note record that gives labels as plain names and images only as a count.
 */
package com.sytetro.lite.api

internal data class ApiNote(
    val id: Long,
    val title: String,
    val body: String?,
    val labels: List<String>,
    val imageCount: Int,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
