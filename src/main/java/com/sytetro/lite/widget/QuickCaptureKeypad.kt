/*
 * Draws the expanded widget's typed amount above a grid of pad keys. The amount shown is whatever
 * value the caller passes in, so the pad keeps no state of its own. Each key is a Glance button
 * whose tap runs PressPadKeyAction as a callback, with the key's label as its parameter.
 */
package com.sytetro.lite.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Button
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/** The typed amount and the numeric pad below it (the expanded widget's left column). */
@Composable
fun AmountPad(value: String) {
    Column {
        // An empty value shows as $0.00. The text is held to one line so a long amount keeps its
        // height.
        Text(
            "\$${value.ifEmpty { "0.00" }}",
            modifier =
                GlanceModifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
            style =
                TextStyle(
                    color = QuickCaptureGlanceColors.onBackground,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                ),
            maxLines = 1,
        )
        PAD_ROWS.forEach { row ->
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
            ) {
                row.forEach { spec ->
                    if (spec == null) {
                        // A null entry becomes an empty spacer with the same weight as a key, so
                        // the keys in every row line up in equal columns.
                        androidx.glance.layout.Spacer(
                            modifier = GlanceModifier.defaultWeight(),
                        )
                    } else {
                        PadKey(spec, GlanceModifier.defaultWeight())
                    }
                }
            }
        }
    }
}

/** One press-pad key button. */
@Composable
fun PadKey(key: String, modifier: GlanceModifier) {
    // The label doubles as the callback parameter, so the action tells keys apart by their text
    // alone.
    Button(
        key,
        actionRunCallback<PressPadKeyAction>(actionParametersOf(PressPadKeyAction.KeyLabel to key)),
        modifier = modifier.padding(2.dp),
        style = TextStyle(fontSize = 14.sp),
        maxLines = 1,
    )
}
