package com.sytetro.lite.semantic

import java.util.Locale

/**
 * Gathers the evidence cards found across the stages of one Ask and hands the best of them to the
 * answer step: each source's most relevant card, most relevant first, near-duplicate facts
 * dropped.
 */
internal class EvidenceReducer {
    private val cards = mutableListOf<EvidenceCard>()

    fun remember(found: List<EvidenceCard>) {
        cards += found
    }

    fun evidenceForSynthesis(): List<EvidenceCard> {
        val fingerprints = mutableListOf<String>()
        return cards.groupBy { it.sourceId }.values
            .map { it.maxBy(EvidenceCard::relevance) }
            .sortedWith(compareByDescending<EvidenceCard> { it.relevance }.thenBy { it.createdAtEpochMs })
            .filter { card ->
                val fingerprint = factFingerprint(card.fact)
                (fingerprints.none { jaccardSimilarity(it, fingerprint) >= 0.70f }).also { if (it) fingerprints += fingerprint }
            }
    }

    companion object {
        private val TOKEN_SEPARATOR = Regex("[^\\p{L}\\p{N}]+")

        /** The fact's distinct lower-case words of two or more characters, sorted, space-joined. */
        fun factFingerprint(fact: String?): String =
            fact.orEmpty().lowercase(Locale.ROOT).split(TOKEN_SEPARATOR)
                .filter { it.length >= 2 }.distinct().sorted().joinToString(" ")

        /** Shared words over all words of two fingerprints; two empty ones count as equal. */
        fun jaccardSimilarity(first: String, second: String): Float {
            val a = first.split(' ').filter(String::isNotEmpty).toSet()
            val b = second.split(' ').filter(String::isNotEmpty).toSet()
            if (a.isEmpty() && b.isEmpty()) return 1f
            return a.intersect(b).size.toFloat() / a.union(b).size
        }
    }
}
