package com.sytetro.lite.ui

/** Which form the budget editor sheet shows: a new item, a new category, or an existing category. */
enum class BudgetEditorMode {
    NEW_ITEM,
    NEW_CATEGORY,
    EDIT_CATEGORY,
}
