package com.sytetro.lite.semantic

/** Runs of whitespace, collapsed to a single space when matching category names. */
val WHITESPACE_RUN_RECEIPT = Regex("\\s+")

/**
 * Map a category-name suggestion to an exact-name category in [categories]. Matching is case-insensitive and
 * whitespace-tolerant; `null` is returned unless exactly one category matches.
 */
internal fun matchReceiptCategoryName(name: String, categories: List<ReceiptCategoryOption>): Long? {
    // For example, " Food  &  Drink " normalises to "food & drink".
    fun norm(s: String) = s.trim().replace(WHITESPACE_RUN_RECEIPT, " ").lowercase()

    val target = norm(name)
    val matches = categories.filter { norm(it.name) == target }
    // Zero matches, or two or more categories that normalise to the same name, give null.
    return matches.singleOrNull()?.id
}

/**
 * Suggest a category for a scanned receipt. Each leg is tried in turn; a leg that finds no match falls through:
 *  1. **memory**: [lookupMerchant] maps the merchant to a category that is still in [categories]
 *     (a failing lookup is ignored).
 *  2. **name**: the model's [ReceiptExtraction.suggestedCategory] matches a category name *exactly*,
 *     case/whitespace-insensitively (collisions → no match).
 *  3. **default**: the "Miscellaneous" category if present, else the first category.
 *
 * Returns `null` for an empty [categories] list.
 */
internal suspend fun suggestReceiptCategory(
    extraction: ReceiptExtraction,
    categories: List<ReceiptCategoryOption>,
    lookupMerchant: suspend (String) -> Long?,
): Long? {
    // This guard is required because the default leg calls first(), which would throw on an empty
    // list.
    if (categories.isEmpty()) return null
    // A remembered id for a category that no longer exists is ignored rather than returned.
    val knownIds = categories.mapTo(HashSet()) { it.id }

    // 1) Memory: the merchant key → a category (and that category must still exist).
    val merchant = extraction.merchant
    if (!merchant.isNullOrBlank()) {
        // A lookup that throws is treated as no memory, and matching falls through to the name
        // leg.
        runCatching { lookupMerchant(merchant) }.getOrNull()
            ?.takeIf { it in knownIds }
            ?.let { return it }
    }

    // 2) Exact case-insensitive category-NAME match on the model suggestion (collision-safe).
    extraction.suggestedCategory
        ?.takeIf { it.isNotBlank() }
        ?.let { matchReceiptCategoryName(it, categories) }
        ?.let { return it }

    // 3) Default: Miscellaneous when present, else the first category.
    return matchReceiptCategoryName("Miscellaneous", categories) ?: categories.first().id
}
