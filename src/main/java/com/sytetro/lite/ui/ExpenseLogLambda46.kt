/*
 * Turns captured values into a no-argument callback. The private constructor has generic slots,
 * and each public constructor fills them in its own order. `invoke` must cast each slot back using
 * that same layout. Variants 0 and 1 read the captured states only when called and pass their
 * values to a five-argument function. Variant 2 starts a coroutine in the captured scope and hands
 * it the secrets store, the secret, the retry callback and both states.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.MutableState
import androidx.glance.session.`SessionWorkerKt$runSession$3`
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared callback with three variants: 0 and 1 forward captured state values to a
 * five-argument callback, 2 launches the secret check coroutine in the given scope.
 */
class ExpenseLogLambda46 private constructor(
    val variant: Int,
    val target: Any?,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdValue: Any?,
    val fourthValue: Any?,
    val fifthValue: Any?,
) : Function0<Unit> {

    /**
     * Variant 0 puts the function in `target` and the five states in order, so thirdState,
     * fourthState and flagState end up in thirdValue, fourthValue and fifthValue.
     */
    constructor(
        function: Function5<*, *, *, *, *, *>,
        countState: MutableState<*>,
        textState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        flagState: MutableState<*>,
    ) : this(0, function, countState, textState, thirdState, fourthState, flagState)

    /**
     * Variant 1 puts the nullable Long last, in fifthValue, and moves the four states forward one
     * slot; `invoke` reads them back from those positions.
     */
    constructor(
        function: Function5<*, *, *, *, *, *>,
        value: Long?,
        firstTextState: MutableState<*>,
        secondTextState: MutableState<*>,
        trimmedState: MutableState<*>,
        lastState: MutableState<*>,
    ) : this(1, function, firstTextState, secondTextState, trimmedState, lastState, value)

    /**
     * Variant 2 puts the two states in the MutableState slots, and secretsStore, secret and
     * onRetry fill thirdValue through fifthValue.
     */
    constructor(
        scope: CoroutineScope,
        secretsStore: SecretsStore,
        secret: SecretMetadata,
        onRetry: Function0<*>,
        testingStatus: MutableState<*>,
        testing: MutableState<*>,
    ) : this(2, scope, testingStatus, testing, secretsStore, secret, onRetry)

    /**
     * None of these casts are checked. If a slot's layout and its cast disagree, the
     * ClassCastException shows up only when the callback runs, not when it is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (variant) {
            0 -> {
                val function = target as Function5<Any?, Any?, Any?, Any?, Any?, Any?>
                val thirdState = thirdValue as MutableState<*>
                val fourthState = fourthValue as MutableState<*>
                val flagState = fifthValue as MutableState<*>
                // The state is read as any Number and widened, so an Int of 3 and a Long of 3 both
                // give 3L. A null value throws.
                val count = (firstState.value as Number).toLong()
                // Values are read when `invoke` runs, not when the object is built, so the
                // callback always sees the latest state.
                val text = secondState.value as String?
                val thirdText = thirdState.value as String?
                val fourthText = fourthState.value as String?
                val flag = flagState.value as Boolean
                function.invoke(count, text, thirdText, fourthText, flag)
            }
            1 -> {
                val function = target as Function5<Any?, Any?, Any?, Any?, Any?, Any?>
                // The captured value may be null and is passed through unchanged.
                val value = fifthValue as Long?
                val trimmedState = thirdValue as MutableState<*>
                val lastState = fourthValue as MutableState<*>
                function.invoke(
                    firstState.value as String?,
                    secondState.value as String?,
                    (trimmedState.value as String).trim(),
                    lastState.value as String?,
                    value,
                )
            }
            else -> {
                val scope = target as CoroutineScope
                val secretsStore = thirdValue as SecretsStore
                val secret = fourthValue as SecretMetadata
                val onRetry = fifthValue as Function0<*>
                // `launch` returns at once and the Job is dropped, so the coroutine can only be
                // cancelled through its scope.
                scope.launch(
                    block = `SessionWorkerKt$runSession$3`(secretsStore, secret, onRetry, firstState, secondState, null, 14)
                        as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }
}
