/*
 * Composable content that casts one captured value according to switching_field and draws from it.
 * It can draw a rollup record card's text, a one-line receipt summary, a month header, a reference
 * field type label with a drop-down arrow, or the notes section switch. Nothing is remembered
 * between calls, so every recomposition rebuilds the text from captured.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.YearMonth
import java.util.Locale

/**
 * Modes 0–4 are composable content. The cancellation and lock-release handlers that shared this
 * class are kotlinx.coroutines' own (Mutex and Semaphore internals), so they are not repeated here.
 */
@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda3(
    @JvmField val captured: Any?,
    @JvmField val switching_field: Int,
) {

    @Composable
    operator fun invoke() {
        // Each branch's cast must match what the caller captured for that mode; a mismatch throws
        // ClassCastException during composition.
        when (switching_field) {
            0 -> {
                // Content of a rollup record card: title, period and a clipped overview.
                val snapshot = captured as RollupSnapshot
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(snapshot.title, style = MaterialTheme.typography.titleMedium)
                    Text(
                        formatRollupPeriod(snapshot),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Four lines with an ellipsis cut long overviews, so each record card shows at
                    // most four lines of it.
                    Text(
                        snapshot.overview,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            1 -> {
                val draft = captured as ReceiptScanDraftUi
                val merchantText = draft.merchantText
                // A blank merchant or amount falls back to placeholder text, but the date is shown
                // as is. For example, merchant "  ", date "D" and amount "" give "Receipt · D ·
                // $0.00".
                val merchant = if (merchantText.isBlank()) "Receipt" else merchantText
                val dateText = draft.dateText
                val amountText = draft.amountText
                val amount = if (amountText.isBlank()) "0.00" else amountText
                // The dollar sign is fixed text placed before the amount.
                Text(merchant + " \u00b7 " + dateText + " \u00b7 \$" + amount)
            }
            2 -> {
                val month = captured as YearMonth
                // Icon, Spacer and Text are emitted without a layout of their own, so they are
                // arranged by the caller's enclosing layout. The width Spacer puts 8 dp between
                // icon and text.
                Icon(Icons.Filled.CalendarMonth, null, Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(LedgerDates.month(month), style = MaterialTheme.typography.titleMedium)
            }
            3 -> {
                val type = captured as ReferenceFieldType
                // Locale.ROOT keeps the case mapping the same whatever the device language is, for
                // example avoiding Turkish dotless i.
                val locale = Locale.ROOT
                // Title-case the enum name, e.g. "DATE" becomes "Date".
                var typeLabel = type.name.lowercase(locale)
                // The length check skips an empty name, where typeLabel[0] would throw.
                if (typeLabel.length > 0) {
                    typeLabel = typeLabel[0].toString().uppercase(locale) + typeLabel.substring(1)
                }
                Text("Type: " + typeLabel)
                Icon(Icons.Filled.ArrowDropDown, null)
            }
            else -> {
                val onSectionChange = captured as Function1<Any?, Any?>
                // This mode always passes FORMS as the section; only the callback comes from
                // captured.
                NotesSectionSwitch(NotesSection.FORMS, onSectionChange)
            }
        }
    }
}
