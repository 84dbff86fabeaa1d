package com.sytetro.lite.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.LocalDate

// Restart lambdas that re-run a composable with updated changed flags.
@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda1 : Function2<Any?, Any?, Any?> {

    @JvmField val switching_field: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val changedFlags: Int

    /**
     * General constructor. The Function argument is stored in second and the plain value in third,
     * the reverse of their parameter order; invoke's casts rely on this.
     */
    constructor(changedFlags: Int, switching_field: Int, first: Any?, third: Any?, second: Function<*>) {
        this.switching_field = switching_field
        this.first = first
        this.second = second
        this.third = third
        this.changedFlags = changedFlags
    }

    /**
     * Mode 3, for MonthlyRollupGrid: rollups goes to first, onSelect to second and selectedId to
     * third. The trailing Int is ignored.
     */
    constructor(changedFlags: Int, rollups: List<*>, selectedId: String, onSelect: Function1<Any?, Any?>, unused: Int) {
        this.switching_field = 3
        this.changedFlags = changedFlags
        this.first = rollups
        this.third = selectedId
        this.second = onSelect
    }

    /**
     * Mode 2, for CollapsibleFilterCard. The trailing Int is ignored.
     */
    constructor(changedFlags: Int, onToggle: () -> Unit, modifier: Modifier, content: ComposableLambdaImpl, unused: Int) {
        this.switching_field = 2
        this.changedFlags = changedFlags
        this.first = onToggle
        this.second = modifier
        this.third = content
    }

    /**
     * Used for the dialog modes. onDismiss goes to third and onConfirm to second, matching the
     * casts in invoke.
     */
    constructor(first: Any?, onDismiss: () -> Unit, onConfirm: Function1<Any?, Any?>, changedFlags: Int, switching_field: Int) {
        this.switching_field = switching_field
        this.first = first
        this.third = onDismiss
        this.second = onConfirm
        this.changedFlags = changedFlags
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        when (switching_field) {
            0 -> {
                // Modes 0, 1, 4, 5 and the default re-invoke with the captured flags, with the low
                // bit set, run through updateChangedFlags.
                GeneratedRollupActiveCard(first as RollupSnapshot, second as Function1<Any?, Any?>,
                    third as Function1<Any?, Any?>, composer, updateChangedFlags(changedFlags or 1))
            }
            1 -> {
                NotesDatePickerDialog(first as LocalDate, third as () -> Unit, second as Function1<Any?, Any?>,
                    composer, updateChangedFlags(changedFlags or 1))
            }
            2 -> {
                // Here changedFlags is passed as the composable's first argument, and the composer
                // gets fixed flags instead.
                val updatedFlags = updateChangedFlags(3073)
                CollapsibleFilterCard(changedFlags, first as () -> Unit, second as Modifier,
                    third as ComposableLambdaImpl, composer, updatedFlags)
            }
            3 -> {
                val updatedFlags = updateChangedFlags(1)
                MonthlyRollupGrid(changedFlags, first as List<*>, third as String, second as Function1<Any?, Any?>,
                    composer, updatedFlags)
            }
            4 -> {
                ReceiptScanSourceDialog(first as () -> Unit, second as () -> Unit, third as () -> Unit, composer,
                    updateChangedFlags(changedFlags or 1))
            }
            5 -> {
                ReferenceDatePickerDialog(first as String, third as () -> Unit, second as Function1<Any?, Any?>,
                    composer, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                // Every switching_field outside 0–5 lands here, so the captures must have the
                // types SecretValueField expects or the casts throw ClassCastException.
                SecretValueField(first as String, second as Function1<Any?, Any?>, third as String, composer,
                    updateChangedFlags(changedFlags or 1))
            }
        }
        return Unit
    }
}
