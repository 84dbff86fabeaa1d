package com.sytetro.lite.api

/**
 * Matches one or more consecutive whitespace characters.
 */
val WHITESPACE_RUN_REGEX = Regex("\\s+")

/**
 * Runs each bulk item through [process] and collects one result per item; failures are
 * recorded in the item's result instead of aborting the whole batch.
 */
suspend fun processBulkItems(
    items: List<ExpenseRequest>,
    process: suspend (ExpenseRequest) -> ApiExpenseResult
): List<BulkItemResult> {
    // Exactly one result is added per item.
    val results = ArrayList<BulkItemResult>(items.size)
    // Items run one at a time in input order, and each result keeps its input index.
    items.forEachIndexed { index, item ->
        results.add(
            try {
                when (val r = process(item)) {
                    is ApiExpenseResult.Created -> BulkItemResult(index, expenseId = r.id)
                    is ApiExpenseResult.Duplicate -> BulkItemResult(index, expenseId = r.id, duplicate = true)
                    is ApiExpenseResult.PossibleDuplicate -> BulkItemResult(
                        index, expenseId = r.id, duplicate = true, duplicateOf = r.id,
                        error = "possible_duplicate")
                }
            } catch (e: ApiValidationException) {
                BulkItemResult(index, error = e.code, detail = e.detail)
            } catch (e: ApiException) {
                BulkItemResult(index, error = e.code, detail = e.detail)
            } catch (e: Exception) {
                // Any other exception becomes "internal" with no detail, so its message never
                // reaches the result.
                BulkItemResult(index, error = "internal")
            })
    }
    return results
}
