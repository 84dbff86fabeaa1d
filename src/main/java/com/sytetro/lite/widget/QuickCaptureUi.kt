package com.sytetro.lite.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.glance.LocalSize
import androidx.glance.currentState

/** Writes a loaded snapshot into the widget state. */
internal object QuickCaptureUi {
    fun onAction(snapshot: QuickCaptureData.Snapshot, now: Long): (MutablePreferences) -> Unit = { prefs ->
        prefs[QuickCaptureState.TodayTotalCents] = snapshot.todayTotalCents
        prefs[QuickCaptureState.TopCategories] =
            snapshot.topCategories.joinToString("\u0002") { QuickCaptureState.encodeTopCategory(it) }
        // The undo prompt ends with its window: the finalize worker's redraw lands here after it.
        val expiry = prefs[QuickCaptureState.PendingExpenseExpiryMs] ?: 0L
        if (now >= expiry) {
            prefs.remove(QuickCaptureState.PendingExpenseId)
            prefs.remove(QuickCaptureState.PendingExpenseLabel)
            prefs.remove(QuickCaptureState.PendingExpenseExpiryMs)
        }
    }
}

/** The widget root: the compact layout below [QuickCaptureWidget.EXPANDED_MIN_WIDTH], else the expanded one. */
@Composable
fun QuickCaptureContent() {
    val prefs = currentState<Preferences>().toMutablePreferences()
    if (LocalSize.current.width >= QuickCaptureWidget.EXPANDED_MIN_WIDTH.dp) {
        ExpandedContent(prefs)
    } else {
        CompactContent(prefs)
    }
}

/** Applies one pad key to the typed amount: at most one dot and two decimals; backspace drops the last char. */
internal fun reduceCaptureAmount(prefs: MutablePreferences, key: PadKey) {
    val text = prefs[QuickCaptureState.AmountText] ?: ""
    val dot = text.indexOf('.')
    prefs[QuickCaptureState.AmountText] = when (key) {
        is PadKey.Digit -> if (dot >= 0 && text.length - dot > 2) text else text + key.digit
        is PadKey.Dot -> if (dot >= 0) text else text.ifEmpty { "0" } + "."
        else -> text.dropLast(1)
    }
}
