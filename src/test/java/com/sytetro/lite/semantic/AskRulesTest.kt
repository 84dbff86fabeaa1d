/*
 * Unit checks of four rules behind the Ask and AI jobs: the connection check on LocalAiSettings,
 * how the evidence gate reads a model's verdict, removal of reference context echoed at the end of
 * model output, and decoding of broad-scan bounds from WorkManager Data. Each test builds its own
 * inputs, with an inline fake TextGenerationClient where a model reply is needed, so the tests
 * share no state.
 */
package com.sytetro.lite.semantic

import androidx.work.Data
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the Ask and AI jobs rest on. */
class AskRulesTest {
    @Test fun connectionProblemsRefuseAKeyOverHttpAndABadUrlOfTheChosenProviderOnly() {
        // Baseline with Ollama chosen and a loopback HTTP URL, which passes; later cases copy it
        // so each one changes a single field.
        val ollama = LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA, ollamaBaseUrl = "http://127.0.0.1:11434")
        assertNull(ollama.aiConnectionProblem())
        // A key is only ever sent over HTTPS, whichever provider is chosen.
        assertEquals(
            "An API key requires an HTTPS server URL. Update the URL or remove the key.",
            ollama.copy(openAiBaseUrl = "http://server/v1", openAiApiKey = "k").aiConnectionProblem(),
        )
        // The URL of a provider not chosen is not checked; the chosen one's is.
        assertNull(ollama.copy(rolyCodeBaseUrl = "ftp://x").aiConnectionProblem())
        // A blank URL for the chosen provider gets the same message RemoteEndpointTest expects for
        // a blank server URL.
        assertEquals("Server URL is required.", ollama.copy(ollamaBaseUrl = "").aiConnectionProblem())
        assertNull(LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.LITERT).aiConnectionProblem())
    }

    @Test fun evidenceGateFailsOpenOnNoVerdictAndClosedOnNoSummaries() = runBlocking {
        // The fake client wraps the reply as the result text, or returns no result when the reply
        // is null, which stands for a model that gave nothing.
        fun gate(reply: String?) = StageEvidenceGate.Evaluator(object : TextGenerationClient {
            override suspend fun generate(request: TextGenerationRequest) = reply?.let { TextGenerationResult(it, "t", "t") }
        }, LocalAiSettings())
        val summaries = listOf(StageEvidenceGate.Candidate("Week", "Dogs", "Walked Rex."))
        // " y." passes, so surrounding space, a trailing period and lower case do not hide a yes.
        assertTrue(gate(" y.").isSufficient("dog?", summaries))
        assertFalse(gate("No").isSufficient("dog?", summaries))
        // A reply that is not a yes, such as "Maybe", counts as not sufficient.
        assertFalse(gate("Maybe").isSufficient("dog?", summaries))
        // With no reply at all, the gate lets the summaries through.
        assertTrue(gate(null).isSufficient("dog?", summaries))
        // No candidates means insufficient, whatever the model says.
        assertFalse(gate("Y").isSufficient("dog?", emptyList()))
    }

    @Test fun cleanOutputLosesReferenceContextCopiedAtItsEndOnly() {
        val context = "About me\nPeople and relationships: Ana"
        assertEquals(
            "Met Ana for lunch.",
            CleanOutputGuard.stripTrailingContext("Met Ana for lunch.\n\n## About me\nPeople and relationships: Ana", context),
        )
        // The text from the marker onward is removed, along with the space before it.
        assertEquals("Met Ana.", CleanOutputGuard.stripTrailingContext("Met Ana. REFERENCE_CONTEXT_DO_NOT_OUTPUT_BEGIN Ana", context))
        // Context that is not at the end stays.
        assertEquals("About me\nMet Ana.", CleanOutputGuard.stripTrailingContext("About me\nMet Ana.", context))
    }

    @Test fun broadScanBoundsKeepAZeroApartFromNone() {
        val data = Data.Builder()
            .putBoolean(AskScheduler.KEY_HAS_FROM_EPOCH_MS, true).putLong(AskScheduler.KEY_FROM_EPOCH_MS, 0L)
            .putString(AskScheduler.KEY_SORT_ORDER, "NO_SUCH_ORDER")
            .build()
        // A has-flag of true keeps the from bound at 0 rather than null, and the absent to bound
        // stays null. An unknown sort name falls back to SIMILARITY.
        assertEquals(BroadScanParams(0L, null, BroadScanSortOrder.SIMILARITY), AskScheduler.broadScanParams(data))
    }
}
