/*
 * stripTrailingContext cuts generated text at the begin marker. It then walks lines upward from
 * the end, dropping blank lines, lines equal to any supplemental line, and context headings, and
 * stops at the first other line. Both sides go through normalizeForComparison before matching.
 * normalizeNewlines and tokensWithPositions are standalone helpers.
 */
package com.sytetro.lite.semantic

import java.util.Locale

/**
 * Deterministic cleanup of model output: removes reference context the caller
 * supplied and leaked context headings from the end of generated text.
 */
internal object CleanOutputGuard {
    private val WORD_REGEX = Regex("[a-z0-9]+")
    private val WHITESPACE_REGEX = Regex("\\s+")
    private const val BEGIN_MARKER = "REFERENCE_CONTEXT_DO_NOT_OUTPUT_BEGIN"
    val MARKER_PREFIXES = listOf(BEGIN_MARKER, "### About me", "About me")
    val PROFILE_PREFIXES = listOf("people and relationships:", "projects:", "hobbies and activities:")

    fun stripTrailingContext(text: String, supplementalText: String): String {
        var output = text.trim()
        val markerIndex = output.indexOf(BEGIN_MARKER, ignoreCase = true)
        // A marker at position 0 leaves the text uncut, so this step never empties the output.
        if (markerIndex > 0) {
            // Everything from the begin marker onward is dropped.
            output = output.substring(0, markerIndex).trim()
        }
        val badLines = supplementalText.lineSequence()
            .map(::normalizeForComparison)
            .filter { it.isNotBlank() }
            .toSet()
        val lines = output.lines()
        var end = lines.size
        var removedAny = false
        // Example: lines Hi, blank, About me, Loves hiking, with supplemental text Loves hiking,
        // lose the last three and return Hi.
        while (end > 0) {
            val line = normalizeForComparison(lines[end - 1])
            if (line.isBlank()) {
                end--
                continue
            }
            if (line in badLines || isContextHeading(line)) {
                end--
                removedAny = true
            } else {
                break
            }
        }
        // Trailing blank lines alone do not count as removal; the trimmed output is returned
        // unchanged.
        return if (removedAny) lines.take(end).joinToString("\n").trim() else output
    }

    internal fun normalizeForComparison(line: String): String {
        // For example, ## About   Me: becomes about me.
        val normalized = line.trim().trim('#', ':', '-', '*', ' ').lowercase(Locale.ROOT)
        return normalized.replace(WHITESPACE_REGEX, " ")
    }

    internal fun isContextHeading(line: String): Boolean {
        // Expects already normalized text; underscores become spaces so the marker names match
        // their lowercased form.
        val normalized = line.replace('_', ' ')
        return normalized == "about me" ||
            normalized.startsWith("about me ") ||
            normalized == "reference context do not output begin" ||
            normalized == "reference context do not output end"
    }

    fun normalizeNewlines(text: String): String {
        return text.replace("\r\n", "\n").replace('\r', '\n')
    }

    data class Token(val text: String, val start: Int)

    fun tokensWithPositions(text: String): List<Token> {
        val normalized = text.lowercase(Locale.ROOT)
        /**
         * Only ASCII letters and digits form tokens, and start is an offset into the lowercased
         * text: Café 2x gives caf at 0 and 2x at 5.
         */
        return WORD_REGEX.findAll(normalized).map { match ->
            Token(match.value, match.range.first)
        }.toList()
    }
}
