package com.sytetro.lite.semantic

/**
 * The evidence gate leaves diagnosticLabel at its empty default.
 */
data class TextGenerationRequest(
    val prompt: String,
    val purpose: TextGenerationPurpose,
    val temperature: Float,
    val topK: Int,
    val maxTokens: Int,
    // Label naming the stage that produced this request, for diagnostics.
    val diagnosticLabel: String = ""
)
