/*
 * Each classification builds a fresh client from the factory and sends one prompt under a timeout.
 * The reply is trimmed and upper-cased, then mapped onto a SearchStrategy. Settings are normalized
 * and clamped to a tiny deterministic budget before the request. Cancellation is checked again
 * after the call, so a cancelled caller gets the cancellation rather than a fallback route.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.LocalAiSettings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

/**
 * Decides how ask() should retrieve evidence: top-chunk semantic lookup, or a
 * broad chronological scan. A single short generation call classifies the
 * query wording. Any failure (no model, timeout, malformed output) falls back
 * to BROAD_SCAN.
 */
class SearchStrategyRouter(
    private val clientFactory: (LocalAiSettings) -> TextGenerationClient,
    private val timeoutMs: Long
) {
    /**
     * Sends the caller's sampling values through unchanged, so classify must clamp them first.
     * Returns null when the client produces no result.
     */
    private suspend fun generateRoute(settings: LocalAiSettings, query: String): TextGenerationResult? {
        return clientFactory
            .invoke(settings)
            .generate(
                TextGenerationRequest(
                    prompt = query,
                    purpose = TextGenerationPurpose.ASK_ROUTE_CLASSIFICATION,
                    temperature = settings.temperature,
                    topK = settings.topK,
                    maxTokens = settings.maxTokens
                )
            )
    }

    /**
     * Apart from cancellation, exceptions thrown by the generation call are swallowed, and those
     * cases end in BROAD_SCAN.
     */
    suspend fun classify(settings: LocalAiSettings, query: String): SearchStrategy {
        // Deterministic, very short answer: a single route code is enough.
        val routeSettings = settings.normalized().copy(
            maxTokens = 8,
            topK = 1,
            temperature = 0.0f
        )
        // The query is trimmed and cut to 300 characters before interpolation, so a long query
        // cannot crowd out the instructions.
        val prompt = """
            Decide how a local notes search should answer the query below. The notes are a personal journal.

            Four strategies are available:
              S  = Topical lookup. A handful of the most topically similar notes will fully contain the answer.
              BR = Broad scan, most-recent first. The answer is about the latest occurrence of something.
              BE = Broad scan, earliest first. The answer is about the first or original occurrence of something.
              B  = Broad scan, no directional bias. The answer requires checking many notes but has no clear temporal direction.

            Pick S only when the answer is about one clear topic and reading a few of those notes is enough.
            Pick BR when the query seeks the most recent, latest, current, or last occurrence of something.
            Pick BE when the query seeks the first, earliest, original, or initial occurrence of something.
            Pick B when the query asks for an extreme (max, min, heaviest, lowest, best, worst), an aggregate (count, total, sum, average, how many times), anything qualified by "ever", "any time", "always", "never", or any event that could be mentioned inside notes about unrelated topics, and no clear temporal direction applies.

            If you are unsure, answer B.

            Examples:
              "do I have a dog?" -> S
              "what did I say about my sister?" -> S
              "did I book the dentist?" -> S
              "what is my heaviest bench press ever?" -> B
              "how many times have I been sick this year?" -> B
              "what was my lowest weight?" -> B
              "have I ever mentioned Paris?" -> B
              "when did I last go to the gym?" -> BR
              "what is the most recent book I finished?" -> BR
              "when did I first mention my new job?" -> BE
              "what was the earliest time I wrote about anxiety?" -> BE

            Query: ${query.trim().take(300)}

            Answer (S, BR, BE, or B):
        """.trimIndent()

        // TimeoutCancellationException is a subclass of CancellationException, so it has to be
        // caught first or it would be rethrown below.
        val result = try {
            withTimeout(timeoutMs) { generateRoute(routeSettings, prompt) }
        } catch (error: TimeoutCancellationException) {
            // Tells this router's own timeout apart from cancellation of the caller: if the
            // enclosing job was cancelled, this throws instead of returning the fallback.
            currentCoroutineContext().ensureActive()
            null
        } catch (error: CancellationException) {
            // Cancellation must propagate, otherwise a cancelled ask() would carry on with a
            // BROAD_SCAN route.
            throw error
        } catch (error: Exception) {
            // Any other failure counts as having no answer.
            null
        }

        // Covers a client that returns normally, even with null, after the caller was cancelled.
        currentCoroutineContext().ensureActive()

        // Only exact codes match. For example, " br\n" becomes "BR" and maps to BROAD_SCAN_RECENT,
        // while "BR.", "B", an empty reply or a null result all fall to BROAD_SCAN.
        return when (result?.text?.trim()?.uppercase()) {
            "S" -> SearchStrategy.SEMANTIC
            "BR" -> SearchStrategy.BROAD_SCAN_RECENT
            "BE" -> SearchStrategy.BROAD_SCAN_EARLIEST
            else -> SearchStrategy.BROAD_SCAN
        }
    }
}
