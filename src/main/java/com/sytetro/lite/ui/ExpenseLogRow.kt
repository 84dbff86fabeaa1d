/*
 * Draws one row of the expense log. A weighted column holds the item name and a subtitle, followed
 * by an optional tag for auto-filled lines and the formatted amount at the end. The whole row is
 * the tap target, and with enabled false it ignores taps.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money

/**
 * One saved expense line (ExpenseLogLambda5 draws one per entry): item and set, the optional
 * description, the amount, and an "Auto" tag on auto-filled lines. A tap selects the line.
 */
@Composable
internal fun ExpenseLogRow(model: ExpenseLogUiModel, enabled: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the vertical padding is part of the tap area as well.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all remaining width, which keeps the tag and the amount
        // pinned to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(model.itemName, style = MaterialTheme.typography.bodyMedium)
            // Null and blank parts are dropped before joining with a middle dot. Set "Home" with
            // description "Groceries" gives "Home · Groceries"; with neither, the text is empty.
            Text(
                listOfNotNull(model.setName, model.description?.takeIf { it.isNotBlank() }).joinToString(" \u00b7 "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Auto-filled lines get the tag in addition to the amount.
        if (model.isAutoFilled) {
            Surface(shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.secondaryContainer) {
                ExpenseLogSingletonLambda(16)()
            }
        }
        Text(Money.formatDisplay(model.amountCents), style = MaterialTheme.typography.titleSmall)
    }
}
