/*
 * Generated text with labels for the provider and model that produced it.
 */
package com.sytetro.lite.semantic

data class TextGenerationResult(
    val text: String,
    val providerLabel: String,
    val modelLabel: String
)
