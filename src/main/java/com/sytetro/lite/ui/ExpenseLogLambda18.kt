/*
 * Makes a no-argument callback that sends callback a value fixed by kind: an empty string for 0,
 * 1, 2 and 4, null for 5, and a provider constant for 6 and for other kinds.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.TextGenerationProvider
import java.time.YearMonth

class ExpenseLogLambda18(
    private val callback: Function1<Any?, Unit>,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> callback("")
            1 -> callback("")
            2 -> callback("")
            3 -> {
                // The month is read from the clock at each call, not when the lambda is built.
                val yearMonth = YearMonth.now()
                callback(yearMonth)
            }
            4 -> callback("")
            5 -> callback(null)
            6 -> callback(TextGenerationProvider.LITERT)
            else -> callback(TextGenerationProvider.OLLAMA)
        }
    }
}
