/*
 * Serializable backup record of a named budget set, holding its sort position, items and an
 * optional setUuid.
 */
package com.sytetro.lite.data

import kotlinx.serialization.Serializable

@Serializable
data class LedgerBudgetBackupSet(
    val name: String,
    val sortOrder: Int,
    val items: List<LedgerBudgetBackupItem>,
    val setUuid: String? = null,
)
