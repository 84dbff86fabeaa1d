/*
 * Builds the Quick Capture home-screen widget with Glance, and the layouts here draw everything
 * from that widget instance's preferences state. Before content is set, refreshState loads a data
 * snapshot on the IO dispatcher and writes it into the instance's preferences through
 * QuickCaptureUi.onAction, so the composables only read keys defined on QuickCaptureState. The
 * compact layout shows today's total, opens MainActivity on tap and can show an undo row. The
 * expanded layout adds the amount pad, the category buttons and Save. Taps reach
 * SelectCategoryAction, SaveExpenseAction and UndoSaveAction, with the values they need carried as
 * action parameters.
 */
package com.sytetro.lite.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.Money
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
   * With Responsive mode, Glance composes the content once for each listed size, and the host
   * shows the variant that best fits the widget's current bounds.
   */
  override val sizeMode = SizeMode.Responsive(setOf(COMPACT_SIZE, EXPANDED_SIZE))

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    // State is refreshed before provideContent, so the first composition already reads the current
    // totals instead of stale or empty preferences.
    refreshState(context, id)
    provideContent { QuickCaptureContent() }
  }

  /**
   * Writes only to the preferences of the given widget id. QuickCaptureUi.onAction(snapshot, now)
   * returns a function, and that function is applied to the mutable preferences inside
   * updateAppWidgetState.
   */
  suspend fun refreshState(context: Context, id: GlanceId) {
    // The clock is read once, before the IO load, and that single value is what onAction receives
    // for this refresh.
    val now = System.currentTimeMillis()
    val snapshot = withContext(Dispatchers.IO) { QuickCaptureData.loadSnapshot(context) }
    updateAppWidgetState(context, id) { prefs ->
      QuickCaptureUi.onAction(snapshot, now)(prefs)
    }
  }
}

/**
 * Lays out four rows of three key labels. The last row holds the decimal point, zero and the
 * erase-to-the-left (backspace) symbol.
 */
val PAD_ROWS = listOf(
    listOf("1", "2", "3"),
    listOf("4", "5", "6"),
    listOf("7", "8", "9"),
    listOf(".", "0", "\u232B"),
)

/**
 * Missing keys fall back to 0 cents for the total and -1 for the pending id, and -1 keeps the undo
 * row hidden.
 */
@Composable
fun CompactContent(prefs: MutablePreferences) {
    val todayTotal = prefs[QuickCaptureState.TodayTotalCents] ?: 0L
    val pendingId = prefs[QuickCaptureState.PendingExpenseId] ?: -1L

    Column(
        modifier = GlanceModifier.fillMaxSize()
            .appWidgetBackground()
            .cornerRadius(16.dp)
            .padding(8.dp),
        verticalAlignment = Alignment.Vertical.CenterVertically,
        horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
    ) {
        // Only this inner header column is clickable. That way a tap on the Undo button below runs
        // its own callback instead of launching MainActivity.
        Column(
            modifier = GlanceModifier.clickable(actionStartActivity<MainActivity>()),
            horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
        ) {
            Text(
                text = "Today: ${formatWidgetMoney(todayTotal)}",
                style = TextStyle(
                    color = QuickCaptureGlanceColors.onBackground,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                ),
                maxLines = 1,
            )
            Text(
                text = "Tap when you spend",
                style = TextStyle(
                    color = QuickCaptureGlanceColors.onSurfaceVariant,
                    fontSize = 11.sp,
                ),
                maxLines = 1,
            )
        }

        // Treats any id that is zero or negative, including the -1 default, as "nothing pending".
        if (pendingId > 0) {
            val label = prefs[QuickCaptureState.PendingExpenseLabel] ?: ""
            // A missing expiry is passed on as 0 rather than skipping the row.
            val expiry = prefs[QuickCaptureState.PendingExpenseExpiryMs] ?: 0L
            PendingUndoRow(label = label, expenseId = pendingId, expiryMs = expiry)
        }
    }
}

@Composable
fun ExpandedContent(prefs: MutablePreferences) {
    val todayTotal = prefs[QuickCaptureState.TodayTotalCents] ?: 0L
    val amountText = prefs[QuickCaptureState.AmountText] ?: ""
    // Turns the stored, possibly absent, encoded value into category entries that each carry an id
    // and a name.
    val topCategories = QuickCaptureState.decodeTopCategories(prefs[QuickCaptureState.TopCategories])
    // The -1 default matches no entry unless some category really has id -1, so Save stays
    // disabled until a category is picked.
    val selectedId = prefs[QuickCaptureState.SelectedCategoryId] ?: -1L
    val pendingId = prefs[QuickCaptureState.PendingExpenseId] ?: -1L

    Column(
        modifier = GlanceModifier.fillMaxSize()
            .appWidgetBackground()
            .cornerRadius(16.dp)
            .padding(8.dp),
        horizontalAlignment = Alignment.Horizontal.Start,
        verticalAlignment = Alignment.Vertical.Top,
    ) {
        // Today total header
        Row(verticalAlignment = Alignment.Vertical.CenterVertically) {
            Text(
                text = "Today: ${formatWidgetMoney(todayTotal)}",
                style = TextStyle(
                    color = QuickCaptureGlanceColors.onBackground,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
        }

        // Pending undo
        if (pendingId > 0) {
            val label = prefs[QuickCaptureState.PendingExpenseLabel] ?: ""
            val expiry = prefs[QuickCaptureState.PendingExpenseExpiryMs] ?: 0L
            PendingUndoRow(label = label, expenseId = pendingId, expiryMs = expiry)
        }

        // Amount display
        Row(modifier = GlanceModifier.defaultWeight().fillMaxWidth()) {
            Column(
                modifier = GlanceModifier.defaultWeight().padding(end = 4.dp),
                verticalAlignment = Alignment.Vertical.CenterVertically,
            ) {
                // The typed amount above the keypad that edits it.
                AmountPad(amountText)
            }

            // Category column
            Column(modifier = GlanceModifier.defaultWeight().padding(start = 4.dp)) {
                // Up to five categories plus a trailing "More" slot, two per row
                (topCategories.take(5) + null).chunked(2).forEach { row ->
                    Row(modifier = GlanceModifier.fillMaxWidth()) {
                        // Here null marks the "More" slot. With three categories the list [a, b,
                        // c, null] splits into rows [a, b] and [c, More]. With none, the single
                        // row is just More. With seven categories, only the first five are shown.
                        row.forEach { btn ->
                            if (btn == null) {
                                // Opens QuickCaptureSheetActivity without passing any parameters.
                                Button(
                                    text = "More",
                                    onClick = actionStartActivity<QuickCaptureSheetActivity>(),
                                    modifier = GlanceModifier.defaultWeight().padding(2.dp),
                                    style = TextStyle(fontSize = 11.sp),
                                    maxLines = 1,
                                )
                            } else {
                                // The button for the stored selection gets the primaryContainer
                                // colors, and all other buttons use the default button colors.
                                val isSelected = btn.id == selectedId
                                // The category id travels as an action parameter, so the callback
                                // gets the id that was rendered and does not look it up again.
                                Button(
                                    text = btn.name,
                                    onClick = actionRunCallback<SelectCategoryAction>(
                                        actionParametersOf(
                                            SelectCategoryAction.CategoryIdKey to btn.id,
                                        ),
                                    ),
                                    modifier = GlanceModifier.defaultWeight().padding(2.dp),
                                    style = TextStyle(fontSize = 11.sp),
                                    colors = if (isSelected)
                                        ButtonDefaults.buttonColors(
                                            backgroundColor = QuickCaptureGlanceColors.primaryContainer,
                                            contentColor = QuickCaptureGlanceColors.onPrimaryContainer,
                                        )
                                    else
                                        ButtonDefaults.buttonColors(),
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                }

                // Spacer + Save button
                Spacer(GlanceModifier.defaultWeight())
                // The amount text and the selected id are fixed into the click parameters when the
                // layout is composed. Save therefore submits what was last rendered. It is enabled
                // only for a non-blank amount and a selection found among the decoded categories.
                // For example, "12.5" with selectedId 7 and category ids {3, 7} enables it, while
                // selectedId -1 or a blank amount disables it.
                Button(
                    text = "Save",
                    onClick = actionRunCallback<SaveExpenseAction>(
                        actionParametersOf(
                            SaveExpenseAction.AmountTextKey to amountText,
                            SaveExpenseAction.CategoryIdKey to selectedId,
                        ),
                    ),
                    modifier = GlanceModifier.fillMaxWidth().padding(top = 4.dp),
                    style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = QuickCaptureGlanceColors.primary,
                        contentColor = QuickCaptureGlanceColors.onPrimary,
                    ),
                    enabled = amountText.isNotBlank() && topCategories.any { it.id == selectedId },
                )
            }
        }
    }
}

/**
 * Shows "Saved" followed by the label. It also hands both the expense id and the expiry time to
 * UndoSaveAction as click parameters, so the callback receives the values that were on screen.
 */
@Composable
fun PendingUndoRow(label: String, expenseId: Long, expiryMs: Long) {
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(top = 4.dp),
        verticalAlignment = Alignment.Vertical.CenterVertically,
    ) {
        Text(
            text = "Saved $label",
            style = TextStyle(
                color = QuickCaptureGlanceColors.onSurfaceVariant,
                fontSize = 11.sp,
            ),
            modifier = GlanceModifier.defaultWeight(),
            maxLines = 1,
        )
        Button(
            text = "Undo",
            onClick = actionRunCallback<UndoSaveAction>(
                actionParametersOf(
                    UndoSaveAction.ExpenseIdKey to expenseId,
                    UndoSaveAction.ExpiryMsKey to expiryMs,
                ),
            ),
            style = TextStyle(fontSize = 11.sp),
            maxLines = 1,
        )
    }
}

/**
 * Puts the minus sign before the dollar sign and formats only the absolute value. For example,
 * -1250 becomes "-$" followed by Money.formatPlain(1250), and 0 gets no sign.
 */
fun formatWidgetMoney(cents: Long): String {
    val sign = if (cents < 0) "-" else ""
    val abs = kotlin.math.abs(cents)
    return "$sign\$${Money.formatPlain(abs)}"
}
