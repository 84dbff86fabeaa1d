package com.sytetro.lite.data

/** Origin of an expense line; stored by name in expense_line_items.source. */
enum class ExpenseLineItemSource {
    MANUAL,
    RECEIPT,
    RECURRING,
    AUTO_FILL,
    API,
}
