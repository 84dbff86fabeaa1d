package com.sytetro.lite.widget

import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuickCaptureWidget : GlanceAppWidget() {

  companion object {
    // Responsive sizes for the compact and expanded layouts.
    val COMPACT_SIZE = DpSize(180.dp, 110.dp)
    // Minimum width for the expanded layout.
    const val EXPANDED_MIN_WIDTH = 220f
    val EXPANDED_SIZE = DpSize(300.dp, 110.dp)
  }

  /**
   * Glance composes the content once per size listed here.
   */
  override val sizeMode = SizeMode.Responsive(setOf(COMPACT_SIZE, EXPANDED_SIZE))

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    // State is written before provideContent, so the first composition already reads the fresh
    // snapshot.
    refreshState(context, id)
    provideContent { QuickCaptureContent() }
  }

  suspend fun refreshState(context: Context, id: GlanceId) {
    // The time is taken once, before the IO load, so onAction compares against a single fixed
    // timestamp.
    val now = System.currentTimeMillis()
    val snapshot = withContext(Dispatchers.IO) { QuickCaptureData.loadSnapshot(context) }
    updateAppWidgetState(context, id) { prefs ->
      QuickCaptureUi.onAction(snapshot, now)(prefs)
    }
  }
}
