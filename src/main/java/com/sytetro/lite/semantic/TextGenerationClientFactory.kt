/*
 * Builds the TextGenerationClient for the provider chosen in the settings. The settings are
 * normalized once, and the normalized value both picks the provider and is passed to the chosen
 * client; only the LiteRT client also receives the Android context.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider

class TextGenerationClientFactory(
    private val context: Context
) {
    fun create(settings: LocalAiSettings): TextGenerationClient {
        val normalized = settings.normalized()
        return when (normalized.preferredTextGenerationProvider) {
            TextGenerationProvider.OLLAMA -> OllamaTextGenerationClient(normalized)
            TextGenerationProvider.ROLYCODE -> RolyCodeTextGenerationClient(normalized)
            TextGenerationProvider.LITERT -> LiteRtTextGenerationClient(context, normalized)
            TextGenerationProvider.OPENAI -> OpenAiTextGenerationClient(normalized)
        }
    }
}
