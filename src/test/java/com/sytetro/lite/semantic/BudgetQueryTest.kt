/*
 * Checks that BudgetTimeResolver turns question text into time windows and that
 * BudgetQueryPlanParser accepts a model's JSON plan only when it is exactly well formed. Each
 * window runs in UTC from the start of its first day to the start of the day after its last day.
 */
package com.sytetro.lite.semantic

import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BudgetQueryTest {
    private val resolver = BudgetTimeResolver(ZoneOffset.UTC)
    private fun day(text: String) = LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    @Test fun typedQuestionResolvesToItsPeriod() {
        val may = resolver.resolveQueryExpression("How much did I spend on groceries in May 2025?")!!
        // A named month runs from its first day to the next month's first day and keeps the label
        // as written.
        assertEquals(BudgetTimeWindow(day("2025-05-01"), day("2025-06-01"), "May 2025"), may)
        // A range names its end day inclusively.
        val range = resolver.resolveQueryExpression("spending 2025-03-01 to 2025-03-15")!!
        assertEquals(day("2025-03-16"), range.toEpochMs)
        val thisMonth = YearMonth.now(ZoneOffset.UTC)
        // A relative month is checked against the current clock, in the same zone as the resolver.
        assertEquals(day(thisMonth.minusMonths(1).atDay(1).toString()), resolver.resolveQueryExpression("left last month")!!.fromEpochMs)
        // Text with no time expression gives null.
        assertNull(resolver.resolveQueryExpression("what is my dog called?"))
    }

    @Test fun modelPlanIsParsedStrictly() {
        val plan = BudgetQueryPlanParser.parse(
            """{"metric":"remaining","grouping":"per_category","time":"2025-02","superlative":true}""", resolver,
        )!!
        assertEquals(BudgetMetric.REMAINING, plan.metric)
        assertEquals(BudgetGrouping.PER_CATEGORY, plan.grouping)
        assertEquals(resolver.resolveMonth(YearMonth.of(2025, 2)), plan.window)
        assertEquals(true, plan.superlativeAcrossGroups)
        val range = BudgetQueryPlanParser.parse("""{"metric":"actual","time":"2025-01-01..2025-01-31","superlative":false}""", resolver)!!
        // An absent grouping defaults to NONE, while an absent superlative flag, tested below, is
        // refused.
        assertEquals(BudgetGrouping.NONE, range.grouping)
        // An inclusive end of January 31 becomes February 1 00:00.
        assertEquals(day("2025-02-01"), range.window.toEpochMs)
        // Unknown metric, a forbidden key, a missing flag and a reversed range are all refused.
        assertNull(BudgetQueryPlanParser.parse("""{"metric":"guess","time":"2025-01","superlative":false}""", resolver))
        assertNull(BudgetQueryPlanParser.parse("""{"metric":"actual","time":"2025-01","superlative":false,"category_query":"x"}""", resolver))
        assertNull(BudgetQueryPlanParser.parse("""{"metric":"actual","time":"2025-01"}""", resolver))
        assertNull(BudgetQueryPlanParser.parse("""{"metric":"actual","time":"2025-01-31..2025-01-01","superlative":false}""", resolver))
    }
}
