/*
 * Draws one of ten Compose UI branches, chosen by the integer kind, with every input carried in
 * six untyped slots. Each secondary constructor either fixes kind or passes it through, and it
 * places its typed parameters into subject, stateRef, argument, extraArgument and callback in its
 * own order. invoke then casts those slots back to the types its branch expects. If a
 * constructor's slot order and a branch's reads disagree, a ClassCastException is thrown during
 * composition, or later at first use for unchecked generic casts. Kind 5 builds and invokes a kind
 * 4 instance inside itself, so the two share the steps editor.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.TagEntity
import java.time.LocalDate
import java.util.regex.Pattern

/**
 * Composable content shared by several ledger screens; [kind] selects which content is drawn.
 */
class AskScreenLambda37 private constructor(
    val kind: Int,
    val subject: Any?,
    val stateRef: Any?,
    val argument: Any?,
    val extraArgument: Any?,
    val callback: Function<*>?,
) {

    /**
     * Kind 9, handled by the else branch: stateRef holds the expanded flag, argument the Update
     * action and callback the Rebuild action.
     */
    constructor(
        sectionExpanded: MutableState<*>,
        ledgerState: LedgerUiState,
        onUpdateSummaries: Function0<*>,
        secondaryState: MutableState<*>,
        onRebuildSummaries: Function0<*>,
    ) : this(9, ledgerState, sectionExpanded, onUpdateSummaries, secondaryState, onRebuildSummaries)

    /**
     * Kind 6: subject gets the note, stateRef the image-preview state, argument the primary
     * action, extraArgument the delete-confirmation flag and callback the secondary action. The
     * parameter order differs from the slot order, so this constructor and the kind 6 casts must
     * change together.
     */
    constructor(
        noteWithLabels: NoteWithLabels,
        previewImage: MutableState<*>,
        onSecondaryAction: Function1<*, *>,
        onPrimaryAction: Function1<*, *>,
        confirmDelete: MutableState<*>,
    ) : this(6, noteWithLabels, previewImage, onPrimaryAction, confirmDelete, onSecondaryAction)

    /**
     * Kind 2: budgetInput goes to stateRef, onWriteSets to argument, onAfterWrite to extraArgument
     * and onStartWrite to callback, matching the casts in the kind 2 branch.
     */
    constructor(
        budgetState: BudgetUiState,
        onStartWrite: Function1<*, *>,
        budgetInput: MutableState<*>,
        onWriteSets: Function1<*, *>,
        onAfterWrite: Function1<*, *>,
    ) : this(2, budgetState, budgetInput, onWriteSets, onAfterWrite, onStartWrite)

    /**
     * Caller-chosen kind with the slots passed straight through. The kind 5 branch reads argument
     * as a LocalDate, callback as the draft-change handler, stateRef as LedgerHaptics and
     * extraArgument as the save action, so a kind 5 caller must pass them in that arrangement.
     */
    constructor(
        ledgerState: LedgerUiState,
        argument: Any?,
        callback: Function1<*, *>,
        stateRef: Any?,
        extraCallback: Function<*>,
        kind: Int,
    ) : this(kind, ledgerState, stateRef, argument, extraCallback, callback)

    /**
     * Kind 4 is the steps editor body. Kind 5 calls this constructor itself and passes its own
     * saved editing flag, so saving here closes the editor shown there.
     */
    constructor(
        ledgerState: LedgerUiState,
        onStepsDraftChange: Function1<*, *>,
        haptics: LedgerHaptics,
        onSaveSteps: Function0<*>,
        editing: MutableState<*>,
    ) : this(4, ledgerState, editing, haptics, onSaveSteps, onStepsDraftChange)

    /**
     * Caller-chosen kind whose handlers land as callback = first, argument = second, stateRef =
     * third and extraArgument = fourth. Kinds 3 and 8 forward the slots in exactly that order, so
     * when built here their targets receive the handlers first to fourth.
     */
    constructor(
        subject: Any?,
        onFirstChange: Function1<*, *>,
        onSecondChange: Function1<*, *>,
        onThirdChange: Function1<*, *>,
        onFourthChange: Function1<*, *>,
        kind: Int,
    ) : this(kind, subject, onThirdChange, onSecondChange, onFourthChange, onFirstChange)

    /**
     * Kind 1: menuExpanded goes to stateRef, pendingSelection to argument, onOptionApplied to
     * extraArgument and onOptionSelected to callback.
     */
    constructor(
        options: List<*>,
        menuExpanded: MutableState<*>,
        pendingSelection: MutableState<*>,
        onOptionSelected: Function1<*, *>,
        onOptionApplied: Function1<*, *>,
    ) : this(1, options, menuExpanded, pendingSelection, onOptionApplied, onOptionSelected)

    /**
     * Kind 0: the full tag list in subject decides whether the search field appears, while
     * filteredTags in argument is what the chips show. The filtering happens before this branch
     * runs; this branch only edits the query.
     */
    constructor(
        tags: List<*>,
        tagQuery: MutableState<*>,
        filteredTags: List<*>,
        selectedTagIds: Set<*>,
        onToggleTag: Function1<*, *>,
    ) : this(0, tags, tagQuery, filteredTags, selectedTagIds, onToggleTag)

    /**
     * The scope parameter is not read; it only lets a branch hand on whatever receiver it runs in,
     * as kind 5 does with its AnimatedVisibility scope. Each branch casts slots with as, so a slot
     * of the wrong runtime type fails as soon as that branch composes. Generic arguments such as
     * MutableState<String> are unchecked and fail only when the value is used. Slots are read
     * again on every recomposition, so changes arrive through the MutableState objects or a new
     * instance.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val tags = subject as List<*>
                val tagQuery = stateRef as MutableState<String>
                val filteredTagEntities = argument as List<TagEntity>
                val selectedTagIds = extraArgument as Set<Any?>
                val toggleSelectedTag = callback as (Any?) -> Unit
                Text(
                    "Selected tags limit the notes used to answer your question.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The search field is drawn only for eight or more tags. With seven tags no field
                // appears, and tagQuery cannot be edited from this branch.
                if (tags.size >= 8) {
                    OutlinedTextField(
                        value = tagQuery.value,
                        onValueChange = { tagQuery.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = TagSearchLabel,
                        leadingIcon = TagSearchLeadingIcon,
                        trailingIcon = {
                            if (tagQuery.value.isNotEmpty()) {
                                // Clearing sets the query to an empty string, which also removes
                                // this trailing button on the next recomposition, since it renders
                                // only for a non-empty query.
                                IconButton(onClick = { tagQuery.value = "" }) {
                                    Icon(Icons.Default.Close, contentDescription = null)
                                }
                            }
                        },
                        singleLine = true,
                    )
                }
                // The message shows the query trimmed, so a query of "  fo " reads as "fo".
                if (filteredTagEntities.isEmpty()) {
                    Text(
                        "No tags match \"${tagQuery.value.trim()}\".",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        contentPadding = PaddingValues(horizontal = 2.dp),
                    ) {
                        // Chips are keyed by tag id, and LazyRow requires unique keys, so two
                        // entries with the same id throw. Selection is tested by id membership in
                        // selectedTagIds, which sets both the container and border colours. A
                        // click passes the id to the toggle, and the chip changes colour only when
                        // a new set comes back.
                        items(filteredTagEntities, key = { it.id }) { tag ->
                            AssistChip(
                                onClick = {
                                    toggleSelectedTag(tag.id)
                                },
                                label = {
                                    Text(tag.name, style = MaterialTheme.typography.labelMedium)
                                },
                                colors = AssistChipDefaults.assistChipColors(
                                    containerColor = if (tag.id in selectedTagIds) LedgerColors.AccentMuted else LedgerColors.SurfaceVariant,
                                    labelColor = LedgerColors.TextPrimary,
                                ),
                                border = AssistChipDefaults.assistChipBorder(
                                    enabled = true,
                                    borderColor = if (tag.id in selectedTagIds) LedgerColors.Accent else LedgerColors.OutlineSubtle,
                                ),
                            )
                        }
                    }
                }
            }
            1 -> {
                val options = subject as List<BroadScanReviewOption>
                val menuExpanded = stateRef as MutableState<Boolean>
                val pendingSelection = argument as MutableState<Any?>
                val onOptionSelected = callback as (BroadScanReviewOption) -> Unit
                val onOptionApplied = extraArgument as (BroadScanReviewOption) -> Unit
                // One menu item per option, in list order. A click closes the menu and clears
                // pendingSelection, then calls onOptionSelected and then onOptionApplied with the
                // same option.
                for (option in options) {
                    DropdownMenuItem(
                        text = { Text(option.label) },
                        onClick = {
                            menuExpanded.value = false
                            pendingSelection.value = null
                            onOptionSelected(option)
                            onOptionApplied(option)
                        },
                    )
                }
                // The final dismiss item does only the close-and-clear steps and calls no option
                // callback.
                DropdownMenuItem(
                    text = BroadScanReviewDismissText,
                    onClick = {
                        menuExpanded.value = false
                        pendingSelection.value = null
                    },
                )
            }
            2 -> {
                val budgetState = subject as BudgetUiState
                val onStartWrite = callback as (Any?) -> Unit
                val budgetInput = stateRef as MutableState<Any?>
                val onWriteSets = argument as (BudgetUiState) -> Unit
                val onAfterWrite = extraArgument as (Any?) -> Unit
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The click passes budgetInput's value as read at click time, not the value at
                    // composition.
                    FilledTonalButton(
                        onClick = { onStartWrite(budgetInput.value) },
                        modifier = Modifier.weight(1f),
                        enabled = canStartBudgetWrite(budgetState),
                        content = BudgetPrimaryButtonContent,
                    )
                    // Enabled only when sets is non-empty and canStartBudgetWrite allows it. The
                    // click first hands over budgetState as captured at this composition, then the
                    // current input value.
                    FilledTonalButton(
                        onClick = {
                            onWriteSets(budgetState)
                            onAfterWrite(budgetInput.value)
                        },
                        modifier = Modifier.weight(1f),
                        enabled = budgetState.sets.isNotEmpty() && canStartBudgetWrite(budgetState),
                        content = BudgetSetsButtonContent,
                    )
                }
            }
            3 -> {
                val budgetState = subject as BudgetUiState
                // The four search values, the type filter and sets come from budgetState. The
                // handlers are forwarded in slot order callback, argument, stateRef,
                // extraArgument, each through the unchecked cast, so their types are checked only
                // when ExpenseLogFilterCard uses them.
                ExpenseLogFilterCard(
                    budgetState.expenseCategorySearch,
                    budgetState.expenseDateSearch,
                    budgetState.expenseDescriptionSearch,
                    budgetState.expenseLogTypeFilter,
                    budgetState.sets,
                    callback.cast(),
                    argument.cast(),
                    stateRef.cast(),
                    extraArgument.cast(),
                )
            }
            4 -> {
                val ledgerState = subject as LedgerUiState
                val onStepsDraftChange = callback as (String) -> Unit
                val haptics = argument as LedgerHaptics
                val onSaveSteps = extraArgument as () -> Unit
                val editing = stateRef as MutableState<Boolean>
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The field is controlled: its text is always ledgerState.stepsDraft, so
                    // typing shows nothing unless onStepsDraftChange leads to new state. The
                    // number keyboard is only a hint and does not block other characters.
                    OutlinedTextField(
                        value = ledgerState.stepsDraft,
                        onValueChange = onStepsDraftChange,
                        modifier = Modifier.fillMaxWidth(),
                        label = StepsDraftLabel,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    // The steps run in order: haptic confirmation, the save action, then closing
                    // the editor. Setting editing false last means the save runs before a kind 5
                    // parent hides the field.
                    Button(
                        onClick = {
                            haptics.confirm()
                            onSaveSteps()
                            editing.value = false
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = StepsSaveButtonContent,
                    )
                }
            }
            5 -> {
                val ledgerState = subject as LedgerUiState
                val date = argument as LocalDate
                val onStepsDraftChange = callback as (String) -> Unit
                val haptics = stateRef as LedgerHaptics
                val onSaveSteps = extraArgument as () -> Unit
                // rememberSaveable keeps the flag across activity recreation such as rotation; it
                // starts as false.
                val editing = rememberSaveable { mutableStateOf(false) }
                // The editor stays open while editing or when step tracking is off.
                val editorVisible = editing.value || !ledgerState.stepsTrackingEnabled
                LedgerCard {
                    // The heading is LocalDate's ISO year-month-day text.
                    Text(date.toString(), style = MaterialTheme.typography.titleMedium)
                    // With step tracking off, the editor shows whatever editing holds. With it on,
                    // saving in the nested editor sets editing to false and this block animates
                    // out.
                    AnimatedVisibility(visible = editorVisible) {
                        // A new kind 4 instance is built on each recomposition and invoked
                        // directly with the AnimatedVisibility scope.
                        AskScreenLambda37(ledgerState, onStepsDraftChange, haptics, onSaveSteps, editing)(this)
                    }
                }
            }
            6 -> {
                val noteWithLabels = subject as NoteWithLabels
                val previewImage = stateRef as MutableState<Any?>
                val onSecondaryAction = callback as (NoteWithLabels) -> Unit
                val onPrimaryAction = argument as (NoteWithLabels) -> Unit
                val confirmDelete = extraArgument as MutableState<Boolean>
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val note = noteWithLabels.note
                    val images = noteWithLabels.images
                    val labels = noteWithLabels.labels
                    Text(note.title, style = MaterialTheme.typography.titleLarge)
                    Text(
                        formatTimestamp(note.createdAtEpochMs),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The edit time is shown only when it is more than a minute after creation.
                    if (note.updatedAtEpochMs > note.createdAtEpochMs + 60000L) {
                        // Example: a note created at 1000 ms and updated at 61000 ms is exactly
                        // one minute later and shows no edit line; an update at 61001 ms shows it.
                        Text(
                            "Edited ${formatTimestamp(note.updatedAtEpochMs)}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    if (labels.isNotEmpty()) {
                        LabelStrip(labels)
                    }
                    if (images.isNotEmpty()) {
                        // Tapping an image stores the tapped item in previewImage; this branch
                        // never clears it.
                        NoteImagesRow(images) { previewImage.value = it }
                    }
                    val body = note.body
                    // Bodies that contain HTML tags are shown as plain text.
                    Text(
                        if (Pattern.compile("<[a-zA-Z/][^>]*>").matcher(body).find()) {
                            HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
                        } else {
                            body
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The primary action receives the whole NoteWithLabels, not just the
                            // note.
                            Button(
                                onClick = { onPrimaryAction(noteWithLabels) },
                                modifier = Modifier.weight(1f),
                                content = NotePrimaryActionContent,
                            )
                            // Delete only raises confirmDelete; no deletion happens in this
                            // branch. The border uses the error colour at half alpha, fainter than
                            // the label.
                            OutlinedButton(
                                onClick = { confirmDelete.value = true },
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = MaterialTheme.colorScheme.error,
                                ),
                                border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.5f)),
                                content = NoteDeleteButtonContent,
                            )
                        }
                        // The secondary action also receives the whole NoteWithLabels and spans
                        // the full width below the pair.
                        OutlinedButton(
                            onClick = { onSecondaryAction(noteWithLabels) },
                            modifier = Modifier.fillMaxWidth(),
                            content = NoteSecondaryActionContent,
                        )
                    }
                }
            }
            7 -> {
                val ledgerState = subject as LedgerUiState
                Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // Existing images and new URIs come from ledgerState. The handlers follow in
                    // slot order argument, callback, stateRef, extraArgument, which differs from
                    // kinds 3 and 8, where callback comes first.
                    ImageAttachmentStrip(
                        ledgerState.composeExistingImages,
                        ledgerState.composeImageUris,
                        argument.cast(),
                        callback.cast(),
                        stateRef.cast(),
                        extraArgument.cast(),
                    )
                }
            }
            8 -> {
                // After the state, the slots are forwarded in order callback, argument, stateRef,
                // extraArgument, each through the unchecked cast.
                ProfileSetupContent(
                    subject as LedgerUiState,
                    callback.cast(),
                    argument.cast(),
                    stateRef.cast(),
                    extraArgument.cast(),
                )
            }
            else -> {
                // The else branch handles kind 9 and every other unmatched value. An unexpected
                // kind reaches these casts and fails here unless its slots happen to fit.
                val sectionExpanded = stateRef as MutableState<Boolean>
                val onUpdateSummaries = argument as () -> Unit
                val onRebuildSummaries = callback as () -> Unit
                ExpandableSectionCard(
                    "Summaries",
                    "Run an incremental Update, or Rebuild generated summaries.",
                    sectionExpanded.value,
                    { sectionExpanded.value = !sectionExpanded.value },
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Both buttons call their actions directly with no confirmation step.
                        Button(onClick = onUpdateSummaries, modifier = Modifier.weight(1f)) {
                            Text("Update")
                        }
                        OutlinedButton(onClick = onRebuildSummaries, modifier = Modifier.weight(1f)) {
                            Text("Rebuild")
                        }
                    }
                }
            }
        }
    }
}

/**
 * This cast only satisfies the compiler. Because T is erased, no check happens here, and a wrong
 * type surfaces as ClassCastException where the result is first used as its concrete type.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.cast(): T = this as T
