/*
 * Packs four composables into one class. Each secondary constructor stores its arguments in the
 * generic slots f0 to f3 plus flag, in its own order, and fixes classId. invoke then casts the
 * slots back and calls the matching composable. Because the slot order differs per constructor, a
 * constructor and its invoke branch must be changed together.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.semantic.RollupSnapshot
import com.sytetro.lite.voice.VoicePhase
import java.time.YearMonth

// Merged composable lambdas; classId selects which composable is called.

internal class AskScreenLambda70(
    private val classId: Int,
    private val f0: Any?,
    private val f1: Any?,
    private val f2: Any?,
    private val f3: Any?,
    private val flag: Boolean
) : @Composable () -> Unit {
    constructor(
        entity: AskHistoryEntity,
        onOpen: (Long) -> Unit,
        onDelete: (Long) -> Unit,
        onRetry: () -> Unit,
        expanded: Boolean
    ) : this(0, entity, onOpen, onDelete, onRetry, expanded)

    constructor(
        yearMonth: java.time.YearMonth,
        snapshot: RollupSnapshot,
        expanded: Boolean,
        onSelect: (String) -> Unit,
        modifier: Modifier
    ) : this(3, yearMonth, onSelect, snapshot, modifier, expanded)

    constructor(
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        phase: VoicePhase,
        expanded: Boolean,
        onDismiss: () -> Unit
    ) : this(1, onLongClick, phase, onDismiss, onClick, expanded)

    constructor(
        vector: ImageVector,
        label: String,
        selected: Boolean,
        colors: List<String>,
        onPick: (String) -> Unit
    ) : this(2, vector, onPick, label, colors, selected)

    @Composable
    override fun invoke() {
        // Any classId other than 0, 1 or 2, including the 3 set by the month constructor, lands in
        // the MonthRollupCell branch.
        when (classId) {
            0 -> AskHistoryCard(f0 as AskHistoryEntity, f1 as (Long) -> Unit, f2 as (Long) -> Unit, f3 as () -> Unit, flag)
            // For id 1, f3 holds onClick and f0 holds onLongClick, the reverse of their
            // constructor order.
            1 -> HeaderActionButtons(f3 as () -> Unit, f0 as () -> Unit, f1 as VoicePhase, flag, f2 as () -> Unit)
            2 -> ColorPickerButton(f0 as ImageVector, f2 as String, flag, f3 as List<String>, f1 as (String) -> Unit)
            else -> MonthRollupCell(f0 as java.time.YearMonth, f2 as RollupSnapshot, flag, f1 as (String) -> Unit, f3 as Modifier)
        }
    }
}
