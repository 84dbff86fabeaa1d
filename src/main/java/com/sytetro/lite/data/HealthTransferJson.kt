/*
 * Turns a health backup JSON string into a LedgerHealthExport and rejects it unless it passes
 * checks on the schema version, the step entries and the calorie entries. decode first
 * deserializes with the shared strict Json instance and then runs each require in turn, so the
 * message thrown is that of the first failed check. Every failure surfaces as an
 * IllegalArgumentException.
 */
package com.sytetro.lite.data

import java.time.LocalDate

import kotlinx.serialization.json.Json

object HealthTransferJson {
    val json: Json = Json {
        // Properties with default values are still written when encoding. Unknown keys in the
        // input make decoding fail, and the catch below reports that as an unreadable backup.
        encodeDefaults = true
        ignoreUnknownKeys = false
    }

    fun decode(payload: String): LedgerHealthExport {
        val export = try {
            json.decodeFromString(LedgerHealthExport.serializer(), payload)
        } catch (error: Exception) {
            throw IllegalArgumentException(
                "Health backup could not be read. ${error.message ?: "Invalid JSON."}",
                error,
            )
        }
        require(export.schemaVersion == 1) {
            "Health backup schema ${export.schemaVersion} is not supported."
        }
        // Each step entry needs an ISO date that LocalDate can parse, non-negative steps and
        // timestamp, and a non-blank source.
        require(
            export.dailySteps.all { step ->
                runCatching { LocalDate.parse(step.localDate) }.isSuccess &&
                    step.steps >= 0 &&
                    step.source.isNotBlank() &&
                    step.updatedAtEpochMs >= 0
            },
        ) { "Health backup contains an invalid step entry." }
        // Step dates must be unique: two entries with the same localDate give a set of size 1
        // against a list of size 2.
        require(
            export.dailySteps
                .map(LedgerHealthStepEntry::localDate)
                .toSet()
                .size == export.dailySteps.size,
        ) { "Health backup contains duplicate step dates." }
        // mealType must exactly match a MealType constant name, and updatedAtEpochMs may not be
        // earlier than createdAtEpochMs.
        require(
            export.calorieEntries.all { entry ->
                runCatching { LocalDate.parse(entry.localDate) }.isSuccess &&
                    runCatching { MealType.valueOf(entry.mealType) }.isSuccess &&
                    entry.totalCalories >= 0 &&
                    entry.source.isNotBlank() &&
                    entry.createdAtEpochMs >= 0 &&
                    entry.updatedAtEpochMs >= entry.createdAtEpochMs
            },
        ) { "Health backup contains an invalid calorie entry." }
        return export
    }
}
