/*
 * When invoked, hands a LocalAiSettings snapshot to the caller's callbacks. If a single
 * whole-settings callback is supplied it receives the entire object; otherwise each per-field
 * callback is called with its matching field.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider

class SetupScreenLambda36(
    private val function: ((LocalAiSettings) -> Unit)?,
    private val settings: LocalAiSettings,
    private val onProviderChange: (TextGenerationProvider) -> Unit,
    private val onOllamaBaseUrlChange: (String) -> Unit,
    private val onOllamaTextModelChange: (String) -> Unit,
    private val onOpenAiBaseUrlChange: (String) -> Unit,
    private val onOpenAiTextModelChange: (String) -> Unit,
    private val onOpenAiApiKeyChange: (String) -> Unit,
    private val onRolyCodeBaseUrlChange: (String) -> Unit,
    private val onRolyCodeTextModelChange: (String) -> Unit,
    private val onRolyCodeApiKeyChange: (String) -> Unit
) : () -> Any {
    override fun invoke(): Any {
        // The whole-object callback takes precedence; when it is present, none of the nine field
        // callbacks run.
        if (function != null) {
            function.invoke(settings)
        } else {
            // The provider is sent first, then the Ollama, OpenAI and RolyCode fields in that
            // order, each through its own callback; the two API keys are passed the same way as
            // the other fields.
            onProviderChange.invoke(settings.preferredTextGenerationProvider)
            onOllamaBaseUrlChange.invoke(settings.ollamaBaseUrl)
            onOllamaTextModelChange.invoke(settings.ollamaTextModel)
            onOpenAiBaseUrlChange.invoke(settings.openAiBaseUrl)
            onOpenAiTextModelChange.invoke(settings.openAiTextModel)
            onOpenAiApiKeyChange.invoke(settings.openAiApiKey)
            onRolyCodeBaseUrlChange.invoke(settings.rolyCodeBaseUrl)
            onRolyCodeTextModelChange.invoke(settings.rolyCodeTextModel)
            onRolyCodeApiKeyChange.invoke(settings.rolyCodeApiKey)
        }
        return Unit
    }
}
