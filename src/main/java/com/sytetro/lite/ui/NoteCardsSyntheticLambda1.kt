/*
 * Holds up to three captured values and an int. When invoked, it dispatches on switching_field to
 * one composable and casts the stored values back to that composable's parameter types. The
 * constructors fill first, second and third in different orders, and invoke reads them back in
 * matching orders. A constructor and a mode must therefore be paired, and a mismatch only fails at
 * runtime with a ClassCastException. Two constructors fix the mode themselves (3 and 2), and the
 * others take it as an argument.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.LocalDate

// Re-runs one of several composables with the captured arguments.
@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda1 {

    @JvmField val switching_field: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val changedFlags: Int

    constructor(changedFlags: Int, switching_field: Int, first: Any?, third: Any?, second: Function<*>) {
        this.switching_field = switching_field
        this.first = first
        this.second = second
        this.third = third
        this.changedFlags = changedFlags
    }

    /**
     * Fixes mode 3. The trailing Int is not stored and only gives this overload a distinct
     * signature.
     */
    constructor(changedFlags: Int, rollups: List<*>, selectedId: String, onSelect: Function1<Any?, Any?>, unused: Int) {
        this.switching_field = 3
        this.changedFlags = changedFlags
        this.first = rollups
        this.third = selectedId
        this.second = onSelect
    }

    /**
     * Fixes mode 2. As above, the trailing Int is not stored.
     */
    constructor(changedFlags: Int, onToggle: () -> Unit, modifier: Modifier, content: @Composable () -> Unit, unused: Int) {
        this.switching_field = 2
        this.changedFlags = changedFlags
        this.first = onToggle
        this.second = modifier
        this.third = content
    }

    /**
     * onDismiss goes to third and onConfirm goes to second, which is the order modes 1 and 5 read
     * them back in.
     */
    constructor(first: Any?, onDismiss: () -> Unit, onConfirm: Function1<Any?, Any?>, changedFlags: Int, switching_field: Int) {
        this.switching_field = switching_field
        this.first = first
        this.third = onDismiss
        this.second = onConfirm
        this.changedFlags = changedFlags
    }

    @Composable
    operator fun invoke() {
        when (switching_field) {
            0 -> GeneratedRollupActiveCard(first as RollupSnapshot, second as Function1<Any?, Any?>,
                third as Function1<Any?, Any?>)
            1 -> NotesDatePickerDialog(first as LocalDate, third as () -> Unit, second as Function1<Any?, Unit>)
            // Here changedFlags carries the composable's first argument (the filter count).
            2 -> CollapsibleFilterCard(changedFlags, first as () -> Unit, second as Modifier,
                third as @Composable () -> Unit)
            // As in mode 2, changedFlags is passed on as the composable's first argument.
            3 -> MonthlyRollupGrid(changedFlags, first as List<*>, third as String, second as Function1<Any?, Any?>)
            4 -> ReceiptScanSourceDialog(first as () -> Unit, second as () -> Unit, third as () -> Unit)
            5 -> ReferenceDatePickerDialog(first as String, third as () -> Unit, second as Function1<Any?, Unit>)
            else -> SecretValueField(first as String, second as Function1<String, Unit>, third as String)
        }
    }
}
