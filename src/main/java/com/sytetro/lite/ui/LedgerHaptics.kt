/*
 * Maps tick, confirm and reject onto a View's haptic feedback. Each action picks a newer constant
 * on newer API levels and an older one below that. rememberLedgerHaptics builds one instance for
 * the current host view.
 */
package com.sytetro.lite.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

class LedgerHaptics(private val view: View) {
    /**
     * SEGMENT_TICK needs API 34, and CONFIRM and REJECT need API 30. Older devices fall back to
     * CLOCK_TICK, KEYBOARD_TAP and LONG_PRESS.
     */
    fun tick() { view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) HapticFeedbackConstants.SEGMENT_TICK else HapticFeedbackConstants.CLOCK_TICK) }
    fun confirm() { view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.KEYBOARD_TAP) }
    fun reject() { view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS) }
}

/** One LedgerHaptics per host view, kept across recompositions. */
@Composable
fun rememberLedgerHaptics(): LedgerHaptics {
    val view = LocalView.current
    return remember(view) { LedgerHaptics(view) }
}
