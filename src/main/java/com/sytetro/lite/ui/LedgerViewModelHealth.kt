package com.sytetro.lite.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.data.DailyStepTotalEntity
import com.sytetro.lite.data.MealType
import com.sytetro.lite.semantic.CalorieEstimator
import com.sytetro.lite.data.StepSensorStateEntity
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

// Health area of LedgerViewModel: daily step totals from the step counter sensor or typed in, and
// today's meals with their calories, typed or estimated.

internal suspend fun LedgerViewModel.refreshSteps() {
    val totals = withContext(Dispatchers.IO) { repository.stepsDao.getAll() }
    _uiState.update { it.copy(dailySteps = totals) }
}

/** Saves a typed total for the selected day. */
internal fun LedgerViewModel.saveStepsForSelectedDay(steps: Int) {
    val day = _uiState.value.stepsSelectedDate
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            repository.stepsDao.upsert(DailyStepTotalEntity(day, steps.toLong(), "MANUAL", System.currentTimeMillis()))
        }
        refreshSteps()
    }
}

/**
 * Reads the step counter once. The counter counts from the device's start, so today's total grows
 * by the change since the last stored reading; the first reading only sets that baseline and a
 * counter below it (the device restarted) counts from zero.
 */
internal fun LedgerViewModel.readStepSensor() {
    val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    if (sensor == null) {
        _uiState.update { it.copy(stepsSensorAvailable = false) }
        return
    }
    sensorManager.registerListener(object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            sensorManager.unregisterListener(this)
            recordStepCounter(event.values[0].toLong())
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
    }, sensor, SensorManager.SENSOR_DELAY_NORMAL)
}

private fun LedgerViewModel.recordStepCounter(counter: Long) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val dao = repository.stepsDao
            val now = System.currentTimeMillis()
            val last = dao.getSensorState()?.lastSensorValue
            val added = when {
                last == null -> 0L
                counter < last -> counter
                else -> counter - last
            }
            val today = LocalDate.now().toString()
            val before = dao.getAll().firstOrNull { it.localDate == today }?.steps ?: 0L
            dao.upsert(DailyStepTotalEntity(today, before + added, "SENSOR", now))
            dao.saveSensorState(StepSensorStateEntity(1, counter, now))
        }
        refreshSteps()
    }
}

internal suspend fun LedgerViewModel.refreshCalories() {
    val entries = withContext(Dispatchers.IO) { repository.calorieEntryDao.listByLocalDate(LocalDate.now().toString()) }
    _uiState.update { it.copy(calorieEntries = entries) }
}

internal fun LedgerViewModel.updateCalorieDraft(text: String) = _uiState.update { it.copy(calorieDraft = text, calorieErrorMessage = null) }

internal fun LedgerViewModel.updateCalorieDraftCalories(text: String) = _uiState.update { it.copy(calorieDraftCalories = text) }

internal fun LedgerViewModel.selectCalorieMealType(name: String) = _uiState.update { it.copy(calorieMealType = MealType.valueOf(name)) }

/**
 * Opens an entry in the form; saving then updates it instead of adding a meal. Rows the local API
 * stored before it saved the MealType names ("Lunch") open too.
 */
internal fun LedgerViewModel.editCalorieEntry(entry: CalorieEntryEntity) = _uiState.update {
    it.copy(
        calorieEditingId = entry.id, calorieDraft = entry.description, calorieDraftCalories = entry.totalCalories.toString(),
        calorieMealType = MealType.valueOf(entry.mealType.uppercase()), calorieEstimate = null, calorieErrorMessage = null,
    )
}

internal fun LedgerViewModel.cancelCalorieEdit() = _uiState.update {
    it.copy(calorieEditingId = null, calorieDraft = "", calorieDraftCalories = "", calorieEstimate = null, calorieErrorMessage = null)
}

/** Saves the form as today's new meal, or over the entry being edited, then clears it. */
internal fun LedgerViewModel.saveCalorieDraft() {
    val state = _uiState.value
    val calories = validCalorieTotal(state.calorieDraftCalories) ?: return
    _uiState.update { it.copy(isSavingCalories = true) }
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val dao = repository.calorieEntryDao
            val now = System.currentTimeMillis()
            val source = if (state.calorieEstimate?.totalCalories == calories) state.calorieEstimate.source.name else "MANUAL"
            val editing = state.calorieEditingId?.let { dao.getById(it) }
            if (editing != null) {
                dao.update(editing.copy(mealType = state.calorieMealType.name, description = state.calorieDraft.trim(), totalCalories = calories, source = source, updatedAtEpochMs = now))
            } else {
                dao.insert(CalorieEntryEntity(localDate = LocalDate.now().toString(), mealType = state.calorieMealType.name, description = state.calorieDraft.trim(), totalCalories = calories, source = source, createdAtEpochMs = now, updatedAtEpochMs = now))
            }
        }
        cancelCalorieEdit()
        _uiState.update { it.copy(isSavingCalories = false) }
        refreshCalories()
    }
}

internal fun LedgerViewModel.deleteCalorieEntry(entry: CalorieEntryEntity) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) { repository.calorieEntryDao.deleteById(entry.id) }
        if (_uiState.value.calorieEditingId == entry.id) cancelCalorieEdit()
        refreshCalories()
    }
}

/** Estimates the typed meal; the total fills the calories field, or the reason shows as the error. */
internal fun LedgerViewModel.estimateCalorieDraft() {
    val state = _uiState.value
    _uiState.update { it.copy(isEstimatingCalories = true, calorieErrorMessage = null, calorieEstimate = null) }
    calorieEstimateJob = viewModelScope.launch {
        val estimator = CalorieEstimator(appContext)
        val estimate = estimator.estimate(state.calorieDraft, state.canUseTextGeneration(), state.settings)
        _uiState.update {
            it.copy(
                isEstimatingCalories = false, calorieEstimate = estimate,
                calorieDraftCalories = estimate?.totalCalories?.toString() ?: it.calorieDraftCalories,
                calorieErrorMessage = if (estimate == null) estimator.lastFailureDiagnostic ?: "No estimate for this meal." else null,
            )
        }
    }
}

internal fun LedgerViewModel.cancelCalorieEstimate() {
    calorieEstimateJob?.cancel()
    _uiState.update { it.copy(isEstimatingCalories = false) }
}
