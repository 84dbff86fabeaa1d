/*
 * validate fills a prompt with the question, the answer and the sources, each cut by
 * PromptText.sanitize. It sends the prompt through a client built from the normalized settings.
 * The reply's first line is parsed as the verdict and the remaining lines as its reason.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings

/**
 * Asks the model whether the sources support a drafted answer. A reply that starts with neither
 * SUPPORTED nor UNSUPPORTED, or no reply, leaves the answer UNVALIDATED.
 */
internal class AnswerValidator(context: Context) {
    private val clientFactory = TextGenerationClientFactory(context)

    suspend fun validate(answer: String, documents: List<SemanticDocument>, settings: LocalAiSettings, question: String): AnswerValidation {
        val normalized = settings.normalized()
        val prompt = PromptText.fill(
            """
            Check whether the sources support the answer to the question.
            Reply with SUPPORTED or UNSUPPORTED on the first line, then one short reason.

            Question: {{question}}

            Answer: {{answer}}

            Sources:
            {{sources}}
            """,
            "question" to PromptText.sanitize(300, question),
            "answer" to PromptText.sanitize(1_200, answer),
            "sources" to documents.joinToString("\n\n") {
                // Each source contributes its title and body under sanitize limits of 120 and 800,
                // and sources are separated by blank lines.
                PromptText.sanitize(120, it.title) + "\n" + PromptText.sanitize(800, it.body)
            },
        )
        // A null reply from generate ends the check as UNVALIDATED, with no reason and no model
        // label.
        val reply = clientFactory.create(normalized).generate(
            TextGenerationRequest(prompt, TextGenerationPurpose.ANSWER, 0f, 1, 128, "answer check")
        ) ?: return AnswerValidation(AnswerVerdict.UNVALIDATED)
        val lines = reply.text.trim().lines()
        // The first line is trimmed and upper-cased, so "supported" or " Unsupported:" still
        // match. An empty reply yields one empty line and falls through to UNVALIDATED.
        val verdict = when {
            lines.first().trim().uppercase().startsWith("UNSUPPORTED") -> AnswerVerdict.UNSUPPORTED
            lines.first().trim().uppercase().startsWith("SUPPORTED") -> AnswerVerdict.SUPPORTED
            else -> return AnswerValidation(AnswerVerdict.UNVALIDATED)
        }
        // Later lines are joined with spaces to form the reason, which becomes null if blank. For
        // example, SUPPORTED followed by a line "Note 3 says so" gives SUPPORTED with the reason
        // "Note 3 says so".
        return AnswerValidation(verdict, lines.drop(1).joinToString(" ").trim().ifBlank { null }, reply.modelLabel)
    }
}
