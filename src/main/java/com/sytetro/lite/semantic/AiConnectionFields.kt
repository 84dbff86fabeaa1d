/*
 * Bundles a chosen text-generation provider with base URL and text model settings for three
 * backends, plus API keys for two of them.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.TextGenerationProvider

internal data class AiConnectionFields(
    val provider: TextGenerationProvider,
    val ollamaBaseUrl: String,
    val ollamaTextModel: String,
    val openAiBaseUrl: String,
    val openAiTextModel: String,
    val openAiApiKey: String,
    val rolyCodeBaseUrl: String,
    val rolyCodeTextModel: String,
    val rolyCodeApiKey: String
)
