/*
 * Runs each text generation request through LedgerMiniAppGeneration.generate on the IO dispatcher,
 * passing the single LocalLiteRtLmEngine that this client creates.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiteRtTextGenerationClient(
    val context: Context,
    val settings: LocalAiSettings,
) : TextGenerationClient {
    /**
     * The on-device engine, passed to every generate call.
     */
    val liteRtLmEngine = LocalLiteRtLmEngine()

    override suspend fun generate(request: TextGenerationRequest): TextGenerationResult? =
        withContext(Dispatchers.IO) {
            LedgerMiniAppGeneration.generate(context, request, liteRtLmEngine)
        }
}
