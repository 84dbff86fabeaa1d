package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.semantic.RollupSnapshot
import java.time.YearMonth
import java.util.Locale
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl

/**
 * Modes 0–4 are composable content and take the composer in the second argument and the changed
 * flags in the third. Modes 5–7 are cancellation or release handlers and ignore the composer
 * arguments.
 */
@Suppress("UNCHECKED_CAST")
class NoteCardsSyntheticLambda3 : Function3<Any?, Any?, Any?, Any?> {

    @JvmField val switching_field: Int
    @JvmField val captured: Any?

    constructor(captured: Any?, switching_field: Int) {
        this.switching_field = switching_field
        this.captured = captured
    }

    /**
     * Mode 6 constructor. owner is not stored, so the release in invoke never refers to it.
     */
    constructor(mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) {
        this.switching_field = 6
        this.captured = mutex
    }

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (switching_field) {
            0 -> {
                // Content of a rollup record card: title, period and a clipped overview.
                val snapshot = captured as RollupSnapshot
                val composer = second as Composer
                val changed = third as Int
                // When shouldExecute returns false, the group is skipped and the card keeps its
                // last content.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val columnModifier = Modifier.padding(16.dp)
                    val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val materializedModifier = composer.materializeModifier(columnModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // The column node is reused after first insertion. Policy, locals, key hash
                    // and modifier are set before the three Text children are emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                    Text(snapshot.title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        composer.consume(LocalTypography).titleMedium, composer, 0, 0, 65534)
                    // Unlike the active card, this shows only the formatted period, with no tab
                    // label prefix.
                    val periodText = formatRollupPeriod(snapshot)
                    val periodStyle = composer.consume(LocalTypography).bodySmall
                    Text(periodText, null,
                        composer.consume(LocalColorScheme).onSurfaceVariant, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, periodStyle, composer, 0, 0, 65530)
                    Text(snapshot.overview, null, 0L, 0L, null, 0L, null, 0L, 2, false, 4, 0,
                        composer.consume(LocalTypography).bodyMedium, composer, 0, 3120, 55294)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val draft = captured as ReceiptScanDraftUi
                val composer = second as Composer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val merchantText = draft.merchantText
                    // A blank merchant shows as "Receipt" and a blank amount as "0.00". For
                    // example, merchant " " and amount "" give "Receipt · <date> · $0.00". The
                    // date is shown even when blank.
                    val merchant = if (merchantText.isBlank()) "Receipt" else merchantText
                    val dateText = draft.dateText
                    val amountText = draft.amountText
                    val amount = if (amountText.isBlank()) "0.00" else amountText
                    // The "$" sign is fixed text, and amountText is shown without any number
                    // formatting.
                    Text(merchant + " \u00b7 " + dateText + " \u00b7 \$" + amount, null, 0L, 0L, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val month = captured as YearMonth
                val composer = second as Composer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Icon, spacer and text are emitted straight into the caller's layout. Their
                    // arrangement depends on that caller's container.
                    Icon(Icons.Filled.CalendarMonth, null,
                        Modifier.size(18.dp), 0L, composer, 432, 8)
                    Spacer(composer, Modifier.width(8.dp))
                    Text(LedgerDates.month(month), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        composer.consume(LocalTypography).titleMedium, composer, 0, 0,
                        65534)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val type = captured as ReferenceFieldType
                val composer = second as Composer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Locale.ROOT keeps the casing the same on every device locale. For example, a
                    // Turkish locale would otherwise change how "I" lowercases.
                    val locale = Locale.ROOT
                    // Title-case the enum name, e.g. "DATE" becomes "Date".
                    var typeLabel = type.name.lowercase(locale)
                    // The length check guards typeLabel[0] and substring(1) against an empty name.
                    if (typeLabel.length > 0) {
                        typeLabel = typeLabel[0].toString().uppercase(locale) + typeLabel.substring(1)
                    }
                    Text("Type: " + typeLabel, null, 0L, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                    Icon(Icons.Filled.ArrowDropDown, null, null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val onSectionChange = captured as Function1<Any?, Any?>
                val composer = second as Composer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The switch is always shown with FORMS selected. Section changes go to the
                    // captured callback.
                    NotesSectionSwitch(NotesSection.FORMS, onSectionChange, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val onCancellation = captured as (Throwable) -> Unit
                val cause = first as Throwable
                // Mode 5 passes the cancellation cause on unchanged.
                onCancellation.invoke(cause)
                return Unit
            }
            6 -> {
                val mutex = captured as MutexImpl
                // The owner field is reset before unlock is called without an owner, in this
                // order.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                mutex.unlock(null)
                return Unit
            }
            else -> {
                val semaphore = captured as SemaphoreAndMutexImpl
                // Any mode above 6 releases one permit.
                semaphore.release()
                return Unit
            }
        }
    }
}
