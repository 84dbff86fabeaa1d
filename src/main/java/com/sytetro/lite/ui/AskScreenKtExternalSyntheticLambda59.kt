/*
 * Fills the ask screen's lazy list: one header item always, then, if the selected section has
 * history, a fixed item and one row per history entry. The header and rows are built from the
 * shared ui state and a chosen subset of the callbacks, and the item key is built from each
 * entry's id.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.`DatePickerKt$HorizontalMonthsList$1$2$1$1`
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.datastore.core.`SimpleActor$1`
import androidx.startup.StartupException

/** Content of the ask screen's list: the header item, then the history of the selected section. */
class AskScreenKtExternalSyntheticLambda59(
    val uiState: LedgerUiState,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val fourthCallback: Function0<*>,
    val fifthCallback: Function0<*>,
    val sixthCallback: Function1<*, *>,
    val seventhCallback: Function1<*, *>,
    val eighthCallback: Function1<*, *>,
    val ninthCallback: Function1<*, *>,
    val tenthCallback: Function0<*>,
    val eleventhCallback: Function0<*>,
    val twelfthCallback: Function0<*>,
    val thirteenthCallback: Function1<*, *>,
    val fourteenthCallback: Function0<*>,
    val fifteenthCallback: Function1<*, *>,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        val content = o as LazyListScope
        val state = uiState
        // The header gets the first fourteen callbacks and kind 0; the fifteenth goes only to the
        // rows.
        val header = AskScreenKtExternalSyntheticLambda61(
            state, firstCallback, secondCallback, thirdCallback, fourthCallback, fifthCallback,
            sixthCallback, seventhCallback, eighthCallback, ninthCallback, tenthCallback,
            eleventhCallback, twelfthCallback, thirteenthCallback, fourteenthCallback, 0
        )
        content.item(
            content = composableLambdaInstance(667579241, true, header)
                as @Composable LazyItemScope.() -> Unit
        )
        // Ordinal 0 reads askHistory and 1 reads budgetAskHistory; any other section ordinal
        // throws StartupException.
        val history = when (state.askSection.ordinal) {
            0 -> state.askHistory
            1 -> state.budgetAskHistory
            else -> throw StartupException(false)
        }
        // With empty history only the header is shown.
        if (!history.isEmpty()) {
            content.item(content = `lambda$355567086` as @Composable LazyItemScope.() -> Unit)
            // Kind 22 returns AskHistoryEntity.id, the value the item key is built from.
            val keySelector = AskScreenKtExternalSyntheticLambda55(22)
            val size = history.size
            val itemKey = `SimpleActor$1`(28, keySelector, history)
            // The key, content-type and row builders each hold the same history list that size was
            // taken from.
            val itemContentType = `AskScreenKt$AskScreen$lambda$0$0$$inlined$items$default$3`(0, history)
            val itemContent = `DatePickerKt$HorizontalMonthsList$1$2$1$1`(
                history, fifteenthCallback, seventhCallback, state, secondCallback,
                fifthCallback, thirteenthCallback, fourteenthCallback
            )
            // Adds one row per entry, with size counted from that list; each index is passed to
            // the key, content-type and row content builders.
            content.items(
                size,
                itemKey as (Int) -> Any,
                itemContentType as (Int) -> Any?,
                composableLambdaInstance(-632812321, true, itemContent)
                    as @Composable LazyItemScope.(Int) -> Unit
            )
        }
        return Unit
    }
}
