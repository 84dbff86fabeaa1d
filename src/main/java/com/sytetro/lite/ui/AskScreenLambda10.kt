/*
 * Packs one of four composable screens into a single Function2<Composer, Int, Unit> object. Each
 * constructor stores its arguments in twelve untyped slots and sets classId. When invoke runs,
 * Content branches on classId and rebuilds the matching call: kinds 0 and 2 forward their slots to
 * SearchCard and CaloriesScreen, kind 1 draws the budget setup table, and kind 3 draws the quick
 * capture form. A constructor and its reader must agree on which slot holds which value, because a
 * mismatch only fails with a ClassCastException during composition.
 */
package com.sytetro.lite.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.Money
import com.sytetro.lite.widget.formatWidgetMoney
import com.sytetro.lite.widget.saveQuickCapture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One class serves four different composable bodies, so the fields carry no types and only classId
 * says how to read them.
 */
class AskScreenLambda10 : Function2<Composer, Int, Unit> {
    /**
     * Selects the body Content draws: 0 is the search card, 1 is the budget table, 2 is the
     * calories screen, and any other value is quick capture. The constructors only ever set 0 to
     * 3.
     */
    private val classId: Int
    /**
     * What each slot holds depends on classId. Most constructors write slots out of parameter
     * order, so look up a slot's meaning in the matching constructor, not here.
     */
    private val slot0: Any?
    private val slot1: Any?
    private val slot10: Any?
    private val slot11: Any?
    private val slot2: Any?
    private val slot3: Any?
    private val slot4: Any?
    private val slot5: Any?
    private val slot6: Any?
    private val slot7: Any?
    private val slot8: Any?
    private val slot9: Any?

    // Composable lambdas are Function2<Composer, Int, Unit> at runtime; invoke forwards to this one.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * Kind 0 stores the state and the eleven callbacks straight into slot0 through slot11, in
     * parameter order, which is the order Content passes them to SearchCard.
     */
    constructor(state: LedgerUiState, function1: Function1<*, *>, function2: Function1<*, *>, function3: () -> Unit, function4: () -> Unit, function5: Function1<*, *>, function6: Function1<*, *>, function7: Function1<*, *>, function8: Function1<*, *>, function9: () -> Unit, function10: () -> Unit, function11: () -> Unit, changed: Int) {
        classId = 0
        slot0 = state
        slot1 = function1
        slot2 = function2
        slot3 = function3
        slot4 = function4
        slot5 = function5
        slot6 = function6
        slot7 = function7
        slot8 = function8
        slot9 = function9
        slot10 = function10
        slot11 = function11
    }

    /**
     * Kind 2 scatters its callbacks, but Content reads them back in an order that undoes the
     * scatter. For example, function6 goes to slot3, and slot3 is the seventh argument read, right
     * after function5 from slot7. CaloriesScreen therefore receives the arguments in constructor
     * order.
     */
    constructor(state: LedgerUiState, function1: Function1<*, *>, function2: Function1<*, *>, function3: Function1<*, *>, function4: Function1<*, *>, function5: Function1<*, *>, function6: () -> Unit, function7: () -> Unit, function8: () -> Unit, function9: Function1<*, *>, function10: Function1<*, *>, function11: () -> Unit, changed: Int) {
        classId = 2
        slot0 = state
        slot1 = function1
        slot2 = function2
        slot5 = function3
        slot6 = function4
        slot7 = function5
        slot3 = function6
        slot4 = function7
        slot9 = function8
        slot8 = function9
        slot11 = function10
        slot10 = function11
    }

    /**
     * Kind 1 puts each value in the slot BudgetSetupTable casts it from. For example, haptics goes
     * to slot6 and selectedCategoryId to slot7. The two orders must change together.
     */
    constructor(sets: List<BudgetSetUiModel>, onSetClick: (BudgetSetUiModel) -> Unit, haptics: LedgerHaptics, onSetDragStart: (BudgetSetUiModel) -> Unit, onSetDragEnd: () -> Unit, onSetDragCancel: () -> Unit, onDragUpdate: () -> Unit, selectedCategoryId: Long?, onItemClick: (BudgetSetUiModel, BudgetCategoryUiModel) -> Unit, onItemDragStart: (BudgetCategoryUiModel) -> Unit, onItemDragEnd: () -> Unit, onItemDragCancel: () -> Unit) {
        classId = 1
        slot0 = sets
        slot1 = onSetClick
        slot6 = haptics
        slot2 = onSetDragStart
        slot3 = onSetDragEnd
        slot4 = onSetDragCancel
        slot9 = onDragUpdate
        slot7 = selectedCategoryId
        slot8 = onItemClick
        slot5 = onItemDragStart
        slot10 = onItemDragEnd
        slot11 = onItemDragCancel
    }

    /**
     * Kind 3 holds the quick capture form state as MutableState objects owned by the caller. This
     * object only reads and writes their values, so edits outlive any rebuilt instance that is
     * given the same states.
     */
    constructor(scope: CoroutineScope, context: Context, onSaved: () -> Unit, todayTotal: MutableState<Long>, amount: MutableState<String>, expanded: MutableState<Boolean>, selectedCategory: MutableState<String>, categories: MutableState<List<String>>, launcher: ManagedActivityResultLauncher<String, Boolean>, note: MutableState<String>, errorMessage: MutableState<String?>, saving: MutableState<Boolean>) {
        classId = 3
        slot0 = scope
        slot1 = context
        slot3 = onSaved
        slot2 = todayTotal
        slot5 = amount
        slot6 = expanded
        slot7 = selectedCategory
        slot8 = categories
        slot4 = launcher
        slot9 = note
        slot10 = errorMessage
        slot11 = saving
    }

    /**
     * Composer and changed pass through unchanged to the content lambda, which recomposes Content
     * under the caller's composer.
     */
    override fun invoke(composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    @Composable
    private fun Content() {
        // Kinds 0 and 2 pass slots in place through the generic cast helper, so each argument's
        // type is inferred from the callee's parameter.
        when (classId) {
            0 -> SearchCard(
                slot0 as LedgerUiState, slot1.cast(), slot2.cast(), slot3.cast(), slot4.cast(), slot5.cast(),
                slot6.cast(), slot7.cast(), slot8.cast(), slot9.cast(), slot10.cast(), slot11.cast()
            )
            1 -> BudgetSetupTable()
            2 -> CaloriesScreen(
                slot0 as LedgerUiState, slot1.cast(), slot2.cast(), slot5.cast(), slot6.cast(), slot7.cast(),
                slot3.cast(), slot4.cast(), slot9.cast(), slot8.cast(), slot11.cast(), slot10.cast()
            )
            else -> QuickCaptureContent()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun BudgetSetupTable() {
        // These casts mirror the kind 1 constructor's slot assignments. A wrong slot here becomes
        // a ClassCastException when the table is composed.
        val sets = slot0 as List<BudgetSetUiModel>
        val onSetClick = slot1 as (BudgetSetUiModel) -> Unit
        val onSetDragStart = slot2 as (BudgetSetUiModel) -> Unit
        val onSetDragEnd = slot3 as () -> Unit
        val onSetDragCancel = slot4 as () -> Unit
        val onItemDragStart = slot5 as (BudgetCategoryUiModel) -> Unit
        val haptics = slot6 as LedgerHaptics
        val selectedCategoryId = slot7 as Long?
        val onItemClick = slot8 as (BudgetSetUiModel, BudgetCategoryUiModel) -> Unit
        val onDragUpdate = slot9 as () -> Unit
        val onItemDragEnd = slot10 as () -> Unit
        val onItemDragCancel = slot11 as () -> Unit

        // A header row is followed by either the empty message or one block per set. Each block is
        // a set row followed by its item rows.
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(BudgetSetupTableLayout.columnSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The header and every row use the same fixed widths, the same 1f and 1.3f
                // weights, and the same spacing. This blank drag-column width keeps the titles
                // aligned over the cells below them.
                Spacer(Modifier.width(BudgetSetupTableLayout.dragColumnWidth))
                Text("Category", Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
                Text("Item", Modifier.weight(1.3f), style = MaterialTheme.typography.labelLarge)
                Text(
                    "Budget",
                    Modifier.width(BudgetSetupTableLayout.budgetColumnWidth),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.labelLarge
                )
                Text(
                    "Auto",
                    Modifier.width(BudgetSetupTableLayout.autoColumnWidth),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // With no sets, only the header and this hint are drawn.
            if (sets.isEmpty()) {
                Text(
                    "No categories yet. Add your first category below.",
                    Modifier.padding(12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // The index > 0 check puts a divider between sets but never above the first one.
                sets.forEachIndexed { index, set ->
                    if (index > 0) {
                        HorizontalDivider()
                    }
                    // The one filtered list drives both the item count on the set row and the item
                    // rows below it, so the two always match.
                    val items = visibleExpenseCategories(set.categories, true)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSetClick(set) }
                            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f), RectangleShape)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(BudgetSetupTableLayout.columnSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Dragging a set plays the start haptic before calling onSetDragStart. End
                        // and cancel both play the end haptic before their own callback, and
                        // updates go straight to onDragUpdate.
                        Icon(
                            Icons.Filled.DragIndicator,
                            contentDescription = "Drag category",
                            modifier = Modifier
                                .width(BudgetSetupTableLayout.dragColumnWidth)
                                .budgetDragHandle(
                                    { haptics.dragStart(); onSetDragStart(set) },
                                    { haptics.dragEnd(); onSetDragEnd() },
                                    { haptics.dragEnd(); onSetDragCancel() },
                                    onDragUpdate
                                ),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(set.name, Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
                        // An empty filtered list shows "No items". Otherwise the size is shown,
                        // for example 4 visible items give "4 items".
                        Text(
                            if (items.isEmpty()) "No items" else "${items.size} items",
                            Modifier.weight(1.3f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // The escaped dollar sign is a literal, not a string template. The cents
                        // value is formatted by Money.formatPlain and drawn in tabular figures so
                        // amounts line up.
                        Text(
                            "\$" + Money.formatPlain(set.monthlyBudgetCents),
                            Modifier.width(BudgetSetupTableLayout.budgetColumnWidth),
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.labelLarge.tabular()
                        )
                        // Set rows have no auto-fill state, so this spacer only keeps the budget
                        // column aligned with the header.
                        Spacer(Modifier.width(BudgetSetupTableLayout.autoColumnWidth))
                    }
                    for (item in items) {
                        val autoFillEnabled = item.autoFillEnabled
                        // A null selectedCategoryId highlights nothing. Otherwise only the row
                        // whose categoryId is equal gets the secondaryContainer background.
                        val selected = selectedCategoryId != null && selectedCategoryId == item.categoryId
                        val rowColor = if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onItemClick(set, item) }
                                .background(rowColor, RectangleShape)
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(BudgetSetupTableLayout.columnSpacing),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An item drag first reports its parent set through onSetDragStart and
                            // then the item through onItemDragStart, so the set is known before
                            // the item. End and cancel call only the item callbacks, never the set
                            // ones.
                            Icon(
                                Icons.Filled.DragIndicator,
                                contentDescription = "Drag item",
                                modifier = Modifier
                                    .width(BudgetSetupTableLayout.dragColumnWidth)
                                    .budgetDragHandle(
                                        { haptics.dragStart(); onSetDragStart(set); onItemDragStart(item) },
                                        { haptics.dragEnd(); onItemDragEnd() },
                                        { haptics.dragEnd(); onItemDragCancel() },
                                        onDragUpdate
                                    ),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // The item row leaves the category column blank, so the item name sits
                            // in the Item column under its set.
                            Spacer(Modifier.weight(1f))
                            // Long item names wrap to two lines and then get an ellipsis, so a row
                            // grows by at most one line.
                            Column(Modifier.weight(1.3f)) {
                                Text(
                                    item.name,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                            // The amount appears only when hasSavedBudget is true. Otherwise the
                            // text says none is saved, so a stored amount of zero is not shown in
                            // place of a missing budget.
                            Text(
                                if (item.hasSavedBudget) "\$" + Money.formatPlain(item.monthlyBudgetCents) else "No saved budget",
                                Modifier.width(BudgetSetupTableLayout.budgetColumnWidth),
                                textAlign = TextAlign.End,
                                style = MaterialTheme.typography.bodyMedium.tabular()
                            )
                            // The auto column shows a filled check in the positive colour when
                            // auto-fill is on and an outlined circle when it is off. The content
                            // description names the item, so screen readers can tell the rows
                            // apart.
                            Box(
                                Modifier.width(BudgetSetupTableLayout.autoColumnWidth),
                                contentAlignment = Alignment.Center
                            ) {
                                val positive = LocalLedgerExtendedColors.current.positive
                                val outlineVariant = MaterialTheme.colorScheme.outlineVariant
                                Icon(
                                    if (autoFillEnabled) Icons.Filled.CheckCircle else Icons.Outlined.Circle,
                                    contentDescription = (if (autoFillEnabled) "Auto-fill on for " else "Auto-fill off for ") + item.name,
                                    modifier = Modifier.size(20.dp),
                                    tint = if (autoFillEnabled) positive else outlineVariant
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun QuickCaptureContent() {
        // These casts mirror the kind 3 constructor. Note that todayTotal sits in slot2 and
        // onSaved in slot3, the reverse of their parameter order.
        val scope = slot0 as CoroutineScope
        val context = slot1 as Context
        val todayTotal = slot2 as MutableState<Long>
        val onSaved = slot3 as () -> Unit
        val launcher = slot4 as ManagedActivityResultLauncher<String, Boolean>
        val amount = slot5 as MutableState<String>
        val expanded = slot6 as MutableState<Boolean>
        val selectedCategory = slot7 as MutableState<String>
        val categories = slot8 as MutableState<List<String>>
        val note = slot9 as MutableState<String>
        val errorMessage = slot10 as MutableState<String?>
        val saving = slot11 as MutableState<Boolean>

        // The form scrolls vertically, so all fields stay reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Quick capture", style = MaterialTheme.typography.headlineSmall)
            // The line redraws whenever the caller writes a new total into todayTotal.
            Text(
                "Today: " + formatWidgetMoney(todayTotal.value),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            // The amount is kept as the raw typed text. The decimal keyboard is only a hint, so
            // any text may reach saveQuickCapture, which does the checking.
            OutlinedTextField(
                value = amount.value,
                onValueChange = { amount.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Amount") },
                prefix = { Text("\$") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            // The expanded flag lives in caller-owned state, so both the anchor and the menu items
            // can open and close the menu.
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = it }
            ) {
                // The field is read-only and ignores edits, so the chosen category changes only
                // when a menu item is picked.
                OutlinedTextField(
                    value = selectedCategory.value,
                    onValueChange = {},
                    modifier = Modifier.menuAnchor().fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Category") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) }
                )
                ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    // Picking an entry stores it and closes the menu. An empty categories list
                    // gives an empty menu, and the Save button below is disabled in that case.
                    categories.value.forEach { category ->
                        DropdownMenuItem(
                            text = { Text(category) },
                            onClick = {
                                selectedCategory.value = category
                                expanded.value = false
                            }
                        )
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Note") },
                    singleLine = true
                )
                // The tap only asks for the microphone permission through the caller's launcher.
                // What happens after the answer is decided by that launcher's callback.
                IconButton(onClick = { launcher.launch(Manifest.permission.RECORD_AUDIO) }) {
                    Icon(Icons.Filled.Mic, contentDescription = "Voice input")
                }
            }
            // The error line takes space only while errorMessage is non-null. Each save clears it
            // first.
            errorMessage.value?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            }
            Button(
                onClick = {
                    scope.launch {
                        // Setting saving first disables the button for the whole coroutine, which
                        // stops a second tap from starting a parallel save.
                        saving.value = true
                        errorMessage.value = null
                        // saveQuickCapture gets the category, the raw amount text and the note. It
                        // returns null on success or a message to show. For example, a returned
                        // message is written to errorMessage and onSaved is not called.
                        val error = saveQuickCapture(context, selectedCategory.value, amount.value, note.value)
                        saving.value = false
                        // saving is reset before the branch, so after an error the button is
                        // enabled again and the user can retry.
                        if (error == null) onSaved() else errorMessage.value = error
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving.value && categories.value.isNotEmpty()
            ) {
                // The label follows the saving flag, so it reads "Saving…" for exactly as long as
                // the button is disabled by a save.
                Text(if (saving.value) "Saving…" else "Save")
            }
        }
    }
}

// Lets the untyped slots be passed where the callee's parameter type is expected.
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.cast(): T = this as T
