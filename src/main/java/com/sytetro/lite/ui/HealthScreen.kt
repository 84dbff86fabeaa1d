/*
 * Draws the Health tab: a section row, then either the step views or the calorie views, chosen by
 * state.healthSection. Each section asks the model to refresh its data when it enters composition.
 * After that it only reads state and sends user actions to LedgerViewModel. The microphone tap is
 * passed out to the caller through onMicTapped instead of being handled here.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import java.time.LocalDate

@Composable
fun HealthScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    onSectionSelected: (HealthSection) -> Unit,
    onMicTapped: () -> Unit,
) {
    TabScreenFrame(AppTab.HEALTH.label, paddingValues) {
        SectionRow(HealthSection.entries, state.healthSection, { it.title() }, onSectionSelected)
        // Any section other than STEPS shows the calorie views.
        if (state.healthSection == HealthSection.STEPS) {
            StepsSection(model, state)
        } else {
            CaloriesSection(model, state, onMicTapped)
        }
    }
}

/** The selected day's card with its editor and sensor reading, today's count and the history. */
@Composable
private fun StepsSection(model: LedgerViewModel, state: LedgerUiState) {
    // LaunchedEffect(Unit) runs once each time this section enters composition, so switching to
    // Calories and back refreshes again.
    LaunchedEffect(Unit) { model.refreshSteps() }
    val showEditor = remember { mutableStateOf(false) }
    val haptics = LedgerHaptics(LocalView.current)
    // stepsSelectedDate must be an ISO local date string, because LocalDate.parse throws on
    // anything else.
    LedgerCard(
        modifier = Modifier.fillMaxWidth(),
        content = stepsCardContent(
            showEditor.value, state, LocalDate.parse(state.stepsSelectedDate), showEditor,
            { model.saveStepsForSelectedDay(it) }, haptics, { model.readStepSensor() },
        ),
    )
    // Today comes from the device's default zone as an ISO string and is matched against each
    // localDate string. A day with no entry shows 0.
    val today = LocalDate.now().toString()
    Text("Today")
    StepCountContent(state.dailySteps.firstOrNull { it.localDate == today }?.steps ?: 0L)()
    // The history lists every stored day, including today, in the order dailySteps holds them.
    state.dailySteps.forEach { day ->
        Text("${LedgerDates.dayHeading(LocalDate.parse(day.localDate))}: ${formatStepCount(day.steps)} steps")
    }
}

/** The meal form (its microphone calls [onMicTapped]), today's entries with edit and delete, and today's total. */
@Composable
private fun CaloriesSection(model: LedgerViewModel, state: LedgerUiState, onMicTapped: () -> Unit) {
    LaunchedEffect(Unit) { model.refreshCalories() }
    val haptics = LedgerHaptics(LocalView.current)
    // The estimate callback toggles: it cancels while isEstimatingCalories is true and starts an
    // estimate otherwise. It reads the flag from the state captured in this composition.
    val form = ExpenseLogSyntheticLambda1(
        state, { model.selectCalorieMealType(it) }, haptics, { model.saveCalorieDraft() }, { model.cancelCalorieEdit() },
        { model.updateCalorieDraft(it) }, onMicTapped, { model.updateCalorieDraftCalories(it) },
        { if (state.isEstimatingCalories) model.cancelCalorieEstimate() else model.estimateCalorieDraft() }, 1,
    )
    LedgerCard(modifier = Modifier.fillMaxWidth()) { form(this) }
    // The total sums totalCalories over every entry in calorieEntries.
    Text("Today: ${state.calorieEntries.sumOf { it.totalCalories }} kcal")
    state.calorieEntries.forEach { entry ->
        Row {
            Text("${entry.description}: ${entry.totalCalories} kcal")
            TextButton(onClick = { model.editCalorieEntry(entry) }) { Text("Edit") }
            TextButton(onClick = { model.deleteCalorieEntry(entry) }) { Text("Delete") }
        }
    }
}
