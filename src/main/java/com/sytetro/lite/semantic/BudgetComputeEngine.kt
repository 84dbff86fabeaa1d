/*
 * compute first narrows the expenses to non-draft items in the target's categories that fall
 * inside the window. It then branches on the metric's ordinal. Ordinals 0-4 work from those
 * expenses alone. Ordinals 5-7 pick, for each month of the window from BudgetHistoryEngine, the
 * budget period in force for each category, then compare total budget with spending. Every result
 * is a BudgetComputation holding the value, a count, rows, evidence ids of the form "expense:id"
 * or "budget-period:id", the answer text and, for budget metrics, a coverage level. The companion
 * helpers resolve targets, format cents and match names.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import java.time.Clock
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.util.Locale
import java.util.regex.Pattern

/**
 * Deterministic answers to budget questions: sums, averages, extremes, counts and budget
 * comparisons over the expenses and budget periods of a window.
 */
internal class BudgetComputeEngine(private val zoneId: ZoneId) {
    /**
     * Read only when the window has no end, to stand in for "now" as the cutoff for budget periods
     * in the month-less branch.
     */
    private val clock: Clock = Clock.system(zoneId)
    private val historyEngine = BudgetHistoryEngine(zoneId)

    /** The latest effective period wins; a later creation breaks ties. */
    private val latestPeriodFirst = compareBy<CategoryBudgetPeriodEntity>({ it.effectiveFromEpochMs }, { it.createdAtEpochMs })

    /**
     * Amounts are in cents. Every sum goes through Math.addExact or subtractExact, so an
     * overflowing total throws ArithmeticException instead of wrapping.
     */
    fun compute(slots: BudgetQuerySlots, target: BudgetTarget, expenses: List<ExpenseLineItemEntity>, budgetPeriods: List<CategoryBudgetPeriodEntity>, categoryIdsByMonth: Map<YearMonth, Set<Long>>): BudgetComputation {
        val metric = slots.metric
        val window = slots.window
        val fromEpochMs = window.fromEpochMs
        val toEpochMs = window.toEpochMs
        val label = window.label
        // Computed before the window filter. For an Overall target with no ids, the categories
        // therefore come from every expense passed in, including drafts and expenses outside the
        // window.
        val categoryIdsOrAll = categoryIdsOrAll(target, expenses)
        val windowExpenses = ArrayList<ExpenseLineItemEntity>()
        for (expenseLineItemEntity in expenses) {
            if (!expenseLineItemEntity.isDraft && categoryIdsOrAll.contains(expenseLineItemEntity.categoryId)) {
                val occurredAtEpochMs = expenseLineItemEntity.occurredAtEpochMs
                // The window is half-open and a null bound is open. With from=1000 and to=2000, an
                // expense at 1000 is kept and one at 2000 is dropped.
                if ((fromEpochMs == null || occurredAtEpochMs >= fromEpochMs)
                    && (toEpochMs == null || occurredAtEpochMs < toEpochMs)
                ) {
                    windowExpenses.add(expenseLineItemEntity)
                }
            }
        }
        // The window end, or the current time for an open-ended window. Only the branch with no
        // months reads it.
        val untilEpochMs =
            if (toEpochMs != null) toEpochMs.toLong() else clock.millis()
        val emptyList: List<Nothing> = emptyList()
        when (metric.ordinal) {
            0 -> {
                var totalCents = 0L
                val it = windowExpenses.iterator()
                while (it.hasNext()) {
                    totalCents = Math.addExact(totalCents, it.next().amountCents)
                }
                return scalar(slots, target, windowExpenses, totalCents, "You spent")
            }
            1 -> {
                var totalCents = 0L
                val it = windowExpenses.iterator()
                while (it.hasNext()) {
                    totalCents = Math.addExact(totalCents, it.next().amountCents)
                }
                // Integer division truncates. Expenses of 100 and 101 cents give 201 / 2 = 100,
                // and no expenses give 0 rather than a division by zero.
                val averageCents: Long = if (windowExpenses.isNotEmpty()) totalCents / windowExpenses.size else 0L
                return scalar(
                    slots, target, windowExpenses, averageCents,
                    "Your average transaction was"
                )
            }
            2 -> {
                // maxByOrNull and minByOrNull return the first expense among equal amounts. When
                // the window holds no expenses they return null, and extreme answers that nothing
                // was found.
                return extreme(
                    slots, target,
                    windowExpenses.maxByOrNull { it.amountCents },
                    "largest")
            }
            3 -> {
                return extreme(
                    slots, target,
                    windowExpenses.minByOrNull { it.amountCents },
                    "smallest")
            }
            // A count carries no value, only the count. Every counted expense is listed as
            // evidence.
            4 -> {
                val size = windowExpenses.size
                val evidence = windowExpenses
                    .map { "expense:" + it.id }
                val noun =
                    if (size == 1) "transaction" else "transactions"
                val answer = "You have " + size + " " + noun + " for " + target.label + " " + label + "."
                return BudgetComputation(
                    metric, window, target, null, size,
                    emptyList, evidence, answer, null)
            }
            5, 6, 7 -> {
                val zone = zoneId
                val targetCategoryIds = categoryIdsOrAll
                val inWindow = windowExpenses
                // An empty list sends control to the else branch, which takes one budget per
                // category at the cutoff time instead of one per month.
                val months: List<YearMonth> = historyEngine.monthsForWindow(window)
                // (month, category id, budget period) for every budget that applies to the window
                val periods = ArrayList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>()
                if (months.isNotEmpty()) {
                    for (month in months) {
                        // A period counts for a month only if it took effect at or before the
                        // start of that month's first day in this zone. A budget effective on 15
                        // March therefore applies from April, not March.
                        val toEpochMilli = month.atDay(1).atStartOfDay(zone).toInstant().toEpochMilli()
                        val monthCategoryIds = categoryIdsByMonth[month]
                        // A month with an entry in categoryIdsByMonth is limited to those
                        // categories within the target. A month without an entry uses all target
                        // categories.
                        val categoryIds: Iterable<Long> = if (monthCategoryIds != null) monthCategoryIds.intersect(targetCategoryIds) else targetCategoryIds
                        val monthPeriods = ArrayList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>()
                        for (categoryId in categoryIds) {
                            val predicate = { period: CategoryBudgetPeriodEntity ->
                                period.categoryId == categoryId && period.effectiveFromEpochMs <= toEpochMilli
                            }
                            val comparator = latestPeriodFirst
                            // For each category and month this picks the latest effective period.
                            // A category with none adds no triple, and its absence later counts
                            // toward missing.
                            val entity = budgetPeriods.asSequence().filter(predicate).maxWithOrNull(comparator)
                            val triple = if (entity != null) Triple(month, categoryId, entity) else null
                            if (triple != null) {
                                monthPeriods.add(triple)
                            }
                        }
                        periods.addAll(monthPeriods)
                    }
                } else {
                    // No months: only periods in force by the cutoff that belong to target
                    // categories are kept.
                    val effective = ArrayList<CategoryBudgetPeriodEntity>()
                    for (period in budgetPeriods) {
                        if (period.effectiveFromEpochMs <= untilEpochMs && targetCategoryIds.contains(period.categoryId)) {
                            effective.add(period)
                        }
                    }
                    val byCategory = LinkedHashMap<Long, MutableList<CategoryBudgetPeriodEntity>>()
                    for (period in effective) {
                        var group = byCategory[period.categoryId]
                        if (group == null) {
                            group = ArrayList()
                            byCategory[period.categoryId] = group
                        }
                        group.add(period)
                    }
                    // The amount of each category's latest period. A group is never empty here, so
                    // the 0L fallback is not reached.
                    val amountByCategory = byCategory.mapValues { entry ->
                        val entity = entry.value.maxWithOrNull(latestPeriodFirst)
                        entity?.amountCents ?: 0L
                    }
                    // This finds the latest period whose amount equals that latest amount, giving
                    // one triple per category. Each triple is tagged with the month that contains
                    // the cutoff.
                    for ((categoryId, amountCents) in amountByCategory) {
                        val matching = ArrayList<CategoryBudgetPeriodEntity>()
                        for (period in budgetPeriods) {
                            if (period.categoryId == categoryId && period.effectiveFromEpochMs <= untilEpochMs
                                && period.amountCents == amountCents
                            ) {
                                matching.add(period)
                            }
                        }
                        val entity = matching.maxWithOrNull(latestPeriodFirst)
                        val triple = if (entity != null) {
                            val month = YearMonth.from(Instant.ofEpochMilli(untilEpochMs).atZone(zone))
                            Triple(month, categoryId, entity)
                        } else {
                            null
                        }
                        if (triple != null) {
                            periods.add(triple)
                        }
                    }
                }
                val periodsByCategory = LinkedHashMap<Long, MutableList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>>()
                for (triple in periods) {
                    val categoryId = triple.second
                    var group = periodsByCategory[categoryId]
                    if (group == null) {
                        group = ArrayList()
                        periodsByCategory[categoryId] = group
                    }
                    group.add(triple)
                }
                // The budgets of one category are summed across months. A 300.00 Food budget in
                // both January and February gives 600.00 for a two-month window.
                val budgetByCategory = periodsByCategory.mapValues { entry ->
                    var sum = 0L
                    for (triple in entry.value) {
                        sum = Math.addExact(sum, triple.third.amountCents)
                    }
                    sum
                }
                // Number of category-month budgets expected for the window.
                var expected: Int
                if (months.isEmpty()) {
                    expected = targetCategoryIds.size
                } else {
                    expected = 0
                    for (month in months) {
                        val monthCategoryIds = categoryIdsByMonth[month]
                        expected += if (monthCategoryIds != null) monthCategoryIds.intersect(targetCategoryIds).size else targetCategoryIds.size
                    }
                }
                // The shortfall is clamped at zero. Finding 5 periods when 6 are expected leaves 1
                // missing, which makes the coverage PARTIAL.
                var missing = expected - periods.size
                if (missing < 0) {
                    missing = 0
                }
                // Budget period ids come first, then expense ids. distinct keeps a period only
                // once when it applies to several months.
                val evidence = buildList {
                    addAll(periods.map { "budget-period:" + it.third.id })
                    addAll(inWindow.map { "expense:" + it.id })
                }.distinct()
                if (slots.superlativeAcrossGroups) {
                    // One row per target category, even a category with no spending. A row's
                    // amountCents holds spent minus budget, so positive means over budget.
                    val rows = targetCategoryIds.map { categoryId ->
                        val categoryExpenses = ArrayList<ExpenseLineItemEntity>()
                        for (entity in inWindow) {
                            if (entity.categoryId == categoryId) {
                                categoryExpenses.add(entity)
                            }
                        }
                        var spent = 0L
                        val it = categoryExpenses.iterator()
                        while (it.hasNext()) {
                            spent = Math.addExact(spent, it.next().amountCents)
                        }
                        val budget = budgetByCategory[categoryId]
                        // A Category target reuses its own label. Set and Overall look the id up
                        // in categoryLabels and fall back to "category:" plus the id.
                        val rowLabel: String = when (target) {
                            is BudgetTarget.Category -> target.label
                            is BudgetTarget.Set -> target.categoryLabels[categoryId] ?: "category:$categoryId"
                            is BudgetTarget.Overall -> target.categoryLabels[categoryId] ?: "category:$categoryId"
                        }
                        // Long.MIN_VALUE marks a category without a budget, so the descending sort
                        // puts it last.
                        val over = if (budget == null) Long.MIN_VALUE else Math.subtractExact(spent, budget)
                        BudgetRow(rowLabel, over, budget)
                    }
                    val sortedRows = rows.sortedWith(compareByDescending<BudgetRow> { it.amountCents })
                    // The reported row is the first row that has a budget, meaning the one most
                    // over budget or closest to its limit. rowCount still includes rows without a
                    // budget.
                    val row = sortedRows.firstOrNull { it.budgetCents != null }
                    val value = row?.amountCents
                    val rowCount = sortedRows.size
                    val s: String = if (row != null) {
                        val rowLabel = row.label
                        val amountCents = row.amountCents
                        // A non-positive amount means no category is over budget. Spent 250.00
                        // against 300.00 gives -5000, reported as 50.00 to spare.
                        if (amountCents > 0L) {
                            "The category most over budget " + label + "" + rowLabel + ", over by " + formatCents(amountCents) + "."
                        } else {
                            "No category is over budget " + label + "; the closest is " + rowLabel + " with " +
                                formatCents(-amountCents) + " to spare."
                        }
                    } else {
                        "No budgeted categories to compare."
                    }
                    // NO_BUDGET when no period was found at all, and PARTIAL when some are
                    // missing. Otherwise COMPLETE.
                    val coverage = if (periods.isEmpty()) {
                        BudgetHistoryCoverage.NO_BUDGET
                    } else if (missing > 0) {
                        BudgetHistoryCoverage.PARTIAL
                    } else {
                        BudgetHistoryCoverage.COMPLETE
                    }
                    return BudgetComputation(metric, window, target, value, rowCount, sortedRows, evidence, s, coverage)
                }
                var spent = 0L
                val it = inWindow.iterator()
                while (it.hasNext()) {
                    spent = Math.addExact(spent, it.next().amountCents)
                }
                val periodCount = periods.size
                var budget = 0L
                for (amount in budgetByCategory.values) {
                    budget = Math.addExact(budget, amount)
                }
                // With no budget at all, the result has a null value, NO_BUDGET coverage and one
                // row with the spending and a null budget.
                if (periodCount == 0) {
                    val s = "You spent " + formatCents(spent) + "" + target.label + " " + label +
                        ", but no saved budget is available for that period."
                    return BudgetComputation(
                        metric, window, target, null, inWindow.size,
                        listOf(BudgetRow(target.label, spent, null)), evidence, s,
                        BudgetHistoryCoverage.NO_BUDGET)
                }
                // A negative remaining value means overspending. A budget of 50000 and spending of
                // 53000 give -3000, shown as 30.00 over.
                val remaining = Math.subtractExact(budget, spent)
                val ordinal1 = metric.ordinal
                val s: String
                // Ordinal 6 is OVER_BUDGET and 7 is PERFORMANCE. Any other metric reaching here,
                // which is REMAINING, takes the final branch.
                if (ordinal1 == 6) {
                    if (remaining < 0L) {
                        s = "You are over budget on " + target.label + " " + label + "" + formatCents(-remaining) +
                            " (spent " + formatCents(spent) + "" + formatCents(budget) + ")."
                    } else {
                        s = "You are within budget on " + target.label + " " + label + ", with " +
                            formatCents(remaining) + " remaining of " + formatCents(budget) + "."
                    }
                } else if (ordinal1 == 7) {
                    // The note about incomplete budgets is only added when category-month budgets
                    // are missing. It uses the singular for exactly one.
                    val incomplete = if (missing > 0) {
                        " " + missing + " category-month budget" + (if (missing == 1) "" else "s are") +
                            " missing, so this comparison is incomplete."
                    } else {
                        ""
                    }
                    // A percentage is only computed for a positive budget, which keeps a zero
                    // budget out of the division. toInt() then shows the percentage as a whole
                    // number.
                    val number: Number? = if (budget > 0L) exactBudgetPercentage(spent, budget) else null
                    val status = if (remaining < 0L) {
                        "over by " + formatCents(-remaining)
                    } else {
                        "with " + formatCents(remaining) + " remaining"
                    }
                    val percent = if (number != null) " (" + number.toInt() + "%)" else ""
                    s = "You spent " + formatCents(spent) + "" + formatCents(budget) + percent + "" + target.label + " " +
                        label + ", " + status + "." + incomplete
                } else {
                    s = "You have " + formatCents(remaining) + " remaining on " + target.label + " " + label +
                        " (spent " + formatCents(spent) + "" + formatCents(budget) + ")."
                }
                // NO_BUDGET was already returned above, so only PARTIAL or COMPLETE remain
                // possible here.
                val coverage = if (missing > 0) BudgetHistoryCoverage.PARTIAL else BudgetHistoryCoverage.COMPLETE
                // The value is remaining for all three metrics. The count is 0, and the single row
                // pairs total spending with total budget.
                return BudgetComputation(
                    metric, window, target, remaining, 0,
                    listOf(BudgetRow(target.label, spent, budget)), evidence, s, coverage)
            }
            // An UNKNOWN metric gets a computation with no value, no rows and no evidence.
            8 -> {
                return BudgetComputation(metric, window, target, null, 0, emptyList, emptyList, "", null)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        @JvmStatic
        fun categoryIdsOrAll(target: BudgetTarget, expenses: List<ExpenseLineItemEntity>): Set<Long> {
            return when (target) {
                is BudgetTarget.Category -> setOf(target.categoryId)
                is BudgetTarget.Set -> target.categoryIds
                is BudgetTarget.Overall -> {
                    val categoryIds = target.categoryIds
                    if (categoryIds.isEmpty()) {
                        expenses.mapTo(HashSet()) { it.categoryId }
                    } else {
                        categoryIds
                    }
                }
            }
        }

        @JvmStatic
        fun extreme(slots: BudgetQuerySlots, target: BudgetTarget, entity: ExpenseLineItemEntity?, which: String): BudgetComputation {
            val metric = slots.metric
            val window = slots.window
            val emptyList: List<Nothing> = emptyList()
            if (entity == null) {
                return BudgetComputation(
                    metric, window, target,
                    null, 0, emptyList, emptyList,
                    "No expenses found for " + target.label + " " + window.label + ".",
                    null)
            }
            val amountCents = entity.amountCents
            val description = entity.description?.takeIf { !it.isBlank() }
            val descriptionSuffix: String = if (description != null) " (" + description + ")" else ""
            val evidence: List<String> = listOf("expense:" + entity.id)
            val amountText = formatCents(amountCents)
            return BudgetComputation(
                metric, window, target, amountCents, 1, emptyList, evidence,
                "Your $which expense for ${target.label} ${
                    window.label
                } was $amountText$descriptionSuffix.",
                null)
        }

        @JvmStatic
        fun formatCents(cents: Long): String {
            val abs = Math.abs(cents)
            val sign = if (cents < 0) "-$" else "$"
            val centsText = (abs % 100).toString().padStart(2, '0')
            return sign + (abs / 100) + "." + centsText
        }

        @JvmStatic
        fun fuzzyMatches(name: String, query: String, queryWords: Set<String>): Boolean {
            return if (name.contains(query, false) || query.contains(name, false)) {
                true
            } else {
                // Words shorter than two characters are dropped, so single letters never cause a
                // match.
                val nameWords = name.split(Regex("\\s+")).filter { it.length >= 2 }.toSet()
                if (nameWords.isEmpty()) {
                    false
                } else {
                    nameWords.any { queryWords.contains(it) }
                }
            }
        }

        @JvmStatic
        fun normalize(s: String): String {
            val trim = s.trim()
            val locale = Locale.ROOT
            return Pattern.compile("").matcher(trim.lowercase(locale)).replaceAll(" ")
        }

        @JvmStatic
        fun `resolveMentionedIn$mentioned`(text: String, name: String): Boolean {
            // Pattern.quote makes the normalized name match literally, so characters such as '+'
            // or '.' in a name are not read as regex syntax.
            val quoted = Pattern.quote(normalize(name))
            return Pattern.compile("" + quoted + "").matcher(text).find()
        }

        @JvmStatic
        fun scalar(slots: BudgetQuerySlots, target: BudgetTarget, expenses: ArrayList<ExpenseLineItemEntity>, amountCents: Long, prefix: String): BudgetComputation {
            val metric = slots.metric
            val window = slots.window
            val evidence: List<String> = expenses.map { expenseLineItemEntity -> "expense:" + expenseLineItemEntity.id }
            val emptyList: List<Nothing> = emptyList()
            return BudgetComputation(
                metric, window, target, amountCents, expenses.size, emptyList, evidence,
                "$prefix ${formatCents(amountCents)}" + "" + target.label + " " + window.label + ".",
                null)
        }

        @JvmStatic
        fun toSetTarget(setWithCategories: ExpenseSetWithCategories): BudgetTarget.Set {
            val enabled = setWithCategories.categories.filter { it.isEnabled }
            val enabledIds = HashSet<Long>()
            for (categoryEntity in enabled) {
                enabledIds.add(categoryEntity.id)
            }
            val expenseSetEntity = setWithCategories.set
            val setId = expenseSetEntity.id
            val name = expenseSetEntity.name
            val linkedHashMap = setWithCategories.categories.associate { it.id to it.name }
            return BudgetTarget.Set(setId, enabledIds, name, linkedHashMap)
        }
    }
}
