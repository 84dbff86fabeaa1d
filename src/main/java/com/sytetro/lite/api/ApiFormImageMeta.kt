/*
 * Immutable metadata for one form image; fieldId may be null.
 */
package com.sytetro.lite.api

internal data class ApiFormImageMeta(
    val id: Long,
    val fieldId: Long?,
    val caption: String?,
    val createdAtEpochMs: Long,
)
