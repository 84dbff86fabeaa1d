/*
 * Turns evidence cards or documents into Source rows, and answer then builds one numbered prompt
 * from them and runs it on the client the normalized settings select. The two public methods
 * differ only in how each Source's text and the instruction line are built. answer returns null
 * when there are no sources, no reply or a blank reply, and otherwise maps each cited number back
 * to its Source.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Writes the answer to an Ask question from numbered sources, on the client the settings pick. The
 * model cites sources as [n]; the citations list the sources it cited, or all of them when it cited
 * none.
 */
internal class LocalAnswerEngine(context: Context) {
    private val clientFactory = TextGenerationClientFactory(context)
    /**
     * Formatting an Instant needs a zone, so dates are rendered as yyyy-MM-dd local dates in the
     * device zone captured when the engine is created.
     */
    private val dates = DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZoneId.systemDefault())

    /**
     * Each card's text is its fact followed by its quote in double quotes, skipping whichever is
     * missing or blank. A card with neither gets empty text but still counts as a source.
     */
    suspend fun answerFromEvidenceWithSourceInstructions(
        question: String,
        evidence: List<EvidenceCard>,
        settings: LocalAiSettings,
        sourceReference: String,
        evidenceInstruction: String,
    ): GeneratedAnswer? = answer(
        question = question,
        sources = evidence.map { card ->
            Source(card.sourceId, card.title, card.noteIds,
                listOfNotNull(card.fact, card.quote?.takeIf(String::isNotBlank)?.let { "\"$it\"" }).joinToString(" "),
                card.createdAtEpochMs)
        },
        settings = settings,
        instructions = "Each source below is evidence taken from $sourceReference. $evidenceInstruction",
    )

    /**
     * A document is used unchanged: its id, title, note ids, body and creation time.
     */
    suspend fun answerWithSourceInstructions(
        question: String,
        documents: List<SemanticDocument>,
        settings: LocalAiSettings,
        sourceReference: String,
    ): GeneratedAnswer? = answer(
        question = question,
        sources = documents.map { Source(it.documentId, it.title, it.noteIds, it.body, it.createdAtEpochMs) },
        settings = settings,
        instructions = "Each source below is one of the $sourceReference.",
    )

    private class Source(val id: String, val title: String, val noteIds: List<Long>, val text: String, val createdAtEpochMs: Long)

    /**
     * Empty sources return null at once, so no model call is made.
     */
    private suspend fun answer(question: String, sources: List<Source>, settings: LocalAiSettings, instructions: String): GeneratedAnswer? {
        if (sources.isEmpty()) return null
        val normalized = settings.normalized()
        // Sources are numbered from 1 in list order, each with its date and title, and their text
        // follows on the next line. The question, title and text pass through sanitize with limits
        // 300, 120 and 1,200.
        val prompt = PromptText.fill(
            """
            Answer the question using only the numbered sources. {{instructions}}
            Cite every source you use as [n]. If the sources do not answer the question, say "I don't know".

            Question: {{question}}

            {{sources}}

            Answer:
            """,
            "instructions" to instructions,
            "question" to PromptText.sanitize(300, question),
            "sources" to sources.mapIndexed { index, source ->
                "[${index + 1}] ${dates.format(Instant.ofEpochMilli(source.createdAtEpochMs))} " +
                    PromptText.sanitize(120, source.title) + "\n" + PromptText.sanitize(1_200, source.text)
            }.joinToString("\n\n"),
        )
        // Temperature, topK and maxTokens come from the normalized settings, unlike the fixed
        // values the budget planner uses.
        val result = clientFactory.create(normalized).generate(
            TextGenerationRequest(prompt, TextGenerationPurpose.ANSWER, normalized.temperature, normalized.topK, normalized.maxTokens, "answer")
        ) ?: return null
        val text = result.text.trim().takeIf(String::isNotBlank) ?: return null
        // With 4 sources, the reply "[3] … [1] [3] [9]" gives [1, 3], because 9 is out of range
        // and the repeated 3 is dropped. A reply with no valid marks cites all four.
        val cited = CITATION.findAll(text).mapNotNull { it.groupValues[1].toIntOrNull() }
            .filter { it in 1..sources.size }.distinct().sorted().toList()
            .ifEmpty { (1..sources.size).toList() }
        return GeneratedAnswer(
            text = text,
            modelLabel = result.modelLabel,
            sourceCount = sources.size,
            citations = cited.map { index ->
                val source = sources[index - 1]
                // Citation numbers are 1-based, so the source is read at index - 1. Note ids are
                // passed on as strings.
                AnswerCitation(index, source.title, source.id, source.noteIds.map(Long::toString))
            },
        )
    }

    private companion object {
        /**
         * Only a bracketed run of digits such as "[2]" matches; "[2, 3]" does not.
         */
        val CITATION = Regex("""\[(\d+)]""")
    }
}
