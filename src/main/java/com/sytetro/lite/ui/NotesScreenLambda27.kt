package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.YearMonth

/**
 * One Function3 serves six composable bodies chosen by classId: 0, 3 and 4 lay out a padded column
 * with a month header and calendar grid, 1 and 2 put 4 and 3 inside a LedgerCard, and any other
 * value shows a CalendarMonthCard.
 */
class NotesScreenLambda27(
    private val month: YearMonth?,
    private val onMonthChange: ((YearMonth) -> Unit)?,
    private val selectedDate: LocalDate?,
    private val onDateSelected: (LocalDate) -> Unit,
    private val counts: Map<LocalDate, Int>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Fixes classId to 5, which falls to the else branch. The argument order differs from the
     * other secondary constructor.
     */
    constructor(
        month: YearMonth?,
        counts: Map<LocalDate, Int>,
        selectedDate: LocalDate?,
        onMonthChange: ((YearMonth) -> Unit)?,
        onDateSelected: (LocalDate) -> Unit,
    ) : this(month, onMonthChange, selectedDate, onDateSelected, counts, 5)

    /**
     * Fixes classId to 0, the column whose header form depends on whether onMonthChange is null.
     */
    constructor(
        onMonthChange: ((YearMonth) -> Unit)?,
        month: YearMonth?,
        selectedDate: LocalDate?,
        onDateSelected: (LocalDate) -> Unit,
        counts: Map<LocalDate, Int>,
    ) : this(month, onMonthChange, selectedDate, onDateSelected, counts, 0)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (this.classId) {
            0 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // The body runs unless the flags in changed equal 16 and the composer allows
                // skipping. On a skip, skipToGroupEnd keeps what was emitted last time.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp))
                    val modifier = Modifier.padding(12.dp)
                    val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materializeModifier(modifier)
                    val factory = ComposeUiNode.Constructor
                    // Opens the layout node that endNode closes below. A new node is created only
                    // while inserting; otherwise the existing one is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on first insert or when it differs from the
                    // remembered one, so recomposing with the same hash leaves the node alone.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val onMonthChange = this.onMonthChange
                    // Throws NullPointerException when month is null. Branches 0, 3 and 4 and the
                    // else branch all require it.
                    val month = this.month!!
                    if (onMonthChange != null) {
                        // Separate group keys for the two header forms keep their slot state apart
                        // when onMonthChange switches between null and non-null.
                        composer.startReplaceGroup(-390250704)
                        MonthHeader(month, onMonthChange, null, false, null, composer, 0, 28)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-390151876)
                        Text(
                            LedgerDates.month(month), Modifier.padding(start = 4.dp), 0L, 0L, null,
                            0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(LocalTypography) as Typography).titleMedium, composer, 48, 0,
                            65532
                        )
                        composer.endReplaceGroup()
                    }
                    // The marking predicate is rebuilt only when a different counts instance
                    // arrives. Otherwise the remembered one is reused across recompositions.
                    val changedInstance = composer.changedInstance(counts)
                    var hasEntries = composer.rememberedValue()
                    if (changedInstance || hasEntries === Composer.Empty) {
                        hasEntries = NotesScreenLambda29(counts, 0)
                        composer.updateRememberedValue(hasEntries)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val isMarked = hasEntries as (LocalDate) -> Boolean
                    val dayContent = composableLambda(composer, 283517046, true, NotesScreenLambda30(counts, 0))
                    // Only this branch passes a marking predicate. Branches 3 and 4 pass null and
                    // rely on dayContent alone.
                    CalendarGrid(month, selectedDate, onDateSelected, null, isMarked, dayContent, composer, 196608, 8)
                    // Must pair with startReusableNode above, or the composer's node nesting goes
                    // out of step.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Shows branch 4's column inside a LedgerCard.
            1 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LedgerCard(
                        null, 0L,
                        composableLambda(
                            composer, 926214628, true,
                            NotesScreenLambda27(month, onMonthChange, selectedDate, onDateSelected, counts, 4)
                        ),
                        composer, 384, 3
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Shows branch 3's column inside a LedgerCard.
            2 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LedgerCard(
                        null, 0L,
                        composableLambda(
                            composer, 258007340, true,
                            NotesScreenLambda27(month, onMonthChange, selectedDate, onDateSelected, counts, 3)
                        ),
                        composer, 384, 3
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp))
                    val modifier = Modifier.padding(12.dp)
                    val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materializeModifier(modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val month = this.month!!
                    // Unlike branch 0, the header is always MonthHeader here, even when
                    // onMonthChange is null.
                    MonthHeader(month, onMonthChange, null, false, null, composer, 0, 28)
                    val dayContent = composableLambda(composer, 508957541, true, NotesScreenLambda30(counts, 1))
                    CalendarGrid(month, selectedDate, onDateSelected, null, null, dayContent, composer, 196608, 24)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp))
                    val modifier = Modifier.padding(12.dp)
                    val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materializeModifier(modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val month = this.month!!
                    MonthHeader(month, onMonthChange, null, false, null, composer, 0, 28)
                    val dayContent = composableLambda(composer, 837326475, true, NotesScreenLambda30(counts, 2))
                    CalendarGrid(month, selectedDate, onDateSelected, null, null, dayContent, composer, 196608, 24)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Both month and selectedDate must be non-null here, or NullPointerException
                    // is thrown.
                    val month = this.month!!
                    val date = this.selectedDate!!
                    val onMonthChange = this.onMonthChange
                    // The wrapper around onMonthChange is remembered and recreated only when that
                    // callback changes, so CalendarMonthCard receives the same instance across
                    // recompositions.
                    val callbackChanged = composer.changed(onMonthChange)
                    var monthCallback = composer.rememberedValue()
                    if (callbackChanged || monthCallback === Composer.Empty) {
                        monthCallback = NoteEditorLambda5(onMonthChange, 4)
                        composer.updateRememberedValue(monthCallback)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onMonthSelected = monthCallback as Function1<Any?, Any?>
                    CalendarMonthCard(month, counts, date, onMonthSelected, onDateSelected, composer, 0, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
