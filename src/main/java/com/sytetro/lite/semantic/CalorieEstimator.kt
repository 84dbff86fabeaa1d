/*
 * Runs each estimate on the default dispatcher in a fixed order: trim and cap the description, try
 * the strict common-food match, then either return the relaxed match when AI is off or ask a
 * client from clientProvider under a timeout. lastFailureDiagnostic is the only state kept between
 * calls. It is cleared on entry and set by each failing branch, so callers should read it right
 * after the call returns.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

// Estimates calories for a food description. Common foods are matched locally
// first; otherwise the text model is asked for strict JSON. When the model
// cannot answer, the relaxed common-food match is the fallback, and
// lastFailureDiagnostic explains why.
class CalorieEstimator(context: Context) {

    /**
     * Called once per model attempt with the adjusted lookup settings.
     */
    private val clientProvider: (LocalAiSettings) -> TextGenerationClient =
        TextGenerationClientFactory(context)::create
    private val timeoutMillis: Long = 45_000

    var lastFailureDiagnostic: String? = null
        private set

    suspend fun estimate(
        description: String,
        allowAi: Boolean,
        settings: LocalAiSettings
    ): CalorieEstimate? = withContext(Dispatchers.Default) {
        // Reset so a diagnostic from an earlier call does not linger.
        lastFailureDiagnostic = null
        // Input is capped at 1000 characters after trimming, so the prompt stays bounded.
        val phrase = description.trim().take(1000)
        if (phrase.isBlank()) return@withContext null
        // A lookup that throws counts as no match here.
        runCatching { CommonCalorieLookup.match(phrase, false) }.getOrNull()?.let { return@withContext it }
        if (!allowAi) {
            lastFailureDiagnostic = "AI is not ready. Enter calories manually or try a common food."
            return@withContext CommonCalorieLookup.match(phrase, true)
        }
        // Only topK and temperature are overridden; maxTokens comes from the normalized settings.
        val lookupSettings = settings.normalized().copy(topK = 8, temperature = 0.1f)
        // Held outside the timeout block so its own diagnostic can still be read when generate
        // returns null.
        var client: TextGenerationClient? = null
        val modelResult: TextGenerationResult? = try {
            withTimeout(timeoutMillis) {
                clientProvider(lookupSettings).also { client = it }.generate(
                    TextGenerationRequest(
                        prompt = CALORIE_PROMPT_FOR_LOOKUP + "\n\nEstimate each main food in one chunk: $phrase",
                        purpose = TextGenerationPurpose.CLEANUP,
                        temperature = lookupSettings.temperature,
                        topK = lookupSettings.topK,
                        maxTokens = lookupSettings.maxTokens,
                        diagnosticLabel = "calorie_estimate",
                    )
                )
            }
        } catch (_: TimeoutCancellationException) {
            lastFailureDiagnostic = "Calorie estimation timed out. Try again or enter calories manually."
            null
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (unexpected: Throwable) {
            lastFailureDiagnostic = unexpected.message?.trim()?.let { "Calorie model failed: ${it.take(200)}" }
                ?: "The calorie model failed unexpectedly."
            null
        }
        if (modelResult != null) {
            // The last well-formed JSON block in the output wins.
            val parsed = extractJsonCandidates(modelResult.text).asReversed().firstNotNullOfOrNull { candidate ->
                runCatching { lenientJson.parseToJsonElement(candidate) }.getOrNull()?.toCalorieEstimate()
            }
            if (parsed != null) return@withContext parsed
            lastFailureDiagnostic =
                "${modelResult.modelLabel} returned calorie data in an unsupported format."
        } else if (lastFailureDiagnostic == null) {
            // Every catch branch sets a message, so this runs only when generate returned null
            // without throwing.
            lastFailureDiagnostic = client?.lastFailureDiagnostic
        }
        // Reached after any model failure; the relaxed match is the last answer, and a throwing
        // lookup yields null.
        runCatching { CommonCalorieLookup.match(phrase, true) }.getOrNull()
    }
}
