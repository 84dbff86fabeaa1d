/*
 * Turns a window of semantic documents into a bulleted summary by prompting a text generation
 * client. Each note's title and body are sanitized, with bodies drawn from a shared character
 * budget, then joined under timestamp headers in the system time zone. A template is chosen by
 * granularity and its period and sources placeholders are filled. The generated text is sanitized
 * and wrapped in an AggregateInsight, and a null or blank result throws IllegalStateException.
 * Each stage reports a message through onProgress, and close does nothing.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.RollupGranularity
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlinx.coroutines.ensureActive

internal class ModelSummarizer(
    private val client: TextGenerationClient,
    private val maxTokens: Int,
    private val topK: Int,
    private val temperature: Float,
    private val providerLabel: String
) : AutoCloseable {

    override fun close() = Unit

    suspend fun summarize(
        memories: List<SemanticDocument>,
        granularity: RollupGranularity,
        windowStartEpochMs: Long,
        windowEndExclusiveEpochMs: Long,
        onProgress: suspend (String) -> Unit
    ): AggregateInsight {
        val noteCount = memories.size
        val totalBodyChars = memories.sumOf { it.body.length }
        onProgress(
            "Preparing $noteCount source document(s), $totalBodyChars body chars before sanitizing"
        )
        onProgress("Using $providerLabel text generation, maxTokens=$maxTokens, topK=$topK")
        val dateFormatter =
            DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.systemDefault())
        // Split the source budget across documents; each body also takes from what is left.
        val maxDocChars = (ROLLUP_SOURCE_CHAR_LIMIT / max(1, memories.size)).coerceIn(
            MIN_ROLLUP_DOC_CHAR_LIMIT,
            MAX_ROLLUP_DOC_CHAR_LIMIT
        )
        // With 10 documents each body gets up to 400 chars. With 40 documents 100 is raised to
        // 180, so roughly 22 bodies use up the 4000 and later ones get a zero budget.
        var remainingChars = ROLLUP_SOURCE_CHAR_LIMIT
        val sources = memories.joinToString("\n\n") { memory ->
            val docBudget = minOf(maxDocChars, remainingChars)
            // Only body lengths are charged against the shared budget; titles and the date headers
            // are not.
            val body = PromptText.sanitize(docBudget, memory.body)
            val title = PromptText.sanitize(60, memory.title)
            // Clamping keeps minOf from handing sanitize a negative budget if a body comes back
            // longer than its budget.
            remainingChars = (remainingChars - body.length).coerceAtLeast(0)
            buildString {
                append("[")
                append(dateFormatter.format(Instant.ofEpochMilli(memory.createdAtEpochMs)))
                append("] ")
                append(title.ifBlank { "Untitled" })
                append('\n')
                append(body)
            }
        }

        // Select a template based on granularity.
        val promptTemplate = when (granularity) {
            // Day windows ask for 3 to 5 bullets about single events. Week, month and year share
            // one template that asks for 4 to 6 bullets about themes.
            RollupGranularity.DAY -> """
                Summarize these notes for {{period}}.
                These notes were written by the person reading this summary. Refer to the author as "you", not "the author" or by name.
                Write 3 to 5 bullet points. Start each bullet with "- ".
                Each bullet covers one distinct event, mood, decision, or observation.
                Rewrite in your own words. Skip filler, greetings, and repetition.

                {{sources}}
            """

            RollupGranularity.WEEK, RollupGranularity.MONTH, RollupGranularity.YEAR -> """
                Summarize these notes for {{period}}.
                These notes were written by the person reading this summary. Refer to the author as "you", not "the author" or by name.
                Write 4 to 6 bullet points. Start each bullet with "- ".
                Each bullet covers one key theme, pattern, or event from the period.
                Rewrite in your own words. Skip filler, greetings, and repetition.

                {{sources}}
            """
        }

        // The period placeholder gets the formatted window range, and the sources placeholder gets
        // the joined document blocks built above.
        val prompt = PromptText.fill(
            promptTemplate,
            "period" to LocalSummaryEngine.formatDateRange(
                windowStartEpochMs,
                windowEndExclusiveEpochMs
            ),
            "sources" to sources
        )

        onProgress(
            "Prompt built for ${granularity.name.lowercase()} ${LocalSummaryEngine.formatDateRange(windowStartEpochMs, windowEndExclusiveEpochMs)} (${prompt.length} chars)"
        )
        onProgress("Calling text generation provider")
        val result = client.generate(
            TextGenerationRequest(
                prompt = prompt,
                purpose = TextGenerationPurpose.SUMMARY_ROLLUP,
                temperature = temperature,
                topK = topK,
                maxTokens = maxTokens,
                diagnosticLabel = "${granularity.name.lowercase()} ${LocalSummaryEngine.formatDateRange(windowStartEpochMs, windowEndExclusiveEpochMs)}"
            )
        )
        // Checks for cancellation right after generation, so a cancelled caller gets
        // CancellationException instead of a failure message or further progress callbacks.
        coroutineContext.ensureActive()
        val generated = result
            ?: throw IllegalStateException("Text generation failed for ${granularity.name.lowercase()} ${LocalSummaryEngine.formatDateRange(windowStartEpochMs, windowEndExclusiveEpochMs)}.")
        val rawText = generated.text
        onProgress("Text generation returned ${rawText.length} chars")
        // Passing Int.MAX_VALUE leaves the output uncapped, so this call only normalizes the text
        // and does not truncate it.
        val normalized = PromptText.sanitize(Int.MAX_VALUE, rawText)
        // Output that sanitizes to blank is treated as a failure, so an empty summary is never
        // stored.
        check(normalized.isNotBlank()) {
            "Text generation returned no usable summary text for ${granularity.name.lowercase()} ${LocalSummaryEngine.formatDateRange(windowStartEpochMs, windowEndExclusiveEpochMs)}."
        }
        onProgress("Summary response normalized successfully")
        // The period label capitalizes the granularity name, for example "Week summary: " followed
        // by the formatted range.
        return AggregateInsight(
            modelLabel = generated.modelLabel,
            periodLabel = "${granularity.name.lowercase().replaceFirstChar { it.uppercase() }} summary: ${LocalSummaryEngine.formatDateRange(
                windowStartEpochMs,
                windowEndExclusiveEpochMs
            )}",
            summaryText = normalized
        )
    }

    internal companion object {
        /**
         * The total prompt source budget. Each document's share is clamped between the two limits
         * below.
         */
        private const val ROLLUP_SOURCE_CHAR_LIMIT = 4_000
        private const val MIN_ROLLUP_DOC_CHAR_LIMIT = 180
        private const val MAX_ROLLUP_DOC_CHAR_LIMIT = 1_500
    }
}
