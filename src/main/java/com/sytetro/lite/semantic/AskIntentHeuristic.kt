/*
 * Matches a lowercased question against cue lists in a fixed priority order and returns true only
 * for count or enumeration intents.
 */
package com.sytetro.lite.semantic

/**
 * Client-side routing for the Ask path: decides from cue phrases whether a
 * question asks to count or list matching notes.
 */
object AskIntentHeuristic {

    val ENUMERATE_CUES = listOf("list all", "list every", "list the", "show all")
    val COUNT_CUES = listOf(
        "how many",
        "how often",
        "how frequently",
        "number of",
        "count of",
        "count the",
        "every time",
        "each time",
        "all the times",
        "tally",
    )
    /**
     * Padded cues like " vs " avoid matching inside words, yet miss a cue that ends the question.
     */
    val COMPARE_CUES = listOf("which ", "compare", "versus", " vs ", "more than", "less than", "difference between")
    val EXTREME_CUES = listOf(
        "most",
        "least",
        "max",
        "maximum",
        "min ",
        "minimum",
        "highest",
        "lowest",
        "biggest",
        "smallest",
        "largest",
        "heaviest",
        "lightest",
        "best",
        "worst",
        "longest",
        "shortest",
        "fastest",
        "slowest",
    )

    fun isEnumeration(query: String): Boolean {
        // Plain substring checks, so "most" also matches "almost".
        val q = query.lowercase()
        // The first matching list wins: "how many times was the most" gives COUNT, so true,
        // despite containing "most".
        val intent = when {
            ENUMERATE_CUES.any(q::contains) -> AskIntent.ENUMERATE
            COUNT_CUES.any(q::contains) -> AskIntent.COUNT
            COMPARE_CUES.any(q::contains) -> AskIntent.COMPARE
            EXTREME_CUES.any(q::contains) -> AskIntent.EXTREME
            else -> AskIntent.LOOKUP
        }
        // "Which note is longest?" hits COMPARE first and returns false.
        return intent == AskIntent.COUNT || intent == AskIntent.ENUMERATE
    }
}
