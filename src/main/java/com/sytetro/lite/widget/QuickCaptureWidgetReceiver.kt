package com.sytetro.lite.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class QuickCaptureWidgetReceiver : GlanceAppWidgetReceiver() {
  // Receiver work runs on the Default dispatcher.
  @OptIn(ExperimentalGlanceApi::class)
  override val coroutineContext: CoroutineContext = Dispatchers.Default
  override val glanceAppWidget: GlanceAppWidget = QuickCaptureWidget()

  override fun onReceive(context: Context, intent: Intent) {
    // No exception leaves onReceive: cancellation returns quietly, anything else is logged.
    try {
      when (intent.action) {
        // Refresh when the user changes the language in settings
        "android.intent.action.LOCALE_CHANGED",
        "androidx.glance.appwidget.action.DEBUG_UPDATE" -> updateWidgets(context, intent)
        "ACTION_TRIGGER_LAMBDA" -> {
          // These checks run before super.onReceive, so a malformed action intent is logged, not
          // dispatched.
          checkNotNull(intent.getStringExtra("EXTRA_ACTION_KEY")) { "Intent is missing ActionKey extra" }
          // -1 is the default for an absent extra, so it marks a missing id.
          val appWidgetId = intent.getIntExtra("EXTRA_APPWIDGET_ID", -1)
          check(appWidgetId != -1) { "Intent is missing AppWidgetId extra" }
          // The base receiver runs the action callback for this widget.
          super.onReceive(context, intent)
        }
        else -> super.onReceive(context, intent)
      }
    } catch (e: CancellationException) {
      // Cancelled work is ignored.
      return
    } catch (t: Throwable) {
      // Any other failure is logged, not rethrown.
      Log.e("GlanceAppWidget", "Error in Glance App Widget", t)
    }
  }

  /** Updates the instances named in the intent, or all instances of this receiver. */
  private fun updateWidgets(context: Context, intent: Intent) {
    val manager = AppWidgetManager.getInstance(context)
    // Naming this receiver class limits getAppWidgetIds to its own instances.
    val componentName = ComponentName(
      context.packageName,
      javaClass.canonicalName ?: error("no canonical name"),
    )
    // A present id list is used even when empty; onUpdate then receives no ids.
    val appWidgetIds = if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
      // Throws if the extra is present but not an int array; the outer catch logs it.
      intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
    else manager.getAppWidgetIds(componentName)
    onUpdate(context, manager, appWidgetIds)
  }

}
