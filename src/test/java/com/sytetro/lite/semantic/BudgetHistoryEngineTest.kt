/*
 * Checks the budget engines on one small fixed ledger: a set "Home" holding Food (10) and Fuel
 * (11), Food budgets of 400.00 from January and 500.00 from March, and three expenses in February
 * and March. BudgetHistoryEngine widens a resolved window to whole months and sums planned against
 * actual for each month. BudgetComputeEngine answers a single metric for one target and window.
 * Every timestamp is a UTC midnight from at, and each engine and resolver is built with UTC so
 * month edges line up with the fixtures.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.data.ExpenseCategoryRevisionEntity
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BudgetHistoryEngineTest {
    private fun at(date: String) = LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    /**
     * The sort order copies the id, so Food (10) comes before Fuel (11).
     */
    private fun category(id: Long, name: String) = ExpenseCategoryEntity(
        id = id, name = name, normalizedName = name.lowercase(), setId = 1, sortOrder = id.toInt(),
        isSystem = false, isEnabled = true, createdAtEpochMs = at("2025-01-01"),
    )
    private fun expense(id: Long, categoryId: Long, cents: Long, date: String) = ExpenseLineItemEntity(
        id = id, categoryId = categoryId, amountCents = cents, description = null, occurredAtEpochMs = at(date),
        recordedAtEpochMs = at(date), createdAtEpochMs = at(date), source = "MANUAL", notes = null,
    )

    private val sets = listOf(ExpenseSetWithCategories(
        ExpenseSetEntity(id = 1, name = "Home", sortOrder = 0, createdAtEpochMs = at("2025-01-01")),
        listOf(category(10, "Food"), category(11, "Fuel")),
    ))
    private val periods = listOf(
        CategoryBudgetPeriodEntity(id = 1, categoryId = 10, amountCents = 40_000, effectiveFromEpochMs = at("2025-01-01"), createdAtEpochMs = 0),
        // A raise from March on does not change February.
        CategoryBudgetPeriodEntity(id = 2, categoryId = 10, amountCents = 50_000, effectiveFromEpochMs = at("2025-03-01"), createdAtEpochMs = 0),
    )
    /**
     * February holds 450.00 of Food and 60.00 of Fuel; March holds 100.00 of Food, logged at the
     * very start of March 1.
     */
    private val expenses = listOf(
        expense(1, 10, 45_000, "2025-02-03"),
        expense(2, 11, 6_000, "2025-02-20"),
        expense(3, 10, 10_000, "2025-03-01"),
    )

    @Test fun monthsComparePlannedWithActualPerItem() {
        val engine = BudgetHistoryEngine(ZoneOffset.UTC)
        // Fuel is renamed from February on.
        val renamed = ExpenseCategoryRevisionEntity(categoryId = 11, name = "Car", setId = 1, sortOrder = 11, isEnabled = true,
            isArchived = false, autoFillEnabled = false, effectiveFromEpochMs = at("2025-02-01"), createdAtEpochMs = 0)
        val window = BudgetTimeResolver(ZoneOffset.UTC).resolveRange(LocalDate.parse("2025-02-10"), LocalDate.parse("2025-03-05"))
        // A window from February 10 to March 5 widens to the two whole months it touches.
        val months = engine.monthsForWindow(window)
        assertEquals(listOf(YearMonth.of(2025, 2), YearMonth.of(2025, 3)), months)

        val history = engine.aggregate(months, sets, expenses, periods, emptyList(), listOf(renamed))
        val february = history.months[0]
        assertEquals(40_000L, february.plannedCents)
        // 45,000 + 6,000: Fuel's spending counts toward actual even though Fuel has no budget.
        assertEquals(51_000L, february.actualCents)
        // Only Food is over: 45,000 against 40,000.
        assertEquals(1, february.overBudgetItemCount)
        assertEquals(BudgetHistoryCoverage.PARTIAL, february.coverage)
        // The revision effective February 1 shows Fuel under its new name in February.
        assertEquals(listOf("Food", "Car"), february.items.map { it.name })
        assertNull(february.items[1].plannedCents)
        // March uses the raised budget: 50,000 - 10,000.
        assertEquals(40_000L, history.months[1].remainingCents)
        assertEquals(90_000L, history.plannedCents)
        assertEquals(61_000L, history.actualCents)
        // 61,000 / 90,000 is about 67.8 percent, and the test expects 68.
        assertEquals(68, history.utilizationPercent)
    }

    @Test fun budgetQuestionsAreAnsweredFromExpensesAndPeriods() {
        val february = BudgetTimeResolver(ZoneOffset.UTC).resolveMonth(YearMonth.of(2025, 2))
        val engine = BudgetComputeEngine(ZoneOffset.UTC)
        val overall = (BudgetCategoryResolver(sets).resolve(null) as CategoryResolution.Resolved).target
        val months = linkedMapOf(YearMonth.of(2025, 2) to setOf(10L, 11L))
        // Every question asks about the whole overall target in February, ungrouped and without a
        // superlative. The months map says categories 10 and 11 exist in February.
        fun ask(metric: BudgetMetric) = engine.compute(BudgetQuerySlots(metric, BudgetGrouping.OVERALL, null, february, false), overall, expenses, periods, months)
        val spent = ask(BudgetMetric.SUM)
        assertEquals(51_000L, spent.headlineCents)
        // Expense 3 sits at March 1 00:00, the exclusive end of the February window, so only
        // expenses 1 and 2 count.
        assertEquals(listOf("expense:1", "expense:2"), spent.sourceIds)
        // Food's budget of 400.00 against 510.00 spent; Fuel has no budget, so coverage is partial.
        val remaining = ask(BudgetMetric.REMAINING)
        // A negative remaining amount is reported as is: 40,000 - 51,000.
        assertEquals(-11_000L, remaining.headlineCents)
        assertEquals(BudgetHistoryCoverage.PARTIAL, remaining.coverage)
        // The largest single February expense, Food's 45,000.
        assertEquals(45_000L, ask(BudgetMetric.MAX).headlineCents)
        // Over all time, Fuel's remaining budget counts no other category's budget: it has none.
        val fuel = BudgetTarget.Category(11, "Fuel")
        val allTime = BudgetQuerySlots(BudgetMetric.REMAINING, BudgetGrouping.OVERALL, null, BudgetTimeWindow(null, null, "all time"), false)
        assertNull(engine.compute(allTime, fuel, expenses, periods, months).headlineCents)
    }
}
