/*
 * Holds an import set's names and its categories in insertion order; categories are left out of
 * equals.
 */
package com.sytetro.lite.data

data class MutableExpenseBudgetImportDraft(
    val setName: String,
    val normalizedSetName: String
) {
    val categories = LinkedHashMap<String, Long>()
}
