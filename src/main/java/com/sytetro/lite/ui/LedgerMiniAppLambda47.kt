/*
 * Supplies the content for one app tab inside a saved-state holder. Given the tab and the
 * composer, it builds a notes screen content object from the tab plus every captured value, wraps
 * it as a remembered composable lambda, and hands it to the holder under the tab's name. The tab's
 * ordinal decides whether the tab argument counts as changed, and when the composer reports
 * nothing to redo, the group is skipped. All captured values, including the twelve result
 * launchers and the note callbacks, are passed to the screen content unchanged.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateHolderImpl

class LedgerMiniAppLambda47(
    saveableStateHolderImpl: SaveableStateHolderImpl,
    @JvmField val paddingValues: PaddingValues,
    @JvmField val viewModel: LedgerViewModel,
    @JvmField val onOpenFilter: () -> Unit,
    @JvmField val noteBodySync: NoteBodySync,
    @JvmField val pendingState: MutableState<Any?>,
    @JvmField val onCloseSheet: () -> Unit,
    @JvmField val context: Context,
    @JvmField val launcher0: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher1: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher2: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher3: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher4: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher5: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher6: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher7: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher8: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher9: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher10: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher11: ManagedActivityResultLauncher<*, *>,
    @JvmField val onSaveNote: () -> Unit,
    @JvmField val onDeleteNote: () -> Unit
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Held under the interface type so SaveableStateProvider is called through
     * SaveableStateHolder.
     */
    @JvmField
    val saveableStateHolder: SaveableStateHolder = saveableStateHolderImpl

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // The first argument is never read; only the tab, composer and change mask are used.
        val tab = p2 as AppTab
        val composer = p3 as ComposerImpl
        var changed = p4 as Int
        // Zero in bits 0x30 means the caller gave no change state for the tab, so its ordinal is
        // compared: 0x20 marks changed, 0x10 marks same.
        if ((changed and 0x30) == 0) {
            changed = changed or (if (composer.changed(tab.ordinal)) 0x20 else 0x10)
        }

        // Example: a mask of 0x80 with the same ordinal becomes 0x90, which matches after masking,
        // so the composer may skip; a new ordinal gives 0xA0, masked to 0x80, so the content is
        // rebuilt.
        if (composer.shouldExecute(changed and 0x01, (changed and 0x91) != 0x90)) {
            // A new content object is made each time the body runs, so it captures the current tab
            // and padding.
            val content = NotesScreenLambda34(tab, paddingValues, viewModel, onOpenFilter, noteBodySync, pendingState, onCloseSheet, context, launcher0, launcher1, launcher2, launcher3, launcher4, launcher5, launcher6, launcher7, launcher8, launcher9, launcher10, launcher11, onSaveNote, onDeleteNote)
            // Keeps one wrapper for this call site across recompositions while its body is updated
            // to the content just built.
            val composableContent = rememberComposableLambda(1651442112, content, composer)
            // Each tab keeps its own saved state, keyed by the tab's name
            saveableStateHolder.SaveableStateProvider(tab.name, composableContent, composer, 0x30)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
