/*
 * Keeps a text-generation client factory and lenient JSON settings for template work.
 */
package com.sytetro.lite.semantic

import android.content.Context
import kotlinx.serialization.json.Json
import kotlin.text.Regex

class ReferenceFormTemplateEngine(
    context: Context
) {
    private val clientProvider = TextGenerationClientFactory(context)::create
    /**
     * Skips unknown keys when decoding, and leaves out default and null values when encoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
        explicitNulls = false
    }

    private companion object {
        /**
         * Matches control characters other than tab, line feed and carriage return.
         */
        private val CONTROL_CHAR_REGEX = Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]")
    }
}
