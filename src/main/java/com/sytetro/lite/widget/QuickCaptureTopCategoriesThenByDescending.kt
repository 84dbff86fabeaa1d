package com.sytetro.lite.widget

import com.sytetro.lite.data.ExpenseCategoryEntity

/** Most used first, then most recently used first; missing entries count as zero. */
internal fun usageThenRecencyOrder(
    counts: LinkedHashMap<Long, Int>,
    lastUsed: LinkedHashMap<Long, Long>,
): Comparator<ExpenseCategoryEntity> =
    compareByDescending<ExpenseCategoryEntity> { counts[it.id] ?: 0 }
        .thenByDescending { lastUsed[it.id] ?: 0L }
