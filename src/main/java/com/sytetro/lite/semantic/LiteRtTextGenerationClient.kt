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
     * A ReceiptOcr instance, passed to every generate call.
     */
    val liteRtLmEngine = ReceiptOcr(context)

    override suspend fun generate(request: TextGenerationRequest): TextGenerationResponse? =
        withContext(Dispatchers.IO) {
            LedgerMiniAppGeneration.generate(context, request, liteRtLmEngine)
        }
}
