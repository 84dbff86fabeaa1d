/*
 * Forwards every call to an OpenAI-compatible client whose settings are copied with the rolyCode
 * URL, model and key written into the OpenAI fields. Results are relabelled: providerLabel becomes
 * "rolycode", and the first "openai" in a model label becomes "rolycode". A null result from the
 * delegate is passed through as null.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.LocalAiSettings

class RolyCodeTextGenerationClient(settings: LocalAiSettings) : TextGenerationClient {

    /**
     * Built once at construction, so changes to settings made later never reach this delegate.
     */
    val delegate = OpenAiTextGenerationClient(
        settings.copy(
            openAiBaseUrl = settings.rolyCodeBaseUrl,
            openAiTextModel = settings.rolyCodeTextModel,
            openAiApiKey = settings.rolyCodeApiKey
        )
    )

    override suspend fun generate(request: TextGenerationRequest): TextGenerationResult? {
        val delegated = delegate.generate(request) ?: return null
        // replaceFirst is case-sensitive and rewrites only the first "openai". A label without it
        // keeps its text, and only providerLabel changes.
        return delegated.copy(
            providerLabel = "rolycode",
            modelLabel = delegated.modelLabel.replaceFirst("openai", "rolycode")
        )
    }

    /**
     * The match ignores case, so "openai" or "OPENAI" also gets the endpoint hint; a null
     * diagnostic stays null.
     */
    override val lastFailureDiagnostic: String?
        get() = delegate.lastFailureDiagnostic?.let { diagnostic ->
            if (diagnostic.contains("OpenAI", ignoreCase = true)) {
                "$diagnostic (RolyCode endpoint: check the URL, model name, and API key.)"
            } else {
                diagnostic
            }
        }

    suspend fun testConnection(request: TextGenerationRequest): RolyCodeConnectionTestResult {
        // Success keeps the response text and relabels the model, while Failure keeps the
        // delegate's message unchanged.
        return when (val delegated = delegate.testConnection(request)) {
            is OpenAiConnectionTestResult.Success -> RolyCodeConnectionTestResult.Success(
                modelLabel = delegated.modelLabel.replaceFirst("openai", "rolycode"),
                responseText = delegated.responseText
            )
            is OpenAiConnectionTestResult.Failure -> RolyCodeConnectionTestResult.Failure(delegated.message)
        }
    }

    private companion object {
        val json = OpenAiTextGenerationClient.json
    }
}
