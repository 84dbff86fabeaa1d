/*
 * Loads and saves the app's LocalAiSettings as one group. Plain values go to the ledger_settings
 * SharedPreferences file under fixed keys. The openai and rolycode API keys go through
 * ProviderCredentialStore, keyed by provider name and base URL, with a SecretCipher. load reads
 * the base URLs first because migration and lookup of credentials both need them; save writes the
 * credentials before the preference edit.
 */
package com.sytetro.lite.data

import android.content.Context
import com.sytetro.lite.secrets.SecretCipher

/**
 * Keeps [LocalAiSettings] in the app's SharedPreferences, the API keys encrypted in
 * [ProviderCredentialStore] (a key found here in plain text moves there on the next load). A
 * setting never written reads as the default of [LocalAiSettings].
 */
class SettingsStore(context: Context) {
    /**
     * Using applicationContext means a store built from an Activity does not keep that Activity
     * alive through prefs or credentials.
     */
    private val prefs = context.applicationContext
        .getSharedPreferences("ledger_settings", Context.MODE_PRIVATE)
    /**
     * One cipher and credential store serve every load and save of both providers.
     */
    private val credentials = ProviderCredentialStore(
        context.applicationContext,
        SecretCipher("ledger_provider_credentials_key"),
    )

    fun load(): LocalAiSettings {
        // Each default comes from a fresh LocalAiSettings, so changing a default there changes
        // what unset keys read as.
        val defaults = LocalAiSettings()
        // The base URLs are read before migrate and load because credentials here are looked up by
        // provider and base URL.
        val openAiBaseUrl = prefs.getString("openai_base_url", null) ?: defaults.openAiBaseUrl
        val rolyCodeBaseUrl = prefs.getString("rolycode_base_url", null) ?: defaults.rolyCodeBaseUrl
        // Runs before the credential loads below, so a key migrated now is returned by this same
        // call.
        credentials.migrate(prefs, "openai_api_key", "openai", openAiBaseUrl)
        credentials.migrate(prefs, "rolycode_api_key", "rolycode", rolyCodeBaseUrl)
        // Each getString falls back through ?: when its key is missing; getFloat, getInt and
        // getBoolean take the default directly.
        return LocalAiSettings(
            preferredTextGenerationProvider = provider("preferred_provider", defaults.preferredTextGenerationProvider),
            receiptScanProvider = provider("receipt_scan_provider", defaults.receiptScanProvider),
            ollamaBaseUrl = prefs.getString("ollama_base_url", null) ?: defaults.ollamaBaseUrl,
            ollamaTextModel = prefs.getString("ollama_text_model", null) ?: defaults.ollamaTextModel,
            openAiBaseUrl = openAiBaseUrl,
            openAiTextModel = prefs.getString("openai_text_model", null) ?: defaults.openAiTextModel,
            openAiApiKey = credentials.load("openai", openAiBaseUrl),
            rolyCodeBaseUrl = rolyCodeBaseUrl,
            rolyCodeTextModel = prefs.getString("rolycode_text_model", null) ?: defaults.rolyCodeTextModel,
            rolyCodeApiKey = credentials.load("rolycode", rolyCodeBaseUrl),
            temperature = prefs.getFloat("temperature", defaults.temperature),
            topK = prefs.getInt("top_k", defaults.topK),
            maxTokens = prefs.getInt("max_tokens", defaults.maxTokens),
            searchResultLimit = prefs.getInt("search_result_limit", defaults.searchResultLimit),
            backgroundProcessingEnabled = prefs.getBoolean("background_processing_enabled", defaults.backgroundProcessingEnabled),
            backgroundProcessingTime = prefs.getString("background_processing_time", null) ?: defaults.backgroundProcessingTime,
            askCompletionNotificationEnabled = prefs.getBoolean("ask_completion_notification_enabled", defaults.askCompletionNotificationEnabled),
            summaryStartDate = prefs.getString("summary_start_date", null) ?: defaults.summaryStartDate,
            themeName = prefs.getString("theme_name", null) ?: defaults.themeName,
        )
    }

    /**
     * apply updates the in-memory prefs at once and writes to disk in the background, so a load
     * right after save sees the new values.
     */
    fun save(settings: LocalAiSettings) {
        // Stored under the base URL being saved, which is the same pair load uses to look the key
        // up.
        credentials.save("openai", settings.openAiBaseUrl, settings.openAiApiKey)
        credentials.save("rolycode", settings.rolyCodeBaseUrl, settings.rolyCodeApiKey)
        // The API keys are not among these puts.
        prefs.edit()
            .putString("preferred_provider", settings.preferredTextGenerationProvider.name)
            .putString("receipt_scan_provider", settings.receiptScanProvider.name)
            .putString("ollama_base_url", settings.ollamaBaseUrl)
            .putString("ollama_text_model", settings.ollamaTextModel)
            .putString("openai_base_url", settings.openAiBaseUrl)
            .putString("openai_text_model", settings.openAiTextModel)
            .putString("rolycode_base_url", settings.rolyCodeBaseUrl)
            .putString("rolycode_text_model", settings.rolyCodeTextModel)
            .putFloat("temperature", settings.temperature)
            .putInt("top_k", settings.topK)
            .putInt("max_tokens", settings.maxTokens)
            .putInt("search_result_limit", settings.searchResultLimit)
            .putBoolean("background_processing_enabled", settings.backgroundProcessingEnabled)
            .putString("background_processing_time", settings.backgroundProcessingTime)
            .putBoolean("ask_completion_notification_enabled", settings.askCompletionNotificationEnabled)
            .putString("summary_start_date", settings.summaryStartDate)
            .putString("theme_name", settings.themeName)
            .apply()
    }

    /**
     * Matches the stored name exactly, case included. A stored name that is no longer an entry
     * falls back to default instead of throwing, unlike RecurrenceFrequency.parse.
     */
    private fun provider(key: String, default: TextGenerationProvider): TextGenerationProvider =
        prefs.getString(key, null)
            ?.let { name -> TextGenerationProvider.entries.firstOrNull { it.name == name } }
            ?: default
}
