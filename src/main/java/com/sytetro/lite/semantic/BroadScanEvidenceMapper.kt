/*
 * Asks a local text-generation model to grade up to 32 notes against a question and turns its
 * structured replies into EvidenceCards. extract splits long bodies into overlapping windows and
 * sends them four at a time through buildPrompt. parseResponse maps each reply back to that
 * chunk's documents. The cards are then filtered, capped per source and ranked, and for
 * non-enumeration questions near-duplicate facts are dropped by fingerprint similarity.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LocalAiSettings
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class BroadScanEvidenceMapper(
    context: Context,
) {
    /**
     * Called once per extract call to build a client from the normalized settings.
     */
    @JvmField
    val clientProvider: (LocalAiSettings) -> TextGenerationClient =
        TextGenerationClientFactory(context)::create

    suspend fun extract(
        query: String,
        notes: List<SemanticDocument>,
        settings: LocalAiSettings,
    ): List<EvidenceCard> = withContext(Dispatchers.IO) {
        if (notes.isEmpty()) return@withContext emptyList()
        val enumeration = AskIntentHeuristic.isEnumeration(query)
        // Forces greedy, zero-temperature decoding for every chunk, while maxTokens stays as the
        // caller's normalized settings give it.
        val normalizedSettings = settings.normalized().copy(topK = 1, temperature = 0f)
        val client = clientProvider(normalizedSettings)
        // For factual questions, scan thoroughly but early-stop once enough direct evidence is found;
        // enumerations keep scanning because every matching note is part of the answer.
        val passes = notes.take(32).flatMap { document ->
            val body = document.body
            // A 1000-character body yields windows 0–400, 320–720 and 640–1000, and the loop
            // breaks once end reaches the length. Bodies of 600 or fewer characters stay whole.
            // Every window keeps the note's documentId.
            if (body.length > 600) {
                // Long bodies are split into overlapping windows of 400 characters, advancing by 320.
                val windows = mutableListOf<SemanticDocument>()
                var start = 0
                while (start < body.length) {
                    val end = minOf(start + 400, body.length)
                    windows += SemanticDocument(document.documentId, document.title, body.substring(start, end), document.noteIds, document.createdAtEpochMs)
                    if (end == body.length) break
                    start += 320
                }
                windows
            } else listOf(document)
        }.chunked(4)
        val evidence = mutableListOf<EvidenceCard>()
        for (chunk in passes) {
            // Cancellation is checked before and after each model call, so a cancelled caller
            // stops between chunks.
            coroutineContext.ensureActive()
            val request = TextGenerationRequest(
                prompt = buildPrompt(query.trim(), chunk),
                purpose = TextGenerationPurpose.BROAD_SCAN_EVIDENCE_MAPPING,
                temperature = normalizedSettings.temperature,
                topK = normalizedSettings.topK,
                maxTokens = normalizedSettings.maxTokens,
            )
            val result = client.generate(request)
            coroutineContext.ensureActive()
            // A null result or blank text adds no cards for this chunk.
            val raw = result?.text?.trim().orEmpty()
            if (raw.isNotBlank()) {
                evidence += parseResponse(raw, chunk)
            }
            // Stops early for factual questions once 12 distinct sources hold a relevance-3 card.
            // Windows of one note share a sourceId, so they count once.
            if (!enumeration && evidence.filter { it.relevance >= 3 }.map { it.sourceId }.distinct().size >= 12) break
        }
        evidence
            .filter { it.relevance > 0 }
            // Enumeration keeps up to three facts per note; other questions keep each note's most relevant fact.
            .let { cards ->
                if (enumeration) {
                    cards.groupBy { it.sourceId }.values
                        .flatMap { it.sortedByDescending(EvidenceCard::relevance).take(3) }
                } else cards.groupBy { it.sourceId }.values.map { it.maxBy(EvidenceCard::relevance) }
            }
            .sortedWith(compareByDescending<EvidenceCard> { it.relevance }.thenBy { it.createdAtEpochMs })
            .let { ranked ->
                if (enumeration || ranked.size <= 1) ranked else ranked.fold(mutableListOf<EvidenceCard>() to mutableListOf<String>()) { (accepted, fingerprints), card ->
                    val fingerprint = EvidenceReducer.factFingerprint(card.fact)
                    if (fingerprints.none { EvidenceReducer.jaccardSimilarity(it, fingerprint) >= 0.70f }) {
                        accepted += card
                        fingerprints += fingerprint
                    }
                    accepted to fingerprints
                }.first
            }
    }

    /**
     * Numbers notes from 1 in chunk order and dates each in the system time zone as an ISO local
     * date. Title and body are sanitized with limits 120 and 500, and a blank title becomes
     * "Untitled".
     */
    private fun buildPrompt(
        query: String,
        notes: List<SemanticDocument>,
    ): String {
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZoneId.systemDefault())
        val noteBlocks = notes.mapIndexed { index, document ->
            "NOTE ${index + 1}\nDATE: ${formatter.format(Instant.ofEpochMilli(document.createdAtEpochMs))}\nTITLE: " +
                PromptText.sanitize(120, document.title).ifBlank { "Untitled" } +
                "\nBODY: " + PromptText.sanitize(500, document.body)
        }.joinToString("\n\n")
        return PromptText.fill(
            """
            For each NOTE below, decide how directly it helps answer the question.
            Output one block per note in the exact format shown. No prose outside the blocks.

            RELEVANCE is an integer 0-3:
              0 = unrelated to the question
              1 = mentions the topic only in passing
              2 = contains a fact that partially answers the question
              3 = directly answers the question

            For relevance >= 1, FACT must be one short sentence stating what this note contributes.
            For relevance 0, write only the RELEVANCE line and skip FACT and QUOTE.
            QUOTE must be a verbatim phrase from the BODY, under 120 characters.

            Format (repeat for every NOTE, in order):
            NOTE <n>
            RELEVANCE: <0-3>
            FACT: <one sentence>
            QUOTE: <verbatim phrase>

            Question:
            {{question}}

            {{notes}}
            """,
            "question" to PromptText.sanitize(300, query),
            "notes" to noteBlocks,
        )
    }

    /**
     * A NOTE header commits the previous block and opens a new one. RELEVANCE, FACT and QUOTE
     * lines then set fields until the next header. Fields set before the first header are
     * discarded, because that first commit has no note number.
     */
    private fun parseResponse(
        raw: String,
        notes: List<SemanticDocument>,
    ): List<EvidenceCard> {
        // Keyed by note number, so a repeated NOTE n overwrites the earlier card.
        val cards = mutableMapOf<Int, EvidenceCard>()
        var currentNote: Int? = null
        var relevance = 0
        var fact: String? = null
        var quote: String? = null

        fun commit() {
            val index = currentNote
            val document = index?.let { notes.getOrNull(it - 1) }
            val factValue = fact?.takeIf(String::isNotBlank)
            // A card needs a number inside this chunk, relevance 1–3 and a non-blank FACT. NOTE 7
            // in a chunk of four is dropped, and a missing QUOTE becomes empty.
            if (index != null && document != null && relevance > 0 && factValue != null) {
                cards[index] = EvidenceCard(
                    sourceId = document.documentId,
                    noteIds = document.noteIds,
                    title = document.title,
                    createdAtEpochMs = document.createdAtEpochMs,
                    relevance = relevance,
                    fact = factValue,
                    quote = quote?.takeIf(String::isNotBlank).orEmpty(),
                )
            }
            currentNote = null
            relevance = 0
            fact = null
            quote = null
        }

        raw.lineSequence().forEach { raw ->
            val line = raw.trim()
            if (line.isBlank()) return@forEach
            val note = NOTE_HEADER.matchEntire(line)
            if (note != null) {
                commit()
                currentNote = note.groupValues[1].toIntOrNull()
            } else if (line.startsWith("RELEVANCE", ignoreCase = true)) {
                // Takes the first digit run and clamps it, so "RELEVANCE: 5" gives 3 and a line
                // with no digit gives 0.
                relevance = DIGIT.find(line)?.value?.toIntOrNull()?.coerceIn(0, 3) ?: 0
            } else if (line.startsWith("FACT", ignoreCase = true)) {
                // Without a colon the fact is empty, and commit then treats the block as having no
                // fact.
                fact = line.substringAfter(':', "").trim().take(220)
            } else if (line.startsWith("QUOTE", ignoreCase = true)) {
                quote = line.substringAfter(':', "").trim().trim('"').take(120)
            }
        }
        // The last block has no following header, so it is committed here.
        commit()
        return cards.values.toList()
    }

    companion object {
        @JvmField
        val NOTE_HEADER = Regex("""(?i)^NOTE\s+(\d+)\s*$""")

        @JvmField
        val DIGIT = Regex("""\d+""")
    }
}
