/*
 * Turns a tap on a widget pad key into a PadKey, applies it to the stored capture amount through
 * reduceCaptureAmount inside updateAppWidgetState, then redraws the widget so the new amount
 * shows.
 */
package com.sytetro.lite.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/**
 * Handles a tap on one of the quick-capture pad keys. The pressed key is read from the
 * [KeyLabel] action parameter.
 */
class PressPadKeyAction : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val label = parameters[KeyLabel] ?: return
        // A label that is not ".", the escaped symbol or exactly one digit, such as "12" or "a",
        // gives null, and the tap is ignored.
        val key = when {
            label == "." -> PadKey.Dot.INSTANCE
            label == "\u232b" -> PadKey.Backspace.INSTANCE
            label.length == 1 && label[0] in '0'..'9' -> PadKey.Digit(label[0])
            else -> null
        } ?: return
        updateAppWidgetState(context, glanceId) { prefs ->
            reduceCaptureAmount(prefs, key)
        }
        // Saving the state does not redraw the widget, so this call is what makes the new amount
        // appear.
        QuickCaptureWidget().update(context, glanceId)
    }

    companion object {
        val KeyLabel = ActionParameters.Key<String>("key_label")
    }
}
