/*
 * Builds a prompt that either lightly corrects dictated text or applies a user instruction to a
 * note, then runs it through a text-generation client built from normalized settings. After
 * generation it checks for cancellation and, when reference context was supplied, strips any of
 * that context the model echoed into its reply. It does this by finding where the source text
 * begins in the output, or else by peeling marker prefixes and leaked context lines off the front.
 * The result is null when both inputs are blank or the reply is missing or blank.
 */
package com.sytetro.lite.semantic

import android.content.Context
import android.util.Log
import com.sytetro.lite.data.LocalAiSettings
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class LocalCleanEngine(context: Context) {
    private val textGenerationClientFactory = TextGenerationClientFactory(context)

    suspend fun process(
        text: String,
        instruction: String,
        settings: LocalAiSettings,
        userContext: String,
    ): String? {
        val source = text.trim()
        val instructionText = instruction.trim()
        // Only fully empty input is rejected; a blank text with an instruction still goes to the
        // instruction branch, which then uses the empty-body wording.
        if (source.isBlank() && instructionText.isBlank()) return null
        // The same normalized settings feed both client creation and the request's sampling
        // values, so they always agree.
        val normalizedSettings = settings.normalized()
        // A blank instruction selects the plain cleanup template; otherwise the instruction
        // template is used.
        val prompt = if (instructionText.isBlank()) {
            val contextBlock = if (userContext.isBlank()) "" else PromptText.fill(
                """

            REFERENCE_CONTEXT_DO_NOT_OUTPUT_BEGIN
            {{context}}
            REFERENCE_CONTEXT_DO_NOT_OUTPUT_END
            """,
                "context" to PromptText.sanitize(400, userContext),
            )
            PromptText.fill(
                """
            The following text was composed by a user, potentially using speech-to-text, and may contain formatting errors, misspellings, wrong words from dictation (such as homophones), missing punctuation, or awkward phrasing from dictation artifacts.{{context}}
            The reference context is only for preserving spelling of names and terms. It is not part of the text. Do not copy reference context into the output.
            Lightly clean and correct the text. Fix spelling, punctuation, capitalization, and obvious wrong words. Preserve the user's original meaning, voice, and all factual content exactly. Do not add new information. Do not summarize or shorten.

            Return only the corrected text with no preamble, explanation, or commentary.

            USER_TEXT_BEGIN
            {{text}}
            USER_TEXT_END
            """,
                "context" to contextBlock,
                "text" to PromptText.sanitize(2_700, source),
            )
        } else {
            // The sanitized body serves as both the emptiness test and the text slot, so a body
            // that sanitizes to blank is treated as an empty note.
            val bodyContext = PromptText.sanitize(2_700, source)
            val bodyContextText = if (bodyContext.isBlank()) {
                "The text box is currently empty. Create body text from the instruction when appropriate."
            } else {
                "Apply the following instruction to the note below.\n" +
                    "The output will replace the entire note body. If the instruction asks for an edit, insertion, deletion, rewrite, append, or formatting change, return the full updated note body, not only the changed line or a summary of the change.\n" +
                    "Preserve all existing note content that the instruction does not ask you to change."
            }
            val contextBlock = if (userContext.isBlank()) "" else PromptText.fill(
                """

            REFERENCE_CONTEXT_DO_NOT_OUTPUT_BEGIN
            {{context}}
            REFERENCE_CONTEXT_DO_NOT_OUTPUT_END
            """,
                "context" to PromptText.sanitize(400, userContext),
            )
            PromptText.fill(
                """
            You are a helpful writing assistant. {{bodyContext}}{{context}}
            The reference context is only for preserving spelling of names and terms. It is not part of the text. Do not copy reference context into the output.
            Instruction: {{instruction}}

            Return only the result with no preamble, explanation, or commentary.

            USER_TEXT_BEGIN
            {{text}}
            USER_TEXT_END
            """,
                "bodyContext" to bodyContextText,
                "context" to contextBlock,
                "instruction" to PromptText.sanitize(300, instructionText),
                "text" to bodyContext,
            )
        }
        val wallStart = System.nanoTime()
        val client = textGenerationClientFactory.create(normalizedSettings)
        // Both branches send the CLEANUP purpose.
        val reply = client.generate(
            TextGenerationRequest(
                prompt,
                TextGenerationPurpose.CLEANUP,
                normalizedSettings.temperature,
                normalizedSettings.topK,
                normalizedSettings.maxTokens,
            ),
        )
        // Throws CancellationException if the caller was cancelled during generation, so a late
        // reply is never returned.
        currentCoroutineContext().ensureActive()
        val rawCandidate = reply?.text?.let { raw ->
            val result = CleanOutputGuard.normalizeNewlines(raw).trim()
            val rawSource = CleanOutputGuard.normalizeNewlines(source).trim()
            val rawContext = CleanOutputGuard.normalizeNewlines(userContext).trim()
            // Echoed context can only come from userContext, so with no context, or a blank reply,
            // the reply is kept as is.
            if (result.isBlank() || rawContext.isBlank()) {
                result
            } else {
                val sourceTokens = CleanOutputGuard.tokensWithPositions(rawSource)
                val outputTokens = CleanOutputGuard.tokensWithPositions(result)
                val prefixLength = 3
                // Three tokens on each side is only the minimum to attempt a match; the window
                // itself is the source's first up-to-8 tokens, all of which must match.
                val prefixStart = if (sourceTokens.size >= prefixLength && outputTokens.size >= prefixLength) {
                    val window = sourceTokens.take(minOf(sourceTokens.size, 8))
                    val windowTexts = window.map { it.text }
                    // A negative maxStart means the output has fewer tokens than the window, so no
                    // match is possible and start stays -1.
                    val maxStart = outputTokens.size - windowTexts.size
                    var start = -1
                    if (maxStart >= 0) {
                        for (startIndex in 0..maxStart) {
                            // Window tokens must equal consecutive output tokens exactly; e.g. a
                            // 5-token source matching output tokens 1 to 5 gives start at token
                            // 1's character offset.
                            if (windowTexts.indices.all { offset -> outputTokens[startIndex + offset].text == windowTexts[offset] }) {
                                start = outputTokens[startIndex].start
                                break
                            }
                        }
                    }
                    start
                } else -1
                when {
                    prefixStart == 0 -> CleanOutputGuard.stripTrailingContext(result, rawContext)
                    // Text before the matched source start is treated as preamble and cut off.
                    prefixStart > 0 -> CleanOutputGuard.stripTrailingContext(result.substring(prefixStart).trim(), rawContext)
                    else -> {
                        var cleaned = result.trimStart()
                        // Output opening with the literal context marker counts as stripped even
                        // if no later line is dropped.
                        var strippedAny = cleaned.startsWith("REFERENCE_CONTEXT_DO_NOT_OUTPUT_BEGIN", ignoreCase = true)
                        var changed: Boolean
                        // Repeats so stacked markers such as a label followed by another label are
                        // all removed, along with the separators after each.
                        do {
                            changed = false
                            val beforeMarkers = cleaned.trimStart()
                            val marker = CleanOutputGuard.MARKER_PREFIXES.firstOrNull { beforeMarkers.startsWith(it, ignoreCase = true) }
                            if (marker != null) {
                                var remainder = beforeMarkers.substring(marker.length).trimStart { it == ':' || it == '-' || it == ' ' || it == '\n' || it == '\t' }
                                cleaned = remainder
                                changed = true
                            }
                        } while (changed)
                        cleaned = cleaned.trimStart()
                        // Context lines of two characters or fewer are ignored so short fragments
                        // do not match ordinary text.
                        val contextLines = rawContext.lineSequence()
                            .map(CleanOutputGuard::normalizeForComparison)
                            .filter { it.length > 2 }
                            .toSet()
                        // Counts leading lines to drop; blank lines are counted too but do not by
                        // themselves mark anything as stripped.
                        var drop = 0
                        // Stops at the first non-blank line that is not a heading, known context
                        // line or profile line.
                        for (line in cleaned.lines()) {
                            val normalized = CleanOutputGuard.normalizeForComparison(line)
                            if (normalized.isBlank()) {
                                drop++
                                continue
                            }
                            val isLabel = CleanOutputGuard.isContextHeading(normalized)
                            val isKnownContext = normalized in contextLines
                            val isProfileLabel = CleanOutputGuard.PROFILE_PREFIXES.any { normalized.startsWith(it) }
                            // A profile-prefixed line counts as leaked only when it equals,
                            // starts, or is started by some context line.
                            val isLeakedContext = isLabel || isKnownContext || (isProfileLabel && contextLines.any { contextLine ->
                                contextLine == normalized || contextLine.startsWith(normalized) || normalized.startsWith(contextLine)
                            })
                            if (isLeakedContext) {
                                drop++
                                strippedAny = true
                            } else {
                                break
                            }
                        }
                        // When nothing was counted as stripped, the untouched reply is used
                        // instead of the marker-trimmed text.
                        cleaned = if (strippedAny) cleaned.lines().drop(drop).joinToString("\n").trim() else result.trim()
                        CleanOutputGuard.stripTrailingContext(cleaned, rawContext).trim()
                    }
                }
            }
        }
        // Blank results become null, matching the outcome of no reply at all.
        val cleaned = rawCandidate?.takeIf { it.isNotBlank() }
        // Elapsed time covers client creation, generation and post-processing, in seconds.
        val elapsed = (System.nanoTime() - wallStart) / 1_000_000_000.0
        Log.d("LocalCleanEngine", "process() took %.3fs".format(elapsed))
        return cleaned
    }
}
