/*
 * Describes one budget item in a backup payload, with its monthly budget kept as whole cents in a
 * Long.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

/**
 * A payload missing isEnabled decodes it as true, so the item counts as enabled.
 */
@Serializable
data class LedgerBudgetBackupItem(
    val name: String,
    val sortOrder: Int,
    val monthlyBudgetCents: Long,
    val isEnabled: Boolean = true,
    // 可选字段：payload 中缺失时解码为默认值（itemUuid 为 null，autoFillEnabled 为 false）。
    val itemUuid: String? = null,
    val autoFillEnabled: Boolean = false
)
