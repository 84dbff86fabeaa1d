/*
 * Acts as a single Function2<Composer, Int, Unit> that keeps its captured values in generic slots
 * and forwards them to one of two composables. The constructor taking LedgerUiState sets classId
 * 0, so invoke replays NotesScreen with the captured arguments. The constructor taking AppTab sets
 * classId 1, so invoke calls ledgerMiniAppLambda36. Each constructor maps arguments to slots in
 * its own way. The matching branch of invoke must therefore read each slot back with the type that
 * constructor stored there.
 */
package com.sytetro.lite.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags

/** Either re-invokes NotesScreen with the captured arguments (classId 0) or renders the content of one app tab (classId 1). */
class NotesScreenLambda34 : Function2<Composer, Int, Unit> {
    /**
     * A slot's meaning depends on classId. In both layouts, value1 is PaddingValues and value2,
     * value10 and value18 are no-argument callbacks. value21 is a one-argument function under
     * classId 0 and a no-argument callback under classId 1.
     */
    val classId: Int; val value0: Any?; val value1: PaddingValues; val value2: () -> Unit; val value3: Any?; val value4: Any?; val value5: Any?; val value6: Any?; val value7: Any?; val value8: Any?; val value9: Any?; val value10: () -> Unit; val value11: Any?; val value12: Any?; val value13: Any?; val value14: Any?; val value15: Any?; val value16: Any?; val value17: Any?; val value18: () -> Unit; val value19: Any?; val value20: Any?; val value21: Function<*>
    /**
     * This constructor does not fill slots in argument order. The model goes to value3 and the
     * sync to value4, while the first callback takes value2. function1 lands in value18, between
     * the launchers held in value17 and value19. Any change here must be matched in the else
     * branch of invoke.
     */
    constructor(tab: AppTab, values: PaddingValues, model: LedgerViewModel, function: () -> Unit, sync: NoteBodySync, state: MutableState<*>, function0: () -> Unit, context: Context, launcher: ManagedActivityResultLauncher<*, *>, launcher0: ManagedActivityResultLauncher<*, *>, launcher1: ManagedActivityResultLauncher<*, *>, launcher2: ManagedActivityResultLauncher<*, *>, launcher3: ManagedActivityResultLauncher<*, *>, launcher4: ManagedActivityResultLauncher<*, *>, launcher5: ManagedActivityResultLauncher<*, *>, launcher6: ManagedActivityResultLauncher<*, *>, launcher7: ManagedActivityResultLauncher<*, *>, launcher8: ManagedActivityResultLauncher<*, *>, launcher9: ManagedActivityResultLauncher<*, *>, launcher10: ManagedActivityResultLauncher<*, *>, function1: () -> Unit, function2: () -> Unit) { classId = 1; value0 = tab; value1 = values; value3 = model; value2 = function; value4 = sync; value5 = state; value10 = function0; value6 = context; value7 = launcher; value8 = launcher0; value9 = launcher1; value11 = launcher2; value12 = launcher3; value13 = launcher4; value14 = launcher5; value15 = launcher6; value16 = launcher7; value17 = launcher8; value19 = launcher9; value20 = launcher10; value18 = function1; value21 = function2 }
    /**
     * p1 is the active Composer and p2 is the changed-flags value from the caller.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // Only the NotesScreen constructor sets classId 0, so the else branch always means the tab
        // layout.
        when (classId) {
            // p2 is not forwarded here; NotesScreen receives the flags produced by
            // updateChangedFlags(9) after the Composer. value21 is cast to a one-argument function
            // in this branch, matching what this constructor stored.
            0 -> { val state = value0 as LedgerUiState; val changed = updateChangedFlags(9); NotesScreen(state, value1, value2, value3 as Function1<*, *>, value4 as Function1<*, *>, value5 as Function1<*, *>, value6 as Function1<*, *>, value7 as Function1<*, *>, value8 as Function1<*, *>, value9 as Function1<*, *>, value10, value11 as Function1<*, *>, value12 as Function1<*, *>, value13 as Function1<*, *>, value14 as Function1<*, *>, value15 as Function1<*, *>, value16 as Function1<*, *>, value17 as Function1<*, *>, value18, value19 as Function1<*, *>, value20 as Function1<*, *>, value21 as Function1<*, *>, p1, changed) }
            else -> { ledgerMiniAppLambda36(value0 as AppTab, value1, value3 as LedgerViewModel, value2, value4 as NoteBodySync, value5 as MutableState<*>, value10, value6 as Context, value7 as ManagedActivityResultLauncher<*, *>, value8 as ManagedActivityResultLauncher<*, *>, value9 as ManagedActivityResultLauncher<*, *>, value11 as ManagedActivityResultLauncher<*, *>, value12 as ManagedActivityResultLauncher<*, *>, value13 as ManagedActivityResultLauncher<*, *>, value14 as ManagedActivityResultLauncher<*, *>, value15 as ManagedActivityResultLauncher<*, *>, value16 as ManagedActivityResultLauncher<*, *>, value17 as ManagedActivityResultLauncher<*, *>, value19 as ManagedActivityResultLauncher<*, *>, value20 as ManagedActivityResultLauncher<*, *>, value18, value21 as () -> Unit, p1, p2) }
        }
    }
    /**
     * Stores arguments in value0 through value21 in declaration order. The trailing Int i is not
     * kept in any slot.
     */
    constructor(state: LedgerUiState, values: PaddingValues, function: () -> Unit, function0: Function1<*, *>, function1: Function1<*, *>, function2: Function1<*, *>, function3: Function1<*, *>, function4: Function1<*, *>, function5: Function1<*, *>, function6: Function1<*, *>, function7: () -> Unit, function8: Function1<*, *>, function9: Function1<*, *>, function10: Function1<*, *>, function11: Function1<*, *>, function12: Function1<*, *>, function13: Function1<*, *>, function14: Function1<*, *>, function15: () -> Unit, function16: Function1<*, *>, function17: Function1<*, *>, function18: Function1<*, *>, i: Int) { classId = 0; value0 = state; value1 = values; value2 = function; value3 = function0; value4 = function1; value5 = function2; value6 = function3; value7 = function4; value8 = function5; value9 = function6; value10 = function7; value11 = function8; value12 = function9; value13 = function10; value14 = function11; value15 = function12; value16 = function13; value17 = function14; value18 = function15; value19 = function16; value20 = function17; value21 = function18 }
}
