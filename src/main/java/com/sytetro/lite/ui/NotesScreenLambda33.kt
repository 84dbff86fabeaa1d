/*
 * Builds the list body for one notes section inside an AnimatedContent transition. The section
 * chooses a document layer and a view mode. These values and every captured state, list and
 * callback go to NotesLazyContent, which returns an item builder. That builder is remembered
 * against the same inputs and then run inside a full-size LazyColumn.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.LocalDate
import java.time.YearMonth

/** Content of one notes section: a lazy column whose item builder is remembered per captured values. */
class NotesScreenLambda33(
    val state: LedgerUiState,
    val onAction1: () -> Unit,
    val onEvent2: Function1<*, *>,
    val onEvent3: Function1<*, *>,
    val onEvent4: Function1<*, *>,
    val onEvent5: Function1<*, *>,
    val onEvent6: Function1<*, *>,
    val onAction7: () -> Unit,
    val month: YearMonth,
    val dayTotals: Map<*, *>,
    val selectedDate: LocalDate,
    val onEvent11: Function1<*, *>,
    val onEvent12: Function1<*, *>,
    val items13: List<*>,
    val items14: List<*>,
    val onEvent15: Function1<*, *>,
    val onEvent16: Function1<*, *>,
    val onEvent17: Function1<*, *>,
    val onEvent18: Function1<*, *>,
    val items19: List<*>,
    val onAction20: () -> Unit,
    val items21: List<*>,
    val counts22: Map<*, *>,
    val items23: List<*>,
    val onEvent24: Function1<*, *>,
    val onEvent25: Function1<*, *>,
    val onEvent26: Function1<*, *>,
    val items27: List<*>,
    val onEvent28: Function1<*, *>,
    val rollup: RollupSnapshot?,
    val onEvent30: Function1<*, *>,
) {
    /**
     * Lists and callbacks arrive with erased types and are cast back to the parameter types
     * NotesLazyContent expects. Because of erasure, these unchecked casts do not verify element or
     * argument types.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, section: NotesSection) {
        // Only SUMMARIES reads generated documents; every other section, CALENDAR included, reads
        // created ones.
        val documentLayer = if (section == NotesSection.SUMMARIES) NotesDocumentLayer.GENERATED else NotesDocumentLayer.CREATED
        // CALENDAR is the only section shown as a calendar, and all others, SUMMARIES included,
        // are lists.
        val listMode = if (section == NotesSection.CALENDAR) NotesViewMode.CALENDAR else NotesViewMode.LIST
        // The item builder is rebuilt on first composition or when any input differs. Otherwise
        // the same remembered instance is handed to LazyColumn. Arguments here follow the
        // builder's order, not the order of the keys.
        val content = remember(
            documentLayer, state, onAction1, onEvent2, onEvent3, onEvent4, onEvent5, onEvent6, onAction7, listMode,
            month, dayTotals, selectedDate, onEvent11, onEvent12, items13, items14, onEvent15, onEvent16, onEvent17,
            onEvent18, items19, onAction20, items21, counts22, items23, onEvent24, onEvent25, onEvent26, items27,
            onEvent28, rollup, onEvent30,
        ) {
            // The result is later called with the LazyListScope of the column below.
            // NotesLazyContent therefore returns a function over that scope instead of emitting UI
            // directly.
            NotesLazyContent(
                documentLayer, state, listMode, items13 as List<com.sytetro.lite.data.NoteWithLabels>,
                items19 as List<com.sytetro.lite.data.NoteWithLabels>, items21 as List<YearMonth>, rollup,
                items27 as List<RollupSnapshot>, onAction1, onEvent2 as (com.sytetro.lite.data.RollupGranularity) -> Unit,
                onEvent3 as (String) -> Unit, onEvent4 as (LocalDate?) -> Unit, onEvent5 as (LocalDate?) -> Unit,
                onEvent6 as (Long) -> Unit, onAction7, month, dayTotals as Map<LocalDate, Int>, selectedDate,
                onEvent11 as (LocalDate) -> Unit, onEvent12 as (YearMonth) -> Unit,
                items14 as List<com.sytetro.lite.data.NoteWithLabels>, onEvent15 as (Any?) -> Unit,
                onEvent16 as (Any?) -> Unit, onEvent17 as (Any?) -> Unit, onEvent18 as (Any?) -> Unit, onAction20,
                counts22 as Map<LocalDate, Int>, items23 as List<RollupSnapshot>, onEvent24 as (Any?) -> Unit,
                onEvent25 as (Any?) -> Unit, onEvent26 as (Any?) -> Unit, onEvent28 as (Any?) -> Unit,
                onEvent30 as (Any?) -> Unit,
            )
        }
        // Padding and spacing between items are fixed here. The items themselves come only from
        // the remembered builder, which runs in the list's own scope.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = { content(this) },
        )
    }
}
