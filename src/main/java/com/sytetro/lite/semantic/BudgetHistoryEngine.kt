package com.sytetro.lite.semantic

import com.sytetro.lite.data.ExpenseCategoryEntity

internal class BudgetHistoryEngine {
    /**
     * Name, setId and flags sit beside entity; nothing here keeps them in sync.
     */
    data class HistoricalCategory(
        val entity: ExpenseCategoryEntity,
        val name: String,
        val setId: Long?,
        val sortOrder: Int,
        val isEnabled: Boolean,
        val autoFillEnabled: Boolean,
    )
}
