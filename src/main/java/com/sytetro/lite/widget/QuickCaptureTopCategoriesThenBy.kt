package com.sytetro.lite.widget

import com.sytetro.lite.data.ExpenseCategoryEntity
import java.util.Locale

/** Usage/recency order, with remaining ties broken by case-insensitive name. */
internal fun topCategoryOrder(
    counts: LinkedHashMap<Long, Int>,
    lastUsed: LinkedHashMap<Long, Long>,
): Comparator<ExpenseCategoryEntity> =
    usageThenRecencyOrder(counts, lastUsed).thenBy { it.name.lowercase(Locale.ROOT) }
