package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * 备份 payload 中携带的单条预算项修订记录。
 */
@Serializable
data class LedgerBudgetBackupItemRevision(
    val itemUuid: String,
    val setUuid: String?,
    val name: String,
    val sortOrder: Int,
    val isEnabled: Boolean,
    val isArchived: Boolean,
    val effectiveFromEpochMs: Long,
    val createdAtEpochMs: Long,
    val autoFillEnabled: Boolean = false
)
