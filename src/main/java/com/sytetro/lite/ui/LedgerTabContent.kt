/*
 * Renders the scaffold body inside an AnimatedContent keyed on state.value.selectedTab, so
 * changing the selected tab animates from the old page to the new one. A saveable state holder
 * remembered here is passed to LedgerTabPageLambda along with the inner padding, the view model,
 * the callbacks, the context and the twelve activity result launchers. When the changed flags show
 * nothing to do, the whole body is skipped.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolderKt
import kotlin.time.`InstantKt$$ExternalSyntheticLambda0`

// Scaffold body: animates between the pages of the selected tab.
@Suppress("UNCHECKED_CAST")
class LedgerTabContent(
    private val state: MutableState<LedgerUiState>,
    private val model: LedgerViewModel,
    private val onOpen: () -> Unit,
    private val sync: NoteBodySync,
    private val onBack: () -> Unit,
    private val context: Context,
    private val launcher1: ManagedActivityResultLauncher<*, *>,
    private val launcher2: ManagedActivityResultLauncher<*, *>,
    private val launcher3: ManagedActivityResultLauncher<*, *>,
    private val launcher4: ManagedActivityResultLauncher<*, *>,
    private val launcher5: ManagedActivityResultLauncher<*, *>,
    private val launcher6: ManagedActivityResultLauncher<*, *>,
    private val launcher7: ManagedActivityResultLauncher<*, *>,
    private val launcher8: ManagedActivityResultLauncher<*, *>,
    private val launcher9: ManagedActivityResultLauncher<*, *>,
    private val launcher10: ManagedActivityResultLauncher<*, *>,
    private val launcher11: ManagedActivityResultLauncher<*, *>,
    private val launcher12: ManagedActivityResultLauncher<*, *>,
    private val onSave: () -> Unit,
    private val onDiscard: () -> Unit,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override operator fun invoke(innerPadding: PaddingValues, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        var intValue = changed
        // If the caller did not report whether innerPadding changed, it is compared here and
        // recorded as 4 for changed or 2 for unchanged.
        if ((intValue and 6) == 0) {
            intValue = intValue or (if (impl.changed(innerPadding)) 4 else 2)
        }
        if (impl.shouldExecute(intValue and 1, (intValue and 0x13) != 18)) {
            val stateHolder = SaveableStateHolderKt.rememberSaveableStateHolder(impl)
            val selectedTab = state.value.selectedTab
            val element = SizeKt.FillWholeMaxSize
            var transitionSpec = impl.rememberedValue()
            // The transition spec is remembered with no key, so it is built once on first
            // composition and reused on every later pass.
            if (transitionSpec === Composer.Empty) {
                transitionSpec = `InstantKt$$ExternalSyntheticLambda0`(1)
                impl.updateRememberedValue(transitionSpec)
            }
            // A new page lambda is created on each pass; rememberComposableLambda keeps one
            // composable per key and runs the latest lambda.
            val lambda = LedgerTabPageLambda(
                stateHolder,
                innerPadding,
                model,
                onOpen,
                sync,
                state,
                onBack,
                context,
                launcher1,
                launcher2,
                launcher3,
                launcher4,
                launcher5,
                launcher6,
                launcher7,
                launcher8,
                launcher9,
                launcher10,
                launcher11,
                launcher12,
                onSave,
                onDiscard,
            )
            // AnimatedContent fills the whole available size, carries the label "tab" and gives
            // each target tab to the page lambda to render.
            AnimatedContentKt.AnimatedContent(
                selectedTab,
                element,
                transitionSpec as Function1<Any?, Any?>,
                null,
                "tab",
                null,
                Utils_jvmKt.rememberComposableLambda(-1177848191, lambda, impl),
                impl,
                1597872,
            )
        } else {
            impl.skipToGroupEnd()
        }
    }
}
