/*
 * Prepares raw text for prompts and substitutes {{key}} placeholders in templates, sharing only
 * precompiled regexes.
 */
package com.sytetro.lite.semantic

import java.text.Normalizer

internal object PromptText {
    private val CONTROL_CHAR_REGEX = Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]")
    private val EXCESS_BLANK_LINE_REGEX = Regex("\\n{3,}")
    private val PLACEHOLDER_REGEX = Regex("\\{\\{(\\w+)}}")

    fun sanitize(
        maxLength: Int,
        value: String,
    ): String {
        // CRLF becomes LF first, so Windows blank lines can collapse; three or more newlines
        // become two, and trimming precedes truncation to maxLength.
        return Normalizer.normalize(value, Normalizer.Form.NFKC)
            .replace("\r\n", "\n")
            .replace(CONTROL_CHAR_REGEX, " ")
            .replace(EXCESS_BLANK_LINE_REGEX, "\n\n")
            .trim()
            .take(maxLength)
    }

    fun fill(
        template: String,
        vararg replacements: Pair<String, Any?>,
    ): String {
        val values = mapOf(*replacements)
        return PLACEHOLDER_REGEX.replace(template.trimIndent()) { match ->
            val key = match.groupValues[1]
            // A missing key, or one mapped to null, leaves the placeholder as written, so {{x}}
            // stays literal.
            values[key]?.toString() ?: match.value
        }
    }
}
