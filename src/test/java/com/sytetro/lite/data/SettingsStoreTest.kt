/*
 * Saves LocalAiSettings with one SettingsStore and loads them with a second, expecting them to be
 * equal. It then reads the raw "ledger_settings" preferences to check that the API key does not
 * appear there as plain text.
 */
package com.sytetro.lite.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application::class)
class SettingsStoreTest {
    @Test fun savesAndLoadsSettingsWithTheApiKeyKeptEncrypted() {
        // AndroidKeyStoreStandIn.install() is called before any SettingsStore is created.
        AndroidKeyStoreStandIn.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val saved = LocalAiSettings(
            preferredTextGenerationProvider = TextGenerationProvider.OPENAI,
            openAiBaseUrl = "https://ai.example.test/v1",
            openAiApiKey = "sk-test-123",
            backgroundProcessingTime = "06:30",
            themeName = "dark",
        )
        SettingsStore(context).save(saved)

        // A second SettingsStore is used, so the values come from storage and not from the first
        // instance.
        assertEquals(saved, SettingsStore(context).load())
        val plainText = context.getSharedPreferences("ledger_settings", Context.MODE_PRIVATE).all.values
        // No stored preference value may equal the key exactly.
        assertFalse(plainText.any { it == "sk-test-123" })
    }
}
