/*
 * Runs one of five click actions picked by kind: closing two states and passing a scan option's
 * start date on, giving haptic feedback then reporting a budget set and category, passing a date
 * and nulls to four callbacks, or launching a secrets coroutine. Each secondary constructor fills
 * the five slots in a fixed order and fixes the kind, and invoke casts the slots back in that same
 * order.
 */
package com.sytetro.lite.ui

import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.glance.session.`TimerScopeKt$withTimer$2$1`
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click actions of the ask, budget and secrets screens, chosen by [kind].
 * The second constructor argument fills the third slot and the third one the second slot.
 */
class AskScreenKtExternalSyntheticLambda53(
    val first: Any?,
    val third: Any?,
    val second: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : Function0<Unit> {

    /**
     * Builds kind 1: haptics lands in second, the two models in fourth and fifth, and the two
     * callbacks in first and third.
     */
    constructor(
        haptics: LedgerHaptics,
        function: Function1<*, *>,
        model: BudgetSetUiModel,
        function1: Function1<*, *>,
        model1: BudgetCategoryUiModel,
    ) : this(function, function1, haptics, model, model1, 1)

    /**
     * Builds kind 0; the option lands in second, where invoke reads it back.
     */
    constructor(
        function: Function1<*, *>,
        option: BroadScanReviewOption,
        function1: Function1<*, *>,
        state: MutableState<*>,
        state1: MutableState<*>,
    ) : this(function, function1, option, state, state1, 0)

    /**
     * Builds kind 4, handled by the else branch: store goes to third, metadata to second, state to
     * fourth and context to fifth.
     */
    constructor(
        scope: CoroutineScope,
        store: SecretsStore,
        metadata: SecretMetadata,
        context: Context,
        state: MutableState<*>,
    ) : this(scope, store, metadata, state, context, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Kinds 2 and 3 have no secondary constructor here, so they come only from the primary
        // one; any kind other than 0 to 3 runs the else branch.
        when (kind) {
            0 -> {
                val function = first as (Any?) -> Any?
                val option = second as BroadScanReviewOption
                val function1 = third as (Any?) -> Any?
                val state = fourth as MutableState<Any?>
                val state1 = fifth as MutableState<Any?>
                // Both states are set to false before the callbacks run, so code reached through
                // the callbacks already sees false.
                state.value = false
                state1.value = false
                function(option.dateFrom)
                function1("")
            }
            1 -> {
                val haptics = second as LedgerHaptics
                val function = first as (Any?) -> Any?
                val model = fourth as BudgetSetUiModel
                val function1 = third as (Any?) -> Any?
                val model1 = fifth as BudgetCategoryUiModel
                // Feedback constant 12 needs API 30; older devices get the long-press feedback
                val feedback = if (Build.VERSION.SDK_INT >= 30) 12 else 0
                haptics.view.performHapticFeedback(feedback)
                // The set id is reported before the category id, and only after the feedback has
                // fired.
                function(model.setId)
                function1(model1.categoryId)
            }
            2 -> {
                val function = first as (Any?) -> Any?
                val function1 = third as (Any?) -> Any?
                val date = second as LocalDate
                val function2 = fourth as (Any?) -> Any?
                val function3 = fifth as (Any?) -> Any?
                function("")
                function1(date)
                function2(null)
                function3(null)
            }
            3 -> {
                val scope = first as CoroutineScope
                val store = third as SecretsStore
                val metadata = second as SecretMetadata
                val state = fourth as MutableState<*>
                val state1 = fifth as MutableState<*>
                // The launch returns at once and the store work runs later in scope, so the click
                // never waits for it.
                scope.launch(
                    block = `SecretsScreenKt$SecretDetail$1$1`(store, metadata, state, state1, null)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            else -> {
                val scope = first as CoroutineScope
                val store = third as SecretsStore
                val metadata = second as SecretMetadata
                val context = fifth as Context
                val state = fourth as MutableState<*>
                scope.launch(
                    block = `TimerScopeKt$withTimer$2$1`(store, metadata, context, state, null, 18)
                        as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }
}
