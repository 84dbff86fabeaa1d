/*
 * Checks that SearchStrategyRouter turns the model's route code into a SearchStrategy. Anything
 * else falls back to BROAD_SCAN: an unknown code, no reply, a thrown error or a slow reply. Each
 * case builds a fresh router around an inline fake client.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.LocalAiSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric: coroutine timeouts started in the plain JVM upset later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchStrategyRouterTest {
    private fun routeFor(reply: suspend (TextGenerationRequest) -> String?): SearchStrategy = runBlocking {
        val client = object : TextGenerationClient {
            override suspend fun generate(request: TextGenerationRequest) =
                reply(request)?.let { TextGenerationResult(it, "test", "test") }
        }
        // The 200 ms timeout lets the 5-second delay case below end quickly.
        SearchStrategyRouter({ client }, timeoutMs = 200).classify(LocalAiSettings(), "when did I last go to the gym?")
    }

    @Test fun routeCodesPickTheStrategyAndAnythingElseScansBroadly() {
        assertEquals(SearchStrategy.SEMANTIC, routeFor { "S" })
        // Surrounding whitespace and lower case are tolerated.
        assertEquals(SearchStrategy.BROAD_SCAN_RECENT, routeFor { " br\n" })
        assertEquals(SearchStrategy.BROAD_SCAN_EARLIEST, routeFor { request ->
            // The route call asks for one short, deterministic code.
            assertEquals(TextGenerationPurpose.ASK_ROUTE_CLASSIFICATION, request.purpose)
            assertEquals(8, request.maxTokens)
            "BE"
        })
        assertEquals(SearchStrategy.BROAD_SCAN, routeFor { "B." })
        assertEquals(SearchStrategy.BROAD_SCAN, routeFor { null })
        // A failure inside generate is caught, and the question is routed to the broad scan.
        assertEquals(SearchStrategy.BROAD_SCAN, routeFor { error("no model") })
        // The reply arrives after 5,000 ms, past the 200 ms timeout, so even a valid "S" is
        // ignored.
        assertEquals(SearchStrategy.BROAD_SCAN, routeFor { delay(5_000); "S" })
    }
}
