/*
 * Asks a text-generation model whether retrieved summaries address a question well enough.
 * Evaluator joins the candidates into one prompt and sends it with the HIERARCHY_EVIDENCE_GATE
 * purpose and the settings' temperature, topK and maxTokens. It then reads a Y/N verdict from the
 * first letter of the reply. close does nothing, so the client is not closed here.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.LocalAiSettings

internal object StageEvidenceGate {

    data class Candidate(val label: String, val title: String, val overview: String)

    class Evaluator(
        private val client: TextGenerationClient,
        private val settings: LocalAiSettings
    ) : AutoCloseable {

        override fun close() {}

        // Falls back to true when the model gives no result or no letter in its answer.
        suspend fun isSufficient(question: String, summaries: List<Candidate>): Boolean {
            // With no summaries there is no evidence, so the result is false and the model is
            // never called.
            if (summaries.isEmpty()) return false
            // Each candidate becomes "label: title" with its overview on the next line, and blocks
            // are separated by a blank line.
            val corpus = summaries.joinToString("\n\n") { "${it.label}: ${it.title}\n${it.overview}" }
            val safeQuestion = PromptText.sanitize(300, question)
            val prompt = PromptText.fill(
                """
                You are deciding whether retrieved journal summaries strongly address a user's question.

                Question:
                {{question}}

                Retrieved summaries:
                {{summaries}}

                Answer Y only when at least one summary clearly discusses the question's subject, so that reading the underlying notes from those periods would likely answer it.
                Answer N if the summaries cover other topics, touch the subject only in passing, or do not mention it at all.
                If unsure, answer N.

                Answer (single letter, Y or N):
                """,
                "question" to safeQuestion,
                "summaries" to corpus
            )
            val request = TextGenerationRequest(
                prompt = prompt,
                purpose = TextGenerationPurpose.HIERARCHY_EVIDENCE_GATE,
                temperature = settings.temperature,
                topK = settings.topK,
                maxTokens = settings.maxTokens
            )
            val verdict = client.generate(request)?.text?.trim() ?: return true
            // Only the first letter counts, and leading spaces, digits or punctuation are skipped:
            // "yes, clearly" gives 'y' and true, while "Nope" gives false.
            val letter = verdict.firstOrNull { it.isLetter() } ?: return true
            // The check ignores case, and any first letter other than Y, not only N, yields false.
            return letter.uppercaseChar() == 'Y'
        }
    }
}
