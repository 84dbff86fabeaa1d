/*
 * Composes three pieces of the ledger screen from one callable, with the kind field picking the
 * piece. Each branch reads the current LedgerUiState from the shared state holder and hands view
 * model methods to the child composable as callbacks. Those callbacks are cached in the composer's
 * remembered slots. They are rebuilt only when the model instance changes or the slot still holds
 * Composer.Empty, so later recompositions pass children the same function objects. When the
 * changed flags show nothing to do, a branch skips to its group end instead of composing.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda1`

// Kind 0: ask activity bar, kind 1: initial setup banner, otherwise: navigation bar items.
@Suppress("UNCHECKED_CAST")
class LedgerBarContent(
    private val model: LedgerViewModel,
    private val state: MutableState<LedgerUiState>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The arguments follow the composable lambda shape: o is the receiver scope, o1 the composer
     * and o2 the changed flags. Only the navigation branch reads o.
     */
    override operator fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (kind) {
            0 -> {
                val impl = o1 as ComposerImpl
                val intValue = o2 as Int
                // shouldExecute decides from the changed flags whether this group must run; when
                // it returns false, the else branch skips the whole group.
                if (impl.shouldExecute(intValue and 1, (intValue and 0x11) != 16)) {
                    val value = state.value
                    val changedInstance = impl.changedInstance(model)
                    var onStop = impl.rememberedValue()
                    // The stop callback is rebuilt when a different model instance arrives, or on
                    // first composition while the slot is still empty.
                    if (changedInstance || onStop === Composer.Empty) {
                        val reference = model::stopAsk
                        impl.updateRememberedValue(reference)
                        onStop = reference
                    }
                    AskActivityBar(value, onStop as () -> Unit, impl, 8)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val impl = o1 as ComposerImpl
                val intValue = o2 as Int
                if (impl.shouldExecute(intValue and 1, (intValue and 0x11) != 16)) {
                    val value = state.value
                    val changedInstance = impl.changedInstance(model)
                    var onOpenOpenAi = impl.rememberedValue()
                    val empty = Composer.Empty
                    if (changedInstance || onOpenOpenAi === empty) {
                        val reference = model::openAiSettings
                        impl.updateRememberedValue(reference)
                        onOpenOpenAi = reference
                    }
                    val onOpen = onOpenOpenAi as () -> Unit
                    // This second remembered slot must be read after the first on every pass,
                    // because remembered values are consumed in call order.
                    val changedInstance1 = impl.changedInstance(model)
                    var onRetry = impl.rememberedValue()
                    if (changedInstance1 || onRetry === empty) {
                        val reference = model::retryModelProvisioning
                        impl.updateRememberedValue(reference)
                        onRetry = reference
                    }
                    InitialSetupBanner(value, onOpen, onRetry as () -> Unit, impl, 8)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val scope = o as RowScope
                val impl = o1 as ComposerImpl
                var intValue = o2 as Int
                // When the caller left these flag bits unset, the composer compares the RowScope
                // itself and records 4 for changed or 2 for unchanged.
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (impl.changed(scope)) 4 else 2)
                }
                if (impl.shouldExecute(intValue and 1, (intValue and 0x13) != 18)) {
                    for (tab in topLevelNavigationTabs) {
                        val askTab = AppTab.ASK
                        // Only the ASK tab can show the asking or unseen-answer markers; for any
                        // other tab both flags are false whatever the state holds.
                        val isAsking = tab == askTab && askIsActive(state.value)
                        val hasUnseenAnswer = tab == askTab && state.value.askCompletedUnseen
                        val selected = state.value.selectedTab == tab
                        // Non-short-circuit or makes both comparisons run on every pass, which
                        // keeps the composer's slot reads in a fixed order. A tab's click handler
                        // is rebuilt when the model or that tab's ordinal changes.
                        val changed = impl.changedInstance(model) or impl.changed(tab.ordinal)
                        var onClick = impl.rememberedValue()
                        if (changed || onClick === Composer.Empty) {
                            onClick = AskScreenModelLambda(22, model, tab)
                            impl.updateRememberedValue(onClick)
                        }
                        NavigationBarKt.NavigationBarItem(
                            scope,
                            selected,
                            onClick as () -> Unit,
                            Utils_jvmKt.rememberComposableLambda(
                                1325428430,
                                NavigationTabIconLambda(tab, isAsking, hasUnseenAnswer),
                                impl,
                            ),
                            null,
                            false,
                            Utils_jvmKt.rememberComposableLambda(
                                1045937899,
                                `StringsKt__StringsKt$$ExternalSyntheticLambda1`(tab, 15),
                                impl,
                            ),
                            false,
                            null,
                            impl,
                            (intValue and 0xe) or 0x180c00,
                        )
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
