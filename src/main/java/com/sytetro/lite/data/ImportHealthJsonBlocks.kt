/*
 * Merges parsed health export data into the repository in two passes: first step totals and
 * calorie entries, then tags and streamed notes. Results are not returned; they are reported by
 * incrementing caller-owned Ref counters. The signature sets are also mutated, so duplicates are
 * caught both against stored data and within one import.
 */
package com.sytetro.lite.data

import java.io.Reader
import kotlin.jvm.internal.Ref

/**
 * Steps are upserted per date, but calories are only inserted, so calorie deduplication rests
 * entirely on the signature set.
 */
internal suspend fun importHealthJsonStepsAndCalories(
    export: LedgerHealthExport,
    existingSteps: Map<String, DailyStepTotalEntity>,
    repository: LedgerRepository,
    importedStepDays: Ref.IntRef,
    existingCalorieSignatures: MutableSet<String>,
    skippedStepDays: Ref.IntRef,
    skippedCalorieEntries: Ref.IntRef,
    importedCalorieEntries: Ref.IntRef,
) {
    for (step in export.dailySteps) {
        val existing = existingSteps[step.localDate]
        // A stored day wins ties: an existing 1000 against an incoming 1000 is skipped, while an
        // incoming 1001 overwrites it.
        if (existing != null && existing.updatedAtEpochMs >= step.updatedAtEpochMs) {
            skippedStepDays.element += 1
            continue
        }
        repository.stepsDao.upsert(
            DailyStepTotalEntity(
                localDate = step.localDate,
                steps = step.steps,
                source = step.source,
                updatedAtEpochMs = step.updatedAtEpochMs,
            ),
        )
        importedStepDays.element += 1
    }

    for (entry in export.calorieEntries) {
        val signature = repository.calorieImportSignature(
            localDate = entry.localDate,
            mealType = entry.mealType,
            description = entry.description,
            totalCalories = entry.totalCalories,
            createdAtEpochMs = entry.createdAtEpochMs,
        )
        // add returns false for a known signature, and it records new ones, so later repeats in
        // the same export are skipped too.
        if (!existingCalorieSignatures.add(signature)) {
            skippedCalorieEntries.element += 1
            continue
        }
        repository.calorieEntryDao.insert(
            CalorieEntryEntity(
                localDate = entry.localDate,
                mealType = entry.mealType,
                description = entry.description,
                totalCalories = entry.totalCalories,
                source = entry.source,
                createdAtEpochMs = entry.createdAtEpochMs,
                updatedAtEpochMs = entry.updatedAtEpochMs,
            ),
        )
        importedCalorieEntries.element += 1
    }

}

/**
 * Tags must already be keyed by normalized name, and notes are read through the reader factory.
 */
internal suspend fun importHealthJsonTags(
    repository: LedgerRepository,
    tags: LinkedHashMap<String, String>,
    openNotesReader: () -> Reader,
    newestImportedAt: Ref.ObjectRef<Long?>,
    importedLabels: Ref.IntRef,
    existingNoteSignatures: MutableSet<String>,
    importedIncomeEntries: Ref.IntRef,
    skippedIncomeEntries: Ref.IntRef,
) {
    // Known labels keyed by their normalized name
    val existingLabels = repository.labelDao.all()
        .associateBy { it.normalizedName }
        .toMutableMap()

    for ((normalizedName, displayName) in tags) {
        // Existing labels are reused and not counted.
        if (existingLabels.containsKey(normalizedName)) continue
        val labelId = repository.labelDao.insert(
            LabelEntity(
                name = displayName,
                normalizedName = normalizedName,
                createdAtEpochMs = System.currentTimeMillis(),
            ),
        )
        // Re-reading gives the stored entity to cache; a missing row throws and aborts the import.
        val inserted = repository.labelDao.getById(labelId)
            ?: error("Tag import failed.")
        // Caching the label lets the note pass below resolve labels created here.
        existingLabels[normalizedName] = inserted
        if (!inserted.isScratchTag()) {
            importedLabels.element += 1
        }
    }

    // Runs after the tag loop, so the notes see every tag in existingLabels.
    repository.forEachImportedNote(openNotesReader) { payload ->
        repository.upsertImportedNote(
            payload = payload,
            signatures = existingNoteSignatures,
            importedIncomeEntries = importedIncomeEntries,
            skippedIncomeEntries = skippedIncomeEntries,
            importedAt = newestImportedAt,
            existingLabels = existingLabels,
        )
    }

    // Nothing happens while newestImportedAt is still null; otherwise the day start of that time
    // is marked dirty.
    newestImportedAt.element?.let { importedAt ->
        val start = repository.floorToDayStart(importedAt)
        repository.markDirtyFromInternal(start, true)
    }
}
