package com.sytetro.lite.data

/**
 * Where text generation runs. Callers dispatch on the ordinal (0 on the phone, 1 Ollama,
 * 2 OpenAI-compatible server, 3 RolyCode API), so the order is fixed.
 */
enum class TextGenerationProvider {
    LITERT,
    OLLAMA,
    OPENAI,
    ROLYCODE,
}
