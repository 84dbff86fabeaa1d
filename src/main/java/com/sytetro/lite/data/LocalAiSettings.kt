package com.sytetro.lite.data

/**
 * The app's saved settings: AI provider connections, generation limits, background processing and
 * theme. [SettingsStore] loads and saves them.
 */
data class LocalAiSettings(
    val preferredTextGenerationProvider: TextGenerationProvider = TextGenerationProvider.LITERT,
    val receiptScanProvider: TextGenerationProvider = TextGenerationProvider.LITERT,
    val ollamaBaseUrl: String = "",
    val ollamaTextModel: String = "",
    val openAiBaseUrl: String = "",
    val openAiTextModel: String = "",
    val openAiApiKey: String = "",
    val rolyCodeBaseUrl: String = "",
    val rolyCodeTextModel: String = "",
    val rolyCodeApiKey: String = "",
    val temperature: Float = 0.2f,
    val topK: Int = 40,
    val maxTokens: Int = 1024,
    val searchResultLimit: Int = 8,
    val backgroundProcessingEnabled: Boolean = true,
    val backgroundProcessingTime: String = "02:00",
    val askCompletionNotificationEnabled: Boolean = true,
    val summaryStartDate: String = "",
    val themeName: String = "ledger",
) {
    /** The saved theme name, as ThemeManager holds it. */
    val theme: String get() = themeName

    /**
     * Trims the text fields, brings the generation values into the ranges the clients send and
     * falls back to 02:00 for a background time that is not HH:mm.
     */
    fun normalized(): LocalAiSettings = copy(
        ollamaBaseUrl = ollamaBaseUrl.trim(),
        ollamaTextModel = ollamaTextModel.trim(),
        openAiBaseUrl = openAiBaseUrl.trim(),
        openAiTextModel = openAiTextModel.trim(),
        openAiApiKey = openAiApiKey.trim(),
        rolyCodeBaseUrl = rolyCodeBaseUrl.trim(),
        rolyCodeTextModel = rolyCodeTextModel.trim(),
        rolyCodeApiKey = rolyCodeApiKey.trim(),
        temperature = temperature.coerceIn(0f, 1f),
        topK = topK.coerceIn(1, 64),
        maxTokens = maxTokens.coerceIn(1, 8192),
        searchResultLimit = searchResultLimit.coerceAtLeast(1),
        backgroundProcessingTime = backgroundProcessingTime.trim()
            .takeIf(::isValidBackgroundProcessingTime) ?: "02:00",
        summaryStartDate = summaryStartDate.trim(),
    )
}
