/*
 * Draws one of ten small Compose UI bodies, picked by the integer variant stored at construction:
 * variants 0 through 8, plus a fallback for every other value. The bodies are an AI draft
 * accept/reject panel, an expense log list, header action buttons, a row of colour swatches, a
 * calendar month card, a recurring-bill review list, a labelled flow row of options, a secrets
 * text button, summary update/rebuild controls and an expandable background-settings card. A
 * constructor fills four untyped slots, and invoke casts them back to the types its branch
 * expects. invoke then runs the usual composer protocol: a skip check, layout nodes that are
 * created or reused, callbacks cached in remember slots, and groups opened and closed in matching
 * order.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.BadgeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.font.FontWeight
import com.sytetro.lite.data.ReferenceModuleWithFields
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.time.YearMonth

/**
 * Several composable bodies sharing one class; [variant] selects which body runs and
 * the four captured values are interpreted per variant.
 */
@Suppress("UNCHECKED_CAST")
class NoteEditorKtExternalSyntheticLambda11 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch of invoke. Values 0 to 8 each have their own body, and any other value
     * runs the background-settings card.
     */
    @JvmField val variant: Int
    /**
     * The four slots first, second, third and fourth hold values whose meaning depends on variant.
     * invoke casts them without checks, so a slot holding the wrong type for its variant fails
     * with ClassCastException during composition.
     */
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val second: Any?
    @JvmField val fourth: Any?

    constructor(
        state: LedgerUiState,
        onUpdateSummaries: Function0<Unit>,
        rebuildDialogState: MutableState<*>,
        onCancelRefresh: Function0<Unit>
    ) {
        // Fixes variant 8. onUpdateSummaries goes into third and rebuildDialogState into second,
        // matching the casts in the variant 8 branch rather than the parameter order.
        variant = 8
        first = state
        third = onUpdateSummaries
        second = rebuildDialogState
        fourth = onCancelRefresh
    }

    /**
     * Compose calls this with a receiver that no branch reads, the current composer and the
     * changed-flags Int. It casts the slots for the chosen variant, emits that UI into the
     * composer, and returns Unit.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The bare Modifier companion is the start of each modifier chain built below, so padding,
        // size or clipping is added only where a branch asks for it.
        val baseModifier: Modifier = Modifier
        // Composer.Empty marks a remember slot that has never been filled. Comparing
        // rememberedValue() with it by identity detects the first composition of each cached
        // callback.
        val emptySlot = Composer.Empty
        when (variant) {
            // Variant 0 is the AI draft review panel: first is the ledger state, second the draft
            // text, third the accept callback and fourth the reject callback.
            0 -> {
                val state = first as LedgerUiState
                val draftText = second as String
                val onAccept = third as Function0<Unit>
                val onReject = fourth as Function0<Unit>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                // Skip check shared by every branch: it passes bit 0 of the flags and whether the
                // bits 0x11 differ from 16. For example, flags 16 give 16 and so false, while
                // flags 17 give 0x11 and so true. When shouldExecute returns false, the else
                // branch calls skipToGroupEnd and keeps the previous output of this group.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val modifier = OffsetKt.padding_3ABfNKs(baseModifier, 16f)
                    val spacing = 12f
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Start, composer, 6
                    )
                    // Inlined layout node emission for the column
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    // The modifier is materialized against the composer before the node exists, so
                    // it can be assigned to the node together with the measure policy and the
                    // locals.
                    val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // startReusableNode opens the group for a layout node. While inserting, a
                    // fresh node is built from the constructor; otherwise the existing node is
                    // reused, so the setters below update it in place.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written only on insert or when the remembered hash
                    // differs, so an unchanged position skips the apply call.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)
                    // The title text depends on the draft kind and is set in SemiBold at the
                    // theme's titleSmall size.
                    val title = AskScreenKt.composeAiDraftTitle(state.composeAiDraftKind)
                    val typographyLocal = TypographyKt.LocalTypography
                    val titleSmall = (composer.consume(typographyLocal) as Typography).titleSmall
                    TextKt.Text__4IGK_g(
                        title, null, 0L, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0,
                        titleSmall, composer, 196608, 0, 65502
                    )
                    val draftKind = state.composeAiDraftKind
                    // A null draft kind maps to -1. Otherwise the kind's ordinal is looked up in
                    // the mapping table, and the hint text is chosen from the result.
                    val mappingIndex = if (draftKind == null) {
                        -1
                    } else {
                        `ComposeHelpersKt$WhenMappings`.`$EnumSwitchMapping$1`[draftKind.ordinal]
                    }
                    // An index of -1 (no kind) or 2 gives the generic hint, and 1 gives the
                    // AI-edit wording. Any other index throws NoWhenBranchMatchedException.
                    val hint = when (mappingIndex) {
                        -1 -> "Accept to replace the body above, or reject to keep your original text."
                        1 -> "Accept to replace the body above with this AI edit, or reject to keep your original text."
                        2 -> "Accept to replace the body above, or reject to keep your original text."
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                    val colorLocal = ColorSchemeKt.LocalColorScheme
                    TextKt.Text__4IGK_g(
                        hint, null, (composer.consume(colorLocal) as ColorScheme).onSurfaceVariant, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530
                    )
                    // Draft preview box: full width, the theme's medium shape and surfaceVariant
                    // colour. Its content is built from draftText by the remembered composable
                    // lambda.
                    SurfaceKt.Surface_T9BRK9s(
                        SizeKt.FillWholeMaxWidth,
                        (composer.consume(ShapesKt.LocalShapes) as Shapes).medium,
                        (composer.consume(colorLocal) as ColorScheme).surfaceVariant, 0L, 0.0f, 0.0f, null,
                        Utils_jvmKt.rememberComposableLambda(
                            1987470523,
                            NoteEditorKtExternalSyntheticLambda40(draftText, 0), composer
                        ), composer, 12582918, 120
                    )
                    // Button row inside the column, using the same 12f spacing as the column
                    // itself.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Top, composer, 6
                    )
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)
                    // Accept passes onAccept straight through and Reject passes onReject; both
                    // button labels come from fixed composable lambdas.
                    CardKt.Button(
                        onAccept, null, false, null, null, null, null, null, AskScreenKt.`lambda$963226356`,
                        composer, 805306368, 510
                    )
                    CardKt.OutlinedButton(
                        onReject, null, false, null, null, null, null,
                        AskScreenKt.`_lambda$_1388847882`, composer, 805306368, 510
                    )
                    // The first end(true) closes the button row node and the second closes the
                    // outer column. The two closes must mirror the two startReusableNode calls, or
                    // the slot table goes out of balance.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 1 is the expense log: first is the entry list, second the budget state,
            // third the selection callback and fourth the edit callback with six parameters.
            1 -> {
                val entries = first as List<*>
                val budgetState = second as BudgetUiState
                val onExpenseSelected = third as Function1<*, *>
                val onExpenseEdited = fourth as Function6<*, *, *, *, *, *, *>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Writes are blocked whenever canStartBudgetWrite rejects the current budget
                    // state. ExpenseLogList receives that flag instead of the raw state.
                    val writesBlocked = !BudgetWriteStateKt.canStartBudgetWrite(budgetState)
                    val expenseCategorySearch = budgetState.expenseCategorySearch
                    val expenseDateSearch = budgetState.expenseDateSearch
                    val expenseDescriptionSearch = budgetState.expenseDescriptionSearch
                    // The filters-active flag is true when at least one of the four expense log
                    // filters counts as active. A count of 0 passes false, and any positive count
                    // passes true.
                    AskScreenKt.ExpenseLogList(
                        entries, writesBlocked,
                        TagChipsKt.countActiveExpenseLogFilters(
                            expenseCategorySearch, expenseDateSearch,
                            budgetState.expenseLogTypeFilter, expenseDescriptionSearch
                        ) > 0, budgetState.sets, onExpenseSelected,
                        onExpenseEdited, budgetState.errorMessage, budgetState.completedWriteCount, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 2 holds the header buttons. Here third and fourth are the first two actions,
            // first is the voice action, and second is a MutableState that holds a LedgerUiState.
            2 -> {
                val onFirstAction = third as Function0<Unit>
                val onSecondAction = fourth as Function0<Unit>
                val onVoiceAction = first as Function0<Unit>
                val uiState = second as MutableState<*>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Voice phase and availability are read from uiState.value inside this call,
                    // so a change to that state re-runs this body.
                    LedgerMiniAppKt.HeaderActionButtons(
                        onFirstAction, onSecondAction,
                        (uiState.value as LedgerUiState).voice.phase,
                        (uiState.value as LedgerUiState).voice.isAvailable, onVoiceAction, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 3 is a swatch row: first is a list of colours, second a label prefix, third
            // the selection callback and fourth the menu's expanded state.
            3 -> {
                val colors = first as List<*>
                val labelPrefix = second as String
                val onColorSelected = third as Function1<*, *>
                val menuExpanded = fourth as MutableState<*>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val spacing = 8f
                    // Padding is 12f horizontally and 8f vertically, and the same 8f is used as
                    // the gap between swatches.
                    val modifier = OffsetKt.padding_VpY3zN4(baseModifier, 12f, spacing)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Top, composer, 6
                    )
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The loop runs inside its own replace group, so a change in the number of
                    // colours only changes the children of this group.
                    composer.startReplaceGroup(-101671404)
                    for (color in colors as Iterable<Color>) {
                        val value = color.value
                        // Each swatch is a 28f square clipped to a circle and filled with its
                        // colour.
                        val swatchModifier = ImageKt.background_bw27NRU(
                            ClipKt.clip(
                                SizeKt.size_3ABfNKs(baseModifier, 28f),
                                RoundedCornerShapeKt.CircleShape
                            ), value, ColorKt.RectangleShape
                        )
                        // The readable name comes from NoteColorNames keyed by the Color, and a
                        // colour missing from the map falls back to the word "color".
                        var colorName = (NoteEditorToolbarKt.NoteColorNames as Map<*, *>)[Color(value)] as String?
                        if (colorName == null) {
                            colorName = "color"
                        }
                        // For example, a prefix "Tint" with an unmapped colour gives the content
                        // description "Tint color".
                        val description = labelPrefix + " " + colorName
                        val role = Role(0)
                        // The non-short-circuit or makes both changed calls run on every pass.
                        // Each call reads and updates its own slot, so skipping one would shift
                        // the slots that follow.
                        val onClickChanged = composer.changed(onColorSelected) or composer.changed(value)
                        var onClick = composer.rememberedValue()
                        if (onClickChanged || onClick === emptySlot) {
                            // The click callback is built from onColorSelected, the colour value
                            // and menuExpanded with tag 0. It is rebuilt only when the callback or
                            // the colour changes.
                            onClick = NoteEditorToolbarKtExternalSyntheticLambda20(onColorSelected, value, menuExpanded, 0)
                            composer.updateRememberedValue(onClick)
                        }
                        // The swatch is clickable with the description and Role(0), using the
                        // remembered callback.
                        val clickModifier = ImageKt.`clickable_XHw0xAI$default`(
                            swatchModifier, false, description, role,
                            onClick as Function0<Unit>, 1
                        )
                        // The semantics block depends only on the colour value, so it is cached
                        // per colour and rebuilt when that value changes.
                        val valueChanged = composer.changed(value)
                        var semanticsBlock = composer.rememberedValue()
                        if (valueChanged || semanticsBlock === emptySlot) {
                            semanticsBlock = LedgerViewModelExternalSyntheticLambda6(3, value)
                            composer.updateRememberedValue(semanticsBlock)
                        }
                        // The Box has no children; the swatch is drawn entirely by its modifier
                        // chain.
                        BoxKt.Box(
                            SemanticsModifierKt.semantics(clickModifier, false, semanticsBlock as Function1<*, *>),
                            composer, 0
                        )
                    }
                    // end(false) closes the loop's replace group, and end(true) closes the row
                    // node opened above.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 4 is a calendar month: first is the YearMonth, second a map of entries by
            // date, third the selected date and fourth the date callback.
            4 -> {
                val month = first as YearMonth
                val entriesByDate = second as Map<*, *>
                val selectedDate = third as LocalDate?
                val onDateSelected = fourth as Function1<*, *>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // The selected date must be non-null here: a null value throws
                    // NullPointerException before anything is drawn.
                    selectedDate!!
                    // The wrapper around onDateSelected, tagged 5, is cached and rebuilt only when
                    // that callback changes identity or equality.
                    val callbackChanged = composer.changed(onDateSelected)
                    var onSelect = composer.rememberedValue()
                    if (callbackChanged || onSelect === emptySlot) {
                        onSelect = NoteEditorKtExternalSyntheticLambda5(onDateSelected, 5)
                        composer.updateRememberedValue(onSelect)
                    }
                    TagChipsKt.CalendarMonthCard(
                        month, entriesByDate, selectedDate, onSelect as Function1<*, *>, null,
                        composer, 0, 16
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 5 is the recurring-bill review: first is the draft list, second the
            // recurring actions, third the edit-target state and fourth the dismiss-target state.
            5 -> {
                val drafts = first as List<*>
                val actions = second as RecurringUiActions
                val editTarget = third as MutableState<*>
                val dismissTarget = fourth as MutableState<*>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val modifier = OffsetKt.padding_3ABfNKs(baseModifier, 16f)
                    val spacing = 8f
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Start, composer, 6
                    )
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)
                    // Header row that centres "Needs review" and the badge vertically, with 8f
                    // between them.
                    val headerPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.CenterVertically, composer, 54
                    )
                    val headerKeyHash = composer.compoundKeyHash
                    val headerLocalMap = composer.currentCompositionLocalScope()
                    val headerModifier = Modifier_jvmKt.materializeModifier(composer, baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, headerPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, headerLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
                        composer.updateRememberedValue(headerKeyHash)
                        composer.apply(headerKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, headerModifier, setModifier)
                    val typographyLocal = TypographyKt.LocalTypography
                    TextKt.Text__4IGK_g(
                        "Needs review", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(typographyLocal) as Typography).titleMedium, composer, 6, 0, 65534
                    )
                    // The badge content is a remembered composable lambda built from the draft
                    // list.
                    BadgeKt.Badge_eopBjH0(
                        null, 0L, 0L,
                        Utils_jvmKt.rememberComposableLambda(
                            -1631900231,
                            TagChipsKtExternalSyntheticLambda0(3, drafts), composer
                        ), composer, 3072
                    )
                    // Closes the header row node, so the help text that follows belongs to the
                    // outer column.
                    composer.end(true)
                    val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                    TextKt.Text__4IGK_g(
                        "Recurring bills due soon. Confirm, edit, or dismiss each one.", null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                        0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 6, 0, 65530
                    )
                    // The per-draft loop runs in its own replace group, so adding or removing
                    // drafts only touches this group.
                    composer.startReplaceGroup(-574733801)
                    for (draft in drafts as List<DraftExpenseUi>) {
                        // A divider is emitted before every draft, so the first draft also sits
                        // below a divider.
                        CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                        // The confirm callback depends on both the actions object and the draft;
                        // the or evaluates both changed calls so the slot order stays fixed.
                        val confirmChanged = composer.changed(actions) or composer.changed(draft)
                        var onConfirm = composer.rememberedValue()
                        if (confirmChanged || onConfirm === emptySlot) {
                            onConfirm = AskScreenKtExternalSyntheticLambda29(26, actions, draft)
                            composer.updateRememberedValue(onConfirm)
                        }
                        val confirmAction = onConfirm as Function0<Unit>
                        // Edit and dismiss both use the same callback class with the draft. Tag 0
                        // pairs with editTarget and tag 1 with dismissTarget, and each is cached
                        // per draft.
                        val editChanged = composer.changed(draft)
                        var onEdit = composer.rememberedValue()
                        if (editChanged || onEdit === emptySlot) {
                            onEdit = RecurringExpensesUiKtExternalSyntheticLambda16(draft, editTarget, 0)
                            composer.updateRememberedValue(onEdit)
                        }
                        val editAction = onEdit as Function0<Unit>
                        val dismissChanged = composer.changed(draft)
                        var onDismiss = composer.rememberedValue()
                        if (dismissChanged || onDismiss === emptySlot) {
                            onDismiss = RecurringExpensesUiKtExternalSyntheticLambda16(draft, dismissTarget, 1)
                            composer.updateRememberedValue(onDismiss)
                        }
                        // Each row gets the three cached callbacks, so a recomposition with the
                        // same draft reuses the same function instances.
                        RecurringExpensesUiKt.DraftRow(
                            draft, confirmAction, editAction, onDismiss as Function0<Unit>,
                            composer, 0
                        )
                    }
                    // end(false) closes the loop group, and end(true) closes the outer column
                    // node.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 6 is a labelled option group: second is the label, first the options list,
            // third the reference module and fourth the toggle callback.
            6 -> {
                val label = second as String
                val options = first as List<*>
                val module = third as ReferenceModuleWithFields
                val onToggle = fourth as Function1<*, *>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val spacing = 8f
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Start, composer, 6
                    )
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, baseModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The label is set in the theme's labelMedium style and onSurfaceVariant
                    // colour above the option chips.
                    val labelMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                    TextKt.Text__4IGK_g(
                        label, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 65530
                    )
                    // FlowRow wraps the options with 8f spacing on both axes. Its content lambda
                    // is built from the options, the module and onToggle with tag 2.
                    OffsetKt.FlowRow(
                        null, Arrangement.SpacedAligned(spacing), Arrangement.SpacedAligned(spacing), null,
                        0, 0,
                        Utils_jvmKt.rememberComposableLambda(
                            -2084640739,
                            SetupScreenKtExternalSyntheticLambda3(options, module, onToggle, 2), composer
                        ), composer,
                        1573296, 57
                    )
                    // Closes the column node opened for this variant.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 7 is a single text button: first is a coroutine scope, second a dialog
            // state, third the secrets store and fourth the secret's metadata.
            7 -> {
                val scope = first as CoroutineScope
                val dialogState = second as MutableState<*>
                val store = third as SecretsStore
                val metadata = fourth as SecretMetadata
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Scope, store and metadata are compared with changedInstance, and the dialog
                    // state with changed. Any difference rebuilds the click action.
                    val inputsChanged = composer.changedInstance(scope) or composer.changed(dialogState) or
                        composer.changedInstance(store) or composer.changedInstance(metadata)
                    var onClick = composer.rememberedValue()
                    if (inputsChanged || onClick === emptySlot) {
                        // The action captures scope, store, metadata and dialogState with tag 6,
                        // and is stored before it is used so later passes find it in the slot.
                        val action = ExpenseLogKtExternalSyntheticLambda0(scope, store, metadata, dialogState, 6)
                        composer.updateRememberedValue(action)
                        onClick = action
                    }
                    CardKt.TextButton(
                        onClick as Function0<Unit>, null, false, null, null, null, AskScreenKt.`lambda$1398966663`,
                        composer, 805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Variant 8 holds the summary controls: first is the ledger state, third the update
            // callback, second the rebuild dialog state and fourth the cancel-refresh callback.
            8 -> {
                val state = first as LedgerUiState
                val onUpdateSummaries = third as Function0<Unit>
                val rebuildDialogState = second as MutableState<*>
                val onCancelRefresh = fourth as Function0<Unit>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val typographyLocal = TypographyKt.LocalTypography
                    val bodyMedium = (composer.consume(typographyLocal) as Typography).bodyMedium
                    val colorLocal = ColorSchemeKt.LocalColorScheme
                    TextKt.Text__4IGK_g(
                        "Update runs the normal incremental pass over summary documents and checkpoints. Rebuild replaces generated summaries from a chosen date or for the full history.",
                        null, (composer.consume(colorLocal) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, bodyMedium, composer, 6, 0, 65530
                    )
                    // Both values are read once per pass. isRefreshingInsights then drives the
                    // button enabled flags and the progress row, so all three agree within one
                    // composition.
                    val canUseSemanticAi = LedgerMiniAppKt.canUseSemanticAi(state)
                    val isRefreshingInsights = state.isRefreshingInsights
                    // Each branch opens its own replace group with a distinct key. Switching
                    // between them replaces the content, and the empty branch still opens and
                    // closes a group to keep the slots balanced.
                    if (!canUseSemanticAi) {
                        composer.startReplaceGroup(-96808982)
                        val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                        TextKt.Text__4IGK_g(
                            "Update and Rebuild unlock when AI setup finishes. You can keep adding notes in the meantime.",
                            null, (composer.consume(colorLocal) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, 0L,
                            0, false, 0, 0, bodySmall, composer, 6, 0, 65530
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-96511475)
                        composer.end(false)
                    }
                    // Row holding the Update and Rebuild buttons, 12f apart.
                    val spacing = 12f
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(spacing),
                        Alignment.Top, composer, 6
                    )
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, baseModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)
                    // Update is enabled only when semantic AI is usable and no refresh is running.
                    // For example, usable with a refresh in progress gives true && false, which is
                    // disabled.
                    CardKt.Button(
                        onUpdateSummaries, null, LedgerMiniAppKt.canUseSemanticAi(state) && !isRefreshingInsights,
                        null, null, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(
                            1949309833,
                            AskScreenKtExternalSyntheticLambda13(state, 15), composer
                        ), composer, 805306368, 506
                    )
                    // Pressing Rebuild does not rebuild directly. The cached callback (tag 17)
                    // acts on rebuildDialogState, and it is rebuilt only when that state object
                    // changes.
                    val dialogChanged = composer.changed(rebuildDialogState)
                    var onRebuild = composer.rememberedValue()
                    if (dialogChanged || onRebuild === emptySlot) {
                        onRebuild = SetupScreenKtExternalSyntheticLambda1(rebuildDialogState, 17)
                        composer.updateRememberedValue(onRebuild)
                    }
                    // Rebuild uses the same enabled rule as Update. Its label lambda is built from
                    // the state with tag 16, against tag 15 for Update.
                    CardKt.OutlinedButton(
                        onRebuild as Function0<Unit>, null,
                        LedgerMiniAppKt.canUseSemanticAi(state) && !isRefreshingInsights, null, null, null,
                        null,
                        Utils_jvmKt.rememberComposableLambda(
                            578449547,
                            AskScreenKtExternalSyntheticLambda13(state, 16), composer
                        ), composer, 805306368, 506
                    )
                    // Closes the button row, so the progress row below is a sibling under the
                    // caller's layout.
                    composer.end(true)
                    // While a refresh runs, a second row shows a note about background work next
                    // to a cancel button.
                    if (isRefreshingInsights) {
                        composer.startReplaceGroup(-95050538)
                        val progressPolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(spacing),
                            Alignment.CenterVertically, composer, 54
                        )
                        val progressKeyHash = composer.compoundKeyHash
                        val progressLocalMap = composer.currentCompositionLocalScope()
                        val progressModifier = Modifier_jvmKt.materializeModifier(composer, baseModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, progressPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, progressLocalMap, setLocals)
                        if (composer.inserting || composer.rememberedValue() != progressKeyHash) {
                            composer.updateRememberedValue(progressKeyHash)
                            composer.apply(progressKeyHash, setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, progressModifier, setModifier)
                        if (!(1.0f > 0.0)) {
                            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                        }
                        // A weight of 1 with fill true lets the text take all row width left over
                        // after the cancel button.
                        val weight = LayoutWeightElement(1.0f, true)
                        val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                        TextKt.Text__4IGK_g(
                            "The summary job is running through Android background work. You can leave the app and come back.",
                            weight, (composer.consume(colorLocal) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null,
                            0L, 0, false, 0, 0, bodySmall, composer, 6, 0, 65528
                        )
                        CardKt.OutlinedButton(
                            onCancelRefresh, null, false, null, null, null, null,
                            AskScreenKt.`_lambda$_517354147`, composer, 805306368, 510
                        )
                        // end(true) closes the progress row node, and end(false) closes the
                        // replace group that wraps it.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        // With no refresh running, an empty group keeps the group structure the
                        // same shape in both cases.
                        composer.startReplaceGroup(-94180275)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any variant not matched above lands here: second is the expanded state, first
                // the ledger state, and third and fourth the schedule and condition callbacks.
                val expandedState = second as MutableState<*>
                val state = first as LedgerUiState
                val onScheduleChanged = third as Function1<*, *>
                val onConditionChanged = fourth as Function1<*, *>
                val composer = composerArg as ComposerImpl
                val changedFlags = changedArg as Int
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Reading the state's value here means toggling it re-runs this body and
                    // passes the new flag to the card.
                    val isExpanded = expandedState.value as Boolean
                    val expandedChanged = composer.changed(expandedState)
                    var onToggle = composer.rememberedValue()
                    // The toggle callback (tag 10) is built on expandedState and cached until that
                    // state object changes.
                    if (expandedChanged || onToggle === emptySlot) {
                        onToggle = SetupScreenKtExternalSyntheticLambda1(expandedState, 10)
                        composer.updateRememberedValue(onToggle)
                    }
                    // The card's body is a remembered composable lambda built from the state and
                    // both callbacks with tag 1, and it is passed to the card along with the
                    // expanded flag.
                    TagChipsKt.ExpandableSectionCard(
                        "Background", "Choose when summaries update on this device.",
                        isExpanded, onToggle as Function0<Unit>,
                        Utils_jvmKt.rememberComposableLambda(
                            1871449228,
                            NotesScreenKtExternalSyntheticLambda54(state, onScheduleChanged, onConditionChanged, 1), composer
                        ),
                        composer, 24630
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every path, including the skipped ones, returns Unit, as a composable Function3 is
        // expected to.
        return Unit
    }

    /**
     * General constructor: stores each argument in the slot of the same name. The caller is
     * responsible for matching the slot types to the chosen variant.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Here the first argument is stored in second and the second in first, so callers pass values
     * in second, first, third, fourth order, with a Function1 last.
     */
    constructor(secondValue: Any?, firstValue: Any?, thirdValue: Any?, callback: Function1<*, *>, variant: Int) {
        this.variant = variant
        second = secondValue
        first = firstValue
        third = thirdValue
        fourth = callback
    }

    /**
     * Fixes variant 2. The voice action goes into first and the state into second, while the two
     * other actions fill third and fourth, matching the variant 2 casts.
     */
    constructor(
        onFirstAction: Function0<Unit>,
        onSecondAction: Function0<Unit>,
        onVoiceAction: Function0<Unit>,
        uiState: MutableState<*>
    ) {
        variant = 2
        third = onFirstAction
        fourth = onSecondAction
        first = onVoiceAction
        second = uiState
    }
}
