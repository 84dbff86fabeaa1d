package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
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
    val rollup: RollupSnapshot,
    val onEvent30: Function1<*, *>,
) : Function4<AnimatedContentScope, NotesSection, Composer, Int, Unit> {
    /**
     * p4 carries the caller's change bits for the parameters.
     */
    override fun invoke(scope: AnimatedContentScope, section: NotesSection, composer: Composer, p4: Int) {
        var flags = p4
        // When bits 16 and 32 are both clear, the caller didn't know whether section changed. Its
        // ordinal is compared here, setting 32 if it changed and 16 if not.
        if ((flags and 48) == 0) {
            flags = flags or if (composer.changed(section.ordinal)) 32 else 16
        }
        // Skipping is possible only when flags and 0x91 equal 144, meaning section unchanged (16),
        // bit 128 set and bit 1 clear.
        if (!composer.shouldExecute(flags and 1, (flags and 0x91) != 144)) {
            composer.skipToGroupEnd(); return
        }
        // Only SUMMARIES shows the generated layer; every other section shows created documents.
        val documentLayer = if (section == NotesSection.SUMMARIES) NotesDocumentLayer.GENERATED else NotesDocumentLayer.CREATED
        val listMode = if (section == NotesSection.CALENDAR) NotesViewMode.CALENDAR else NotesViewMode.LIST
        // The non-short-circuit `or` makes every changed() call run on every composition. Each
        // call records its value in a slot, and skipping some would shift the slots read later.
        val invalid = composer.changed(documentLayer.ordinal) or
            composer.changedInstance(state) or
            composer.changed(onAction1) or
            composer.changed(onEvent2) or
            composer.changed(onEvent3) or
            composer.changed(onEvent4) or
            composer.changed(onEvent5) or
            composer.changed(onEvent6) or
            composer.changed(onAction7) or
            composer.changed(listMode.ordinal) or
            composer.changedInstance(month) or
            composer.changedInstance(dayTotals) or
            composer.changedInstance(selectedDate) or
            composer.changed(onEvent11) or
            composer.changed(onEvent12) or
            composer.changedInstance(items13) or
            composer.changedInstance(items14) or
            composer.changed(onEvent15) or
            composer.changed(onEvent16) or
            composer.changed(onEvent17) or
            composer.changed(onEvent18) or
            composer.changedInstance(items19) or
            composer.changed(onAction20) or
            composer.changedInstance(items21) or
            composer.changedInstance(counts22) or
            composer.changedInstance(items23) or
            composer.changed(onEvent24) or
            composer.changed(onEvent25) or
            composer.changed(onEvent26) or
            composer.changedInstance(items27) or
            composer.changed(onEvent28) or
            composer.changedInstance(rollup) or
            composer.changed(onEvent30)
        var content = composer.rememberedValue()
        // The item builder is rebuilt on first composition or when any input differs. Otherwise
        // the same remembered instance is handed to LazyColumn.
        if (invalid || content === Composer.Empty) {
            // Arguments here follow the constructor's order, not the order of the checks above.
            content = NotesScreenLambda35(documentLayer, state, listMode, items13, items19, items21, rollup, items27, onAction1, onEvent2, onEvent3, onEvent4, onEvent5, onEvent6, onAction7, month, dayTotals, selectedDate, onEvent11, onEvent12, items14, onEvent15, onEvent16, onEvent17, onEvent18, onAction20, counts22, items23, onEvent24, onEvent25, onEvent26, onEvent28, onEvent30)
            composer.updateRememberedValue(content)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content as LazyListScope.() -> Unit,
        )
    }
}
