/*
 * Holds every argument SummarizeScreen needs and, when invoked from a composable, calls
 * SummarizeScreen with them in the same order. The ledger state, the padding values and the many
 * callbacks are captured once at construction and passed on untouched. The instance can therefore
 * be handed around and later called with no arguments, as a stand-alone composable call, without
 * the receiver knowing the screen's parameter list.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/** Recomposes [SummarizeScreen] with the captured arguments. */
class SetupScreenLambda61(
    private val state: LedgerUiState,
    private val values: PaddingValues,
    private val onAction2: (Any?) -> Unit,
    private val onAction3: (Any?) -> Unit,
    private val onAction4: (Any?) -> Unit,
    private val onAction5: (Any?) -> Unit,
    private val onAction6: (Any?) -> Unit,
    private val onAction7: (Any?) -> Unit,
    private val onAction8: (Any?) -> Unit,
    private val action9: () -> Unit,
    private val action10: () -> Unit,
    private val onAction11: (Any?) -> Unit,
    private val onAction12: (Any?) -> Unit,
    private val onAction13: (Any?) -> Unit,
    private val action14: () -> Unit,
    private val action15: () -> Unit,
    private val onAction16: (Any?) -> Unit,
    private val onAction17: (Any?) -> Unit,
    private val onAction18: (Any?) -> Unit,
    private val action19: () -> Unit,
    private val action20: () -> Unit,
    private val action21: () -> Unit,
    private val action22: () -> Unit,
    private val action23: () -> Unit,
    private val onAction24: (Any?) -> Unit,
    private val action25: () -> Unit,
    private val action26: () -> Unit,
    private val action27: () -> Unit,
    private val action28: () -> Unit,
    private val action29: () -> Unit,
    private val action30: () -> Unit,
    private val action31: () -> Unit,
    private val action32: () -> Unit,
    private val action33: () -> Unit,
    private val action34: () -> Unit,
    private val action35: () -> Unit,
    private val action36: () -> Unit,
    private val onAction37: (Any?) -> Unit,
    private val action38: () -> Unit,
    private val action39: () -> Unit,
    private val action40: () -> Unit,
    private val onAction41: (Any?) -> Unit,
    private val onAction42: (Any?) -> Unit,
    private val onAction43: (Any?) -> Unit,
    private val onAction44: (Any?) -> Unit,
    private val onAction45: (Any?) -> Unit,
    private val action46: () -> Unit,
    private val action47: () -> Unit,
    private val onAction48: (Any?) -> Unit,
    private val action49: () -> Unit,
    private val action50: () -> Unit,
    private val onAction51: (Any?) -> Unit,
    private val onAction52: (Any?) -> Unit,
    private val action53: () -> Unit,
    private val onAction54: (Any?) -> Unit,
    changed: Int
) {

    // Because of @Composable, invoke can run only inside another composable function.
    // SummarizeScreen then joins the composition at the caller's position, as if the caller had
    // called it directly.
    @Composable
    operator fun invoke() {
        // The argument order must match SummarizeScreen's parameter list exactly. Most callbacks
        // share the types (Any?) -> Unit or () -> Unit, so two swapped arguments would still
        // compile while wiring the wrong handler to a control. Adding or removing a
        // SummarizeScreen parameter needs a matching constructor field here, placed at the same
        // position.
        return SummarizeScreen(state, values, onAction2, onAction3, onAction4, onAction5, onAction6, onAction7, onAction8, action9, action10, onAction11, onAction12, onAction13, action14, action15, onAction16, onAction17, onAction18, action19, action20, action21, action22, action23, onAction24, action25, action26, action27, action28, action29, action30, action31, action32, action33, action34, action35, action36, onAction37, action38, action39, action40, onAction41, onAction42, onAction43, onAction44, onAction45, action46, action47, onAction48, action49, action50, onAction51, onAction52, action53, onAction54)
    }
}
