package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Model-backed stages of the notes search, on the client the settings pick: a [ModelSummarizer]
 * for period rollups, and the evidence gate that judges whether retrieved summaries suffice.
 */
internal class LocalSummaryEngine(context: Context) {
    private val clientFactory = TextGenerationClientFactory(context)

    fun prepare(settings: LocalAiSettings): ModelSummarizer {
        val normalized = settings.normalized()
        return ModelSummarizer(
            client = clientFactory.create(normalized),
            maxTokens = normalized.maxTokens,
            topK = normalized.topK,
            temperature = normalized.temperature,
            providerLabel = normalized.preferredTextGenerationProvider.name.lowercase(Locale.ROOT),
        )
    }

    fun prepareEvidenceGate(settings: LocalAiSettings): StageEvidenceGate.Evaluator {
        val normalized = settings.normalized()
        return StageEvidenceGate.Evaluator(clientFactory.create(normalized), normalized)
    }

    companion object {
        private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)

        /** "Mar 3, 2025" for one day, "Mar 3, 2025 - Mar 9, 2025" for a longer window. */
        fun formatDateRange(startEpochMs: Long, endExclusiveEpochMs: Long): String {
            val zone = ZoneId.systemDefault()
            val first = Instant.ofEpochMilli(startEpochMs).atZone(zone).toLocalDate()
            val last = Instant.ofEpochMilli(maxOf(startEpochMs, endExclusiveEpochMs - 1)).atZone(zone).toLocalDate()
            return if (first == last) DAY.format(first) else "${DAY.format(first)} - ${DAY.format(last)}"
        }
    }
}
