/*
 * Renders one of three composable bodies, chosen by classId. Variant 0 draws the expense log
 * filters and forwards tag, type and date changes. Variant 1 draws the calorie logging card from a
 * LedgerUiState and wires its fields, meal-type chips, voice toggle, estimate and save buttons to
 * the stored callbacks. Any other classId wraps variant 1 in a LedgerCard as a lazy list item.
 * Each public constructor fills only the fields its variant reads and leaves the rest null; those
 * are unwrapped with !!, so a variant must only be invoked with fields its constructor set.
 * validCalorieTotal decides both the calories error state and whether Save is enabled.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sytetro.lite.data.MealType
import com.sytetro.lite.voice.VoicePhase
import java.time.LocalDate

/**
 * The private primary constructor holds the union of both variants' fields; classId alone decides
 * which composable body invoke runs.
 */
class ExpenseLogSyntheticLambda1 private constructor(
    private val classId: Int,
    private val state: LedgerUiState?,
    private val haptics: LedgerHaptics?,
    private val onSaveCalories: Function0<Unit>?,
    private val onCancelCalorieEdit: Function0<Unit>?,
    private val onToggleVoiceInput: Function0<Unit>?,
    private val onEstimateCalories: Function0<Unit>?,
    private val onCalorieSuggestionSelected: Function1<String, Unit>?,
    private val onCalorieDraftChange: Function1<String, Unit>?,
    private val onCalorieAmountChange: Function1<String, Unit>?,
    private val selectedTag: String?,
    private val currentTag: String?,
    private val selectedDateLabel: String?,
    private val typeFilter: ExpenseLogTypeFilter?,
    private val selectedTagFilters: List<String>?,
    private val onSelectedTagChange: Function1<String, Unit>?,
    private val onCurrentTagChange: Function1<String, Unit>?,
    private val onTypeFilterChange: Function1<ExpenseLogTypeFilter, Unit>?,
    private val onDateSelected: Function1<LocalDate, Unit>?,
) {
    /**
     * Builds a calorie variant with the caller's classId: 1 gives the bare card body, and any
     * value other than 0 or 1 gives the list-item wrapper. classId must not be 0 here, because the
     * filter fields stay null.
     */
    constructor(
        state: LedgerUiState,
        onCalorieSuggestionSelected: Function1<String, Unit>,
        haptics: LedgerHaptics,
        onSaveCalories: Function0<Unit>,
        onCancelCalorieEdit: Function0<Unit>,
        onCalorieDraftChange: Function1<String, Unit>,
        onToggleVoiceInput: Function0<Unit>,
        onCalorieAmountChange: Function1<String, Unit>,
        onEstimateCalories: Function0<Unit>,
        classId: Int,
    ) : this(
        classId = classId,
        state = state,
        haptics = haptics,
        onSaveCalories = onSaveCalories,
        onCancelCalorieEdit = onCancelCalorieEdit,
        onToggleVoiceInput = onToggleVoiceInput,
        onEstimateCalories = onEstimateCalories,
        onCalorieSuggestionSelected = onCalorieSuggestionSelected,
        onCalorieDraftChange = onCalorieDraftChange,
        onCalorieAmountChange = onCalorieAmountChange,
        selectedTag = null,
        currentTag = null,
        selectedDateLabel = null,
        typeFilter = null,
        selectedTagFilters = null,
        onSelectedTagChange = null,
        onCurrentTagChange = null,
        onTypeFilterChange = null,
        onDateSelected = null,
    )

    /**
     * Always builds variant 0, so every calorie field stays null and only filtersContent may run.
     */
    constructor(
        selectedTag: String,
        currentTag: String,
        selectedDateLabel: String,
        typeFilter: ExpenseLogTypeFilter,
        selectedTagFilters: List<String>,
        onSelectedTagChange: Function1<String, Unit>,
        onCurrentTagChange: Function1<String, Unit>,
        onTypeFilterChange: Function1<ExpenseLogTypeFilter, Unit>,
        onDateSelected: Function1<LocalDate, Unit>,
    ) : this(
        classId = 0,
        state = null,
        haptics = null,
        onSaveCalories = null,
        onCancelCalorieEdit = null,
        onToggleVoiceInput = null,
        onEstimateCalories = null,
        onCalorieSuggestionSelected = null,
        onCalorieDraftChange = null,
        onCalorieAmountChange = null,
        selectedTag = selectedTag,
        currentTag = currentTag,
        selectedDateLabel = selectedDateLabel,
        typeFilter = typeFilter,
        selectedTagFilters = selectedTagFilters,
        onSelectedTagChange = onSelectedTagChange,
        onCurrentTagChange = onCurrentTagChange,
        onTypeFilterChange = onTypeFilterChange,
        onDateSelected = onDateSelected,
    )

    /**
     * The date callback parses the text with LocalDate.parse's default ISO form. Text that does
     * not parse makes parse throw; runCatching turns that into null, so onDateSelected is simply
     * not called.
     */
    private val filtersContent: @Composable ColumnScope.() -> Unit = {
        ExpenseLogFilters(
            selectedTag!!,
            currentTag!!,
            selectedDateLabel!!,
            typeFilter!!,
            selectedTagFilters!!,
            onSelectedTagChange!!,
            onTypeFilterChange!!,
            onCurrentTagChange!!,
            { text -> runCatching { LocalDate.parse(text) }.getOrNull()?.let(onDateSelected!!) },
        )
    }

    /**
     * Reads state and haptics once per composition. Both must be non-null, which only the calorie
     * constructor guarantees.
     */
    private val calorieCardContent: @Composable ColumnScope.() -> Unit = {
        val state = state!!
        val haptics = haptics!!
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Snapshots the draft fields so every control below sees the same values within one
            // composition.
            val calorieEditingId = state.calorieEditingId
            val calorieDraft = state.calorieDraft
            val calorieDraftCalories = state.calorieDraftCalories
            val isEstimatingCalories = state.isEstimatingCalories
            val isSavingCalories = state.isSavingCalories
            // While a save is running both text fields are disabled, so the draft cannot change
            // under the save.
            val isEditable = !isSavingCalories
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null calorieEditingId means a new entry; any id means an existing entry is
                // being edited.
                Text(
                    text = if (calorieEditingId == null) "Log a meal" else "Edit entry",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                // Cancel is offered only while editing. It is disabled during a save, so the edit
                // cannot be dropped mid-save.
                if (state.calorieEditingId != null) {
                    TextButton(
                        onClick = onCancelCalorieEdit!!,
                        enabled = !isSavingCalories,
                    ) {
                        Text("Cancel")
                    }
                }
            }
            // The list content is remembered with state and the suggestion callback as keys, so it
            // is rebuilt only when one of them changes.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = remember(state, onCalorieSuggestionSelected) {
                    // calorieMealTypeItems (AskTagFilterItem.kt) does not compile yet; its chips inline.
                    fun LazyListScope.() {
                        // One chip per MealType entry. A chip is selected when it equals
                        // state.calorieMealType, and a click sends that type's name to
                        // onCalorieSuggestionSelected.
                        items(MealType.entries) { type ->
                            FilterChip(state.calorieMealType == type, { onCalorieSuggestionSelected!!(type.name) }, { Text(type.name) })
                        }
                    }
                },
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Supporting text only appears once the draft gets long.
                val isDraftLong = calorieDraft.length >= 800
                // With the 800-character threshold, a 799-character draft shows no supporting text
                // and an 800-character draft does.
                OutlinedTextField(
                    value = calorieDraft,
                    onValueChange = onCalorieDraftChange!!,
                    modifier = Modifier.weight(1f),
                    enabled = isEditable,
                    label = { Text("Meal") },
                    placeholder = { Text("What did you eat?") },
                    supportingText = if (isDraftLong) {
                        { NoteEditorKtExternalSyntheticLambda20(state, 1)() }
                    } else {
                        // Passing null removes the supporting-text slot entirely instead of
                        // leaving empty space.
                        null
                    },
                    minLines = 2,
                )
                // The voice button reflects the voice phase. It is enabled only when voice is
                // available and no save is running.
                val voice = state.voice
                val isListening = voice.phase == VoicePhase.LISTENING
                val canUseVoice = voice.isAvailable && !isSavingCalories
                // While listening, the button switches to the error-container colours so the
                // active recording stands out from the idle primary colours.
                val containerColor = if (isListening) {
                    MaterialTheme.colorScheme.errorContainer
                } else {
                    MaterialTheme.colorScheme.primaryContainer
                }
                val contentColor = if (isListening) {
                    MaterialTheme.colorScheme.onErrorContainer
                } else {
                    MaterialTheme.colorScheme.onPrimaryContainer
                }
                // Clicking calls onToggleVoiceInput in both phases, so the same button starts and
                // stops listening.
                FilledTonalIconButton(
                    onClick = onToggleVoiceInput!!,
                    modifier = Modifier.padding(top = 4.dp).size(56.dp),
                    enabled = canUseVoice,
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = containerColor,
                        contentColor = contentColor,
                    ),
                    content = { NoteEditorLambda7(isListening, 1)() },
                )
            }
            // Shown whenever the state records that the microphone permission was denied.
            if (state.voicePermissionDenied) {
                Text("Microphone not allowed", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // When canUseTextGeneration is false, this hint explains that calories can still be
            // estimated offline or typed in by hand.
            if (!state.canUseTextGeneration()) {
                Text(
                    text = "Common-food estimates work offline. You can always enter calories manually.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Nothing is rendered while calorieErrorMessage is null.
            state.calorieErrorMessage?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The estimate block expands and fades in when an estimate appears, and shrinks and
            // fades out when it is cleared.
            AnimatedVisibility(
                visible = state.calorieEstimate != null,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                // During the exit animation calorieEstimate is already null, so the content
                // returns early and the block animates out empty.
                val estimate = state.calorieEstimate ?: return@AnimatedVisibility
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each item renders as its name and calories, so an item named Toast with 120
                    // calories shows as "Toast: 120 kcal".
                    estimate.items.forEach { Text("${it.name}: ${it.calories} kcal") }
                    Text("Estimate: ${estimate.totalCalories} kcal", style = MaterialTheme.typography.titleSmall)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An empty field is never flagged. Input is trimmed and must be a positive
                // integer, so " 250 " is valid while "0", "-5" and "abc" are flagged.
                val isCaloriesInvalid =
                    calorieDraftCalories.isNotBlank() && validCalorieTotal(calorieDraftCalories) == null
                OutlinedTextField(
                    value = calorieDraftCalories,
                    onValueChange = onCalorieAmountChange!!,
                    modifier = Modifier.weight(1f),
                    enabled = isEditable,
                    label = { Text("Calories") },
                    isError = isCaloriesInvalid,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                // While an estimate runs, the button stays enabled and acts as Cancel even if the
                // draft is blank. Otherwise it needs a non-blank draft, and it is always disabled
                // during a save.
                FilledTonalButton(
                    onClick = onEstimateCalories!!,
                    enabled = !isSavingCalories && (isEstimatingCalories || calorieDraft.isNotBlank()),
                ) {
                    Text(if (isEstimatingCalories) "Cancel" else "Estimate")
                }
            }
            // Save needs no save or estimate in progress, a non-blank draft and a valid calorie
            // total. A draft of "eggs" with calories "0" keeps it disabled. The click handler is
            // remembered with haptics and onSaveCalories as keys.
            Button(
                onClick = remember(haptics, onSaveCalories) {
                    { NoteCardsSyntheticLambda32(haptics, onSaveCalories!!, 7)(); Unit }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSavingCalories && !isEstimatingCalories && calorieDraft.isNotBlank() &&
                    validCalorieTotal(calorieDraftCalories) != null,
            ) {
                // The label follows the same new-versus-edit rule as the title above.
                Text(if (calorieEditingId == null) "Save" else "Save changes")
            }
        }
    }

    /**
     * Builds variant 1 from the same fields and runs it inside the LedgerCard's content scope.
     * animateContentSize smooths the card's height as sections appear and disappear.
     */
    private val calorieCardItem: @Composable LazyItemScope.() -> Unit = {
        LedgerCard(
            modifier = Modifier.animateContentSize(),
            content = {
                ExpenseLogSyntheticLambda1(
                    state!!,
                    onCalorieSuggestionSelected!!,
                    haptics!!,
                    onSaveCalories!!,
                    onCancelCalorieEdit!!,
                    onCalorieDraftChange!!,
                    onToggleVoiceInput!!,
                    onCalorieAmountChange!!,
                    onEstimateCalories!!,
                    1,
                )(this)
            },
        )
    }

    // Runs the composable body of this variant in the caller's scope.
    @Composable
    operator fun invoke(receiver: Any?) {
        // Each branch casts the receiver to the scope its body expects: ColumnScope for 0 and 1,
        // LazyItemScope for any other value.
        when (classId) {
            0 -> filtersContent(receiver as ColumnScope)
            1 -> calorieCardContent(receiver as ColumnScope)
            else -> calorieCardItem(receiver as LazyItemScope)
        }
    }
}

/** The calories text as a whole positive number of calories, or null when it is not one. */
internal fun validCalorieTotal(text: String): Int? = text.trim().toIntOrNull()?.takeIf { it > 0 }
