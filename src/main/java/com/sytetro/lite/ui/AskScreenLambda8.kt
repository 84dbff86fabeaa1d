/*
 * Supplies initial values by id. Ids 1 to 5 give kotlinx serializers and 6 gives Unit. The rest
 * create Compose mutable states: mostly false flags, plus some empty strings, zero longs, nulls
 * and one budget period.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.mutableStateOf
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.semantic.SearchRouteStep
import com.sytetro.lite.semantic.SemanticSearchHit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

// Merged initializer lambdas; classId selects the value produced.

internal class AskScreenLambda8(private val classId: Int) : Function0<Any?> {
    /**
     * Each call builds a fresh object, so repeated calls never share a state. An id above 28 or
     * below 0 yields a state holding null.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> mutableStateOf(false)
        1 -> RollupGranularity.serializer()
        2 -> ListSerializer(String.serializer())
        3 -> ListSerializer(SearchRouteStep.serializer())
        4 -> ListSerializer(SemanticSearchHit.serializer())
        5 -> ListSerializer(Long.serializer())
        6 -> Unit
        7 -> mutableStateOf(false)
        8 -> mutableStateOf(false)
        9 -> mutableStateOf("")
        10 -> mutableStateOf(false)
        11 -> mutableStateOf(false)
        12 -> mutableStateOf(false)
        13 -> mutableStateOf<Any?>(null)
        14 -> mutableStateOf(false)
        15 -> mutableStateOf(0L)
        16 -> mutableStateOf(false)
        17 -> mutableStateOf(false)
        18 -> mutableStateOf(false)
        19 -> mutableStateOf<Any?>(null)
        // The only id whose state starts from a BudgetAnalyzePeriod, here the current month.
        20 -> mutableStateOf(BudgetAnalyzePeriod.CURRENT_MONTH)
        21 -> mutableStateOf(false)
        22 -> mutableStateOf(false)
        23 -> mutableStateOf(0L)
        24 -> mutableStateOf("")
        25 -> mutableStateOf(false)
        26 -> mutableStateOf(false)
        27 -> mutableStateOf(false)
        28 -> mutableStateOf(false)
        else -> mutableStateOf<Any?>(null)
    }
}
