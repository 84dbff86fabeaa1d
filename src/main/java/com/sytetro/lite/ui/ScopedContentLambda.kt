/*
 * Renders one of several small Compose UI blocks, chosen by switching_field, from the two captured
 * values first and second. It is handed to composables that call their content with a receiver
 * scope, a Composer and an Int of change flags. invoke casts those three arguments, and first and
 * second, to the types its branch expects, so a mismatched pair fails with ClassCastException only
 * when the block is invoked. Each branch first asks the composer whether to run and otherwise
 * skips to the group end. Click callbacks are kept in remembered slots and rebuilt only when the
 * values they capture change.
 */
package com.sytetro.lite.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticLambda0`
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.data.ReferenceModuleWithFields
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.semantic.GeneratedAnswer
import java.time.YearMonth
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda1`

/**
 * Composable content blocks invoked with a receiver scope, the composer and the change flags;
 * [switching_field] selects which block runs.
 */
@Suppress("UNCHECKED_CAST")
class ScopedContentLambda(
    val switching_field: Int,
    val first: Any?,
    val second: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the tag-9 block. The argument order flips, so state lands in first and function lands
     * in second, which is the order branch 9 casts them in.
     */
    constructor(function: Function1<*, *>, state: MutableState<*>) : this(9, state, function)

    /**
     * receiver is the scope the caller passes: a segmented-button row scope for tags 0 and 2, a
     * RowScope for tag 7, and unused elsewhere. values is the active Composer, and obj must be a
     * Number holding the change flags.
     */
    override fun invoke(receiver: Any?, values: Any?, obj: Any?): Any? {
        // Composer.Companion supplies Empty, the value rememberedValue returns for a slot that was
        // never written. Every branch compares against it to decide whether to store a new
        // callback.
        val composer = Composer.Companion
        // Only tags 0 through 12 are matched explicitly; any other value, including negatives,
        // runs the else branch.
        when (this.switching_field) {

            // Draws one segmented button per AskSection entry and marks the one equal to section
            // as selected. Clicking a button calls the captured function with that entry.
            0 -> {
                val section = this.first as AskSection
                val function = this.second as (AskSection) -> Unit
                val scope = receiver as SingleChoiceSegmentedButtonRowScope
                val composer2 = values as Composer
                val changed = (obj as Number).toInt()
                var changedFlags = changed
                // When neither bit under mask 6 is set in the incoming flags, the scope's change
                // state is still open. It is checked here: 4 is or-ed in if the composer reports
                // the scope changed, and 2 if not. Example: changed 0 with an unchanged scope
                // becomes 2.
                if ((changed and 6) == 0) {
                    changedFlags = changed or if (composer2.changed(scope)) 4 else 2
                }
                // The first argument to shouldExecute is false only when the bits under mask 19
                // equal 18; shouldExecute then decides using the lowest bit. Example: flags 18
                // give 18 and 19 = 18, which passes false, while flags 20 give 16, which passes
                // true.
                if (!composer2.shouldExecute((changedFlags and 19) != 18, changedFlags and 1)) {
                    composer2.skipToGroupEnd()
                } else {
                    // rememberedValue reads the next slot on each call, so the loop must visit the
                    // entries in the same order on every composition. Changing the enum's order or
                    // count shifts which slot belongs to which button.
                    AskSection.entries.forEachIndexed { i, sec ->
                        val isSelected = section == sec
                        // The stored click lambda captures function and sec. It is replaced
                        // whenever function changes or this iteration's entry has a different
                        // ordinal than when it was stored.
                        val invalid = composer2.changed(function) or composer2.changed(sec.ordinal)
                        var rememberedValue = composer2.rememberedValue()
                        if (invalid || rememberedValue === composer.Empty) {
                            rememberedValue = { function(sec) }
                            composer2.updateRememberedValue(rememberedValue)
                        }
                        // itemShape gets the index and the entry count, so each button's shape
                        // follows its position in the row. The scope bits under mask 14 are
                        // forwarded as the last flag argument.
                        scope.SegmentedButton(
                            isSelected,
                            rememberedValue as () -> Unit,
                            SegmentedButtonDefaults.itemShape(i, AskSection.entries.size, composer2),
                            null,
                            false,
                            null,
                            null,
                            null,
                            AskScreenKt.askSectionIcon,
                            rememberComposableLambda(-1522833157, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(sec, 2), composer2),
                            composer2,
                            changedFlags and 14
                        )
                    }
                }
            }

            // Shows one chip per citation in answer, in list order, and an empty citations list
            // draws nothing. Each chip gets false as its selected state, so none shows as
            // selected, and clicking it hands that citation to function1.
            1 -> {
                val answer = this.first as GeneratedAnswer
                val function1 = this.second as (Any?) -> Unit
                val composer3 = values as Composer
                val intValue2 = (obj as Number).toInt()
                // These branches have no receiver scope to check, so they compare mask 17 against
                // 16. Flags 16 pass false to shouldExecute, while any other combination, such as 0
                // or 17, passes true.
                if (!composer3.shouldExecute((intValue2 and 17) != 16, intValue2 and 1)) {
                    composer3.skipToGroupEnd()
                } else {
                    for (citation in answer.citations) {
                        // changedInstance compares the citation by identity. An equal but newly
                        // created citation object still rebuilds its click lambda.
                        val invalid2 = composer3.changed(function1) or composer3.changedInstance(citation)
                        var rememberedValue3 = composer3.rememberedValue()
                        if (invalid2 || rememberedValue3 === composer.Empty) {
                            rememberedValue3 = { function1(citation) }
                            composer3.updateRememberedValue(rememberedValue3)
                        }
                        FilterChip(
                            false,
                            rememberedValue3 as () -> Unit,
                            rememberComposableLambda(-1037716665, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(citation, 6), composer3),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            composer3,
                            390,
                            4088
                        )
                    }
                }
            }

            // Mirrors tag 0 for the BudgetSection entries, with its own icon block and its own
            // sequence of remembered slots.
            2 -> {
                val section = this.first as BudgetSection
                val function2 = this.second as (BudgetSection) -> Unit
                val scope3 = receiver as SingleChoiceSegmentedButtonRowScope
                val composer4 = values as Composer
                val intValue3 = (obj as Number).toInt()
                var changedFlags2 = intValue3
                if ((intValue3 and 6) == 0) {
                    changedFlags2 = intValue3 or if (composer4.changed(scope3)) 4 else 2
                }
                if (!composer4.shouldExecute((changedFlags2 and 19) != 18, changedFlags2 and 1)) {
                    composer4.skipToGroupEnd()
                } else {
                    BudgetSection.entries.forEachIndexed { i2, sec2 ->
                        val isSelected2 = sec2 == section
                        val invalid3 = composer4.changed(function2) or composer4.changed(sec2.ordinal)
                        var rememberedValue5 = composer4.rememberedValue()
                        if (invalid3 || rememberedValue5 === composer.Empty) {
                            rememberedValue5 = { function2(sec2) }
                            composer4.updateRememberedValue(rememberedValue5)
                        }
                        scope3.SegmentedButton(
                            isSelected2,
                            rememberedValue5 as () -> Unit,
                            SegmentedButtonDefaults.itemShape(i2, BudgetSection.entries.size, composer4),
                            null,
                            false,
                            null,
                            null,
                            null,
                            AskScreenKt.budgetSectionIcon,
                            rememberComposableLambda(1220919768, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(sec2, 7), composer4),
                            composer4,
                            changedFlags2 and 14
                        )
                    }
                }
            }

            // Draws a single "All categories" row that is selected only when l is null. Any
            // non-null value, even 0, leaves the row unselected.
            3 -> {
                val l = this.first as Long?
                val function3 = this.second as Function2<*, *, *>
                val composer5 = values as Composer
                val intValue4 = (obj as Number).toInt()
                if (!composer5.shouldExecute((intValue4 and 17) != 16, intValue4 and 1)) {
                    composer5.skipToGroupEnd()
                } else {
                    var selected4 = false
                    if (l == null) {
                        selected4 = true
                    }
                    // The click action depends only on function3, so a change to l alone keeps the
                    // stored action and only recomputes the selection.
                    val invalid4 = composer5.changed(function3)
                    var rememberedValue7 = composer5.rememberedValue()
                    if (invalid4 || rememberedValue7 === composer.Empty) {
                        rememberedValue7 = `RoomDatabase$$ExternalSyntheticLambda1`(function3, 8)
                        composer5.updateRememberedValue(rememberedValue7)
                    }
                    AskScreenKt.CategoryPickerRow("All categories", selected4, rememberedValue7 as () -> Unit, composer5, 6)
                }
            }

            // Draws one filter chip per ExpenseLogTypeFilter entry and selects the one equal to
            // filter. Clicking a chip passes its entry to function4. The ordinal check rebuilds a
            // stored callback if its slot ends up paired with a different entry.
            4 -> {
                val filter = this.first as ExpenseLogTypeFilter
                val function4 = this.second as (ExpenseLogTypeFilter) -> Unit
                val composer6 = values as Composer
                val intValue5 = (obj as Number).toInt()
                if (!composer6.shouldExecute((intValue5 and 17) != 16, intValue5 and 1)) {
                    composer6.skipToGroupEnd()
                } else {
                    for (otherFilter in ExpenseLogTypeFilter.entries) {
                        val isSelected3 = filter == otherFilter
                        val invalid5 = composer6.changed(function4) or composer6.changed(otherFilter.ordinal)
                        var rememberedValue9 = composer6.rememberedValue()
                        if (invalid5 || rememberedValue9 === composer.Empty) {
                            rememberedValue9 = { function4(otherFilter) }
                            composer6.updateRememberedValue(rememberedValue9)
                        }
                        FilterChip(
                            isSelected3,
                            rememberedValue9 as () -> Unit,
                            rememberComposableLambda(20691903, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(otherFilter, 11), composer6),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            composer6,
                            384,
                            4088
                        )
                    }
                }
            }

            // Builds the same kind of chip row for the RollupGranularity entries, with granularity
            // as the selection. Adding an entry adds both a chip and a remembered slot.
            5 -> {
                val granularity = this.first as RollupGranularity
                val function5 = this.second as (RollupGranularity) -> Unit
                val composer7 = values as Composer
                val intValue6 = (obj as Number).toInt()
                if (!composer7.shouldExecute((intValue6 and 17) != 16, intValue6 and 1)) {
                    composer7.skipToGroupEnd()
                } else {
                    for (otherGranularity in RollupGranularity.entries) {
                        val isSelected4 = granularity == otherGranularity
                        val invalid6 = composer7.changed(function5) or composer7.changed(otherGranularity.ordinal)
                        var rememberedValue11 = composer7.rememberedValue()
                        if (invalid6 || rememberedValue11 === composer.Empty) {
                            rememberedValue11 = { function5(otherGranularity) }
                            composer7.updateRememberedValue(rememberedValue11)
                        }
                        FilterChip(
                            isSelected4,
                            rememberedValue11 as () -> Unit,
                            rememberComposableLambda(518206766, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(otherGranularity, 17), composer7),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            composer7,
                            384,
                            4088
                        )
                    }
                }
            }

            // Emits a section header whose title depends on mode.
            6 -> {
                val mode = this.first as NotesViewMode
                val monthObject = this.second as YearMonth?
                val composer8 = values as Composer
                val intValue7 = (obj as Number).toInt()
                if (!composer8.shouldExecute((intValue7 and 17) != 16, intValue7 and 1)) {
                    composer8.skipToGroupEnd()
                } else {
                    // LIST mode always shows "Notes" and ignores the month. Any other mode formats
                    // monthObject through LedgerDates.month, so monthObject must be non-null in
                    // that case or the !! throws NullPointerException.
                    val title = if (mode == NotesViewMode.LIST) {
                        "Notes"
                    } else {
                        "Notes in " + LedgerDates.month(monthObject!!)
                    }
                    TagChipsKt.SectionHeader(title, composer8, 0)
                }
            }

            // Builds the content of a row that shows the chosen receipt category label and an
            // arrow that follows expanded.
            7 -> {
                val option = this.first as ReceiptCategoryUiOption?
                val expanded = this.second as MutableState<*>
                val scope8 = receiver as RowScope
                val composer9 = values as Composer
                val intValue8 = (obj as Number).toInt()
                var changedFlags3 = intValue8
                // Applies the same scope-flag check as tag 0, here to the RowScope that supplies
                // weight.
                if ((intValue8 and 6) == 0) {
                    changedFlags3 = intValue8 or if (composer9.changed(scope8)) 4 else 2
                }
                if (!composer9.shouldExecute((changedFlags3 and 19) != 18, changedFlags3 and 1)) {
                    composer9.skipToGroupEnd()
                } else {
                    // A null option shows the placeholder "Choose a category" instead of a label.
                    val label4 = option?.label ?: "Choose a category"
                    // weight(1f, true) makes the text fill the row width left over after the icon,
                    // so the icon stays at the end of the row.
                    Text(
                        label4,
                        with(scope8) { Modifier.weight(1.0f, true) },
                        0L,
                        0L,
                        null,
                        0L,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        composer9,
                        0,
                        3120,
                        120828
                    )
                    // expanded must hold a Boolean. true shows ExpandLess and false shows
                    // ExpandMore; a null or any other type fails the cast.
                    Icon(
                        if (expanded.value as Boolean) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                        null,
                        null,
                        0L,
                        composer9,
                        48,
                        12
                    )
                }
            }

            // Renders a chip whose selected state is the module's pinned flag and whose click runs
            // function6. A second chip is added only for built-in modules.
            8 -> {
                val moduleWithFields = this.first as ReferenceModuleWithFields
                val function6 = this.second as () -> Unit
                val composer10 = values as Composer
                val intValue9 = (obj as Number).toInt()
                if (!composer10.shouldExecute((intValue9 and 17) != 16, intValue9 and 1)) {
                    composer10.skipToGroupEnd()
                } else {
                    FilterChip(
                        moduleWithFields.module.isPinned,
                        function6,
                        rememberComposableLambda(376797017, ReferenceScreenContentLambda(moduleWithFields, 1), composer10),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer10,
                        384,
                        4088
                    )
                    // Each side opens a replace group with its own key. When a module switches
                    // between built-in and not built-in, that part of the slot table is replaced
                    // rather than its slots being misread. The empty group in the else branch
                    // keeps the group structure of both paths parallel.
                    if (moduleWithFields.module.isBuiltIn) {
                        composer10.startReplaceGroup(-1195325500)
                        var style2 = composer10.rememberedValue()
                        // There is no change check here because AskScreenAction(6) is built from a
                        // constant alone. It is created once for its slot and reused on later
                        // compositions.
                        if (style2 === composer.Empty) {
                            style2 = AskScreenAction(6)
                            composer10.updateRememberedValue(style2)
                        }
                        // The built-in chip always gets false as its selected state and uses a
                        // fixed label block.
                        FilterChip(
                            false,
                            style2 as () -> Unit,
                            AskScreenKt.builtInChipLabel,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            composer10,
                            25014,
                            4072
                        )
                        composer10.endReplaceGroup()
                    } else {
                        composer10.startReplaceGroup(-1195087172)
                        composer10.endReplaceGroup()
                    }
                }
            }

            // Adds one dropdown item per ReferenceFieldType entry. Each item has a label block
            // built from the entry and a click action built from setter, the entry and state.
            9 -> {
                val state = this.first as MutableState<*>
                val setter = this.second as Function1<*, *>
                val composer11 = values as Composer
                val intValue10 = (obj as Number).toInt()
                if (!composer11.shouldExecute((intValue10 and 17) != 16, intValue10 and 1)) {
                    composer11.skipToGroupEnd()
                } else {
                    for (fieldType in ReferenceFieldType.entries) {
                        // The label block goes through rememberComposableLambda with a fixed key,
                        // which keeps one lambda instance across compositions instead of creating
                        // a new one each pass.
                        val menuContent = rememberComposableLambda(-104774489, `StringsKt__StringsKt$$ExternalSyntheticLambda1`(fieldType, 21), composer11)
                        // The click action captures setter, fieldType and state, so it is rebuilt
                        // when setter, the field type's ordinal or the state object changes.
                        val invalid7 = composer11.changed(setter) or composer11.changed(fieldType.ordinal) or composer11.changed(state)
                        var rememberedValue18 = composer11.rememberedValue()
                        if (invalid7 || rememberedValue18 === composer.Empty) {
                            rememberedValue18 = `WorkerUpdater$$ExternalSyntheticLambda0`(setter, fieldType, state, 16)
                            composer11.updateRememberedValue(rememberedValue18)
                        }
                        DropdownMenuItem(
                            menuContent,
                            rememberedValue18 as () -> Unit,
                            null,
                            false,
                            null,
                            null,
                            composer11,
                            6
                        )
                    }
                }
            }

            // Shows a theme choice selector for the value held in state4 and hands chosen values
            // to a callback built from context.
            10 -> {
                val context = this.first as Context
                val state4 = this.second as MutableState<*>
                val composer12 = values as Composer
                val intValue11 = (obj as Number).toInt()
                if (!composer12.shouldExecute((intValue11 and 17) != 16, intValue11 and 1)) {
                    composer12.skipToGroupEnd()
                } else {
                    // state4 must hold a non-null String, or the cast fails.
                    val value = state4.value as String
                    // The callback captures only context. It is rebuilt when a different Context
                    // instance arrives, not when the selected value changes.
                    val invalid8 = composer12.changedInstance(context)
                    var rememberedValue20 = composer12.rememberedValue()
                    if (invalid8 || rememberedValue20 === composer.Empty) {
                        rememberedValue20 = SetupScreenValueCallback(context, 0)
                        composer12.updateRememberedValue(rememberedValue20)
                    }
                    TagChipsKt.ThemeChoiceSelector(value, rememberedValue20 as (String) -> Unit, composer12, 0)
                }
            }

            // Passes section and function8 straight to SetupSectionSwitch with 0 as its flags.
            11 -> {
                val section = this.first as SetupSection
                val function8 = this.second as Function1<*, *>
                val composer13 = values as Composer
                val intValue12 = (obj as Number).toInt()
                if (!composer13.shouldExecute((intValue12 and 17) != 16, intValue12 and 1)) {
                    composer13.skipToGroupEnd()
                } else {
                    SetupScreenKt.SetupSectionSwitch(section, function8, composer13, 0)
                }
            }

            // Draws an expandable card titled "Advanced: checkpoints". Its summary counts
            // ledgerUiState.checkpoints, and its open state comes from checkpointsExpanded.
            12 -> {
                val ledgerUiState = this.first as LedgerUiState
                val checkpointsExpanded = this.second as MutableState<*>
                val composer14 = values as Composer
                val intValue13 = (obj as Number).toInt()
                if (!composer14.shouldExecute((intValue13 and 17) != 16, intValue13 and 1)) {
                    composer14.skipToGroupEnd()
                } else {
                    // Example: three checkpoints give "3 saved summary checkpoint(s).", and an
                    // empty list gives "0 saved summary checkpoint(s).".
                    val summary = ledgerUiState.checkpoints.size.toString() + " saved summary checkpoint(s)."
                    val boolValue = checkpointsExpanded.value as Boolean
                    // The toggle action captures the state object, so it is rebuilt only when a
                    // different MutableState instance is passed, not when its value flips. Reading
                    // value above is what keeps the card's open state current.
                    val invalid9 = composer14.changed(checkpointsExpanded)
                    var rememberedValue22 = composer14.rememberedValue()
                    if (invalid9 || rememberedValue22 === composer.Empty) {
                        rememberedValue22 = SetupScreenAction(checkpointsExpanded, 15)
                        composer14.updateRememberedValue(rememberedValue22)
                    }
                    TagChipsKt.ExpandableSectionCard(
                        "Advanced: checkpoints",
                        summary,
                        boolValue,
                        rememberedValue22 as () -> Unit,
                        rememberComposableLambda(-775028847, AskScreenContentLambda(ledgerUiState, 12), composer14),
                        composer14,
                        24582
                    )
                }
            }

            else -> {
                // Runs for every switching_field outside 0 to 12. It draws a fixed "Version" card
                // whose open state lives in versionExpanded and whose body is built from
                // function9.
                val versionExpanded = this.first as MutableState<*>
                val function9 = this.second as () -> Unit
                val composer15 = values as Composer
                val int28 = (obj as Number).toInt()
                if (!composer15.shouldExecute((int28 and 17) != 16, int28 and 1)) {
                    composer15.skipToGroupEnd()
                } else {
                    val boolValue2 = versionExpanded.value as Boolean
                    // Follows the same rule as tag 12: the toggle is tied to the identity of the
                    // state object, so passing a new MutableState rebuilds it.
                    val invalid10 = composer15.changed(versionExpanded)
                    var rememberedValue23 = composer15.rememberedValue()
                    if (invalid10 || rememberedValue23 === composer.Empty) {
                        rememberedValue23 = SetupScreenToggle(versionExpanded, 1)
                        composer15.updateRememberedValue(rememberedValue23)
                    }
                    TagChipsKt.ExpandableSectionCard(
                        "Version",
                        "Installed version 0.4.50",
                        boolValue2,
                        rememberedValue23 as () -> Unit,
                        rememberComposableLambda(1697060461, NoteImagesContentLambda(5, function9), composer15),
                        composer15,
                        24582
                    )
                }
            }
        }
        // Function3 must return a value, so Unit is returned after every branch, including the
        // skipped ones.
        return Unit
    }
}
