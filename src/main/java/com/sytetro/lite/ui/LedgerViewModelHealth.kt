package com.sytetro.lite.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.viewModelScope
import com.sytetro.lite.data.DailyStepTotalEntity
import com.sytetro.lite.data.StepSensorStateEntity
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

// Health area of LedgerViewModel: daily step totals from the step counter sensor or typed in.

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
