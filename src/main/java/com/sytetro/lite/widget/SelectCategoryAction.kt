package com.sytetro.lite.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/**
 * Handles tapping a category button in the QuickCapture widget: reads the tapped
 * category's id from [CategoryIdKey], stores it as
 * [QuickCaptureState.SelectedCategoryId] and redraws the widget.
 */
internal class SelectCategoryAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A tap that carries no category id returns here, leaving the stored selection and the
        // widget unchanged.
        val categoryId = parameters[CategoryIdKey] ?: return
        updateAppWidgetState(context, glanceId) { prefs ->
            prefs[QuickCaptureState.SelectedCategoryId] = categoryId
        }
        // State is written first so that this redraw renders the newly selected category.
        QuickCaptureWidget().update(context, glanceId)
    }

    companion object {
        /** Carries the tapped category's id. */
        val CategoryIdKey = ActionParameters.Key<Long>("category_id")
    }
}
