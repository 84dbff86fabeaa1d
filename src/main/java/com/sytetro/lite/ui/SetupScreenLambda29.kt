/*
 * Does one of two unrelated jobs, chosen by classId. With 0 it takes a theme name, saves it into
 * the stored settings and pushes it to ThemeManager's shared theme state. With any other id it
 * takes LocalAiSettings and returns the text generation client for the preferred provider.
 */
package com.sytetro.lite.ui

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.semantic.LiteRtTextGenerationClient
import com.sytetro.lite.semantic.OllamaTextGenerationClient
import com.sytetro.lite.semantic.OpenAiTextGenerationClient
import com.sytetro.lite.semantic.RolyCodeTextGenerationClient

class SetupScreenLambda29(
    private val context: Context,
    private val classId: Int
) : (Any) -> Any {
    override fun invoke(any: Any): Any {
        when (classId) {
            0 -> {
                val it = any as String
                // Persist the chosen theme and publish it to observers
                val choice = themeChoiceFor(it)
                // Loads the current settings and saves a copy with only themeName replaced, so the
                // other stored fields keep their values; the shared theme state is updated only
                // after the save.
                val store = SettingsStore(context)
                val settings = store.load()
                val serialName = choice.serialName
                store.save(settings.copy(themeName = serialName))
                ThemeManager._theme.value = serialName
                return Unit
            }
            else -> {
                val settings = any as LocalAiSettings
                val normalized = settings.normalized()
                // Normalizes the settings first, then picks the client by provider ordinal: 0
                // gives the LiteRt client (the only one that also receives the Context), 1 Ollama,
                // 2 OpenAI and 3 RolyCode; any other ordinal throws.
                return when (normalized.preferredTextGenerationProvider.ordinal) {
                    0 -> LiteRtTextGenerationClient(context, normalized)
                    1 -> OllamaTextGenerationClient(normalized)
                    2 -> OpenAiTextGenerationClient(normalized)
                    3 -> RolyCodeTextGenerationClient(normalized)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
