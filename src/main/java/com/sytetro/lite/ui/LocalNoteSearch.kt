package com.sytetro.lite.ui

import com.mohamedrejeb.ksoup.entities.KsoupEntities
import com.sytetro.lite.data.NoteWithLabels

private val QUERY_TOKEN_SEPARATOR = Regex("[^\\p{L}\\p{N}]+")
private val WHITESPACE_RUN = Regex("\\s+")
private val HTML_BLOCK_BREAK = Regex("(?i)<br\\s*/?>|</(?:p|li|div|h[1-6])>")
private val HTML_TAG = Regex("<[a-zA-Z/!][^>]*>")

internal fun noteBodySearchText(body: String): String {
    if (!body.contains('<') && !body.contains('&')) return body
    // Breaks become newlines before tags are stripped so adjacent words stay apart; the entities
    // (the editor writes HTML5 names such as "&comma;") are decoded in one pass, so "&amp;lt;"
    // yields "&lt;", not "<".
    return body
        .replace(HTML_BLOCK_BREAK, "\n")
        .replace(HTML_TAG, "")
        .replace("&nbsp;", " ")
        .let(KsoupEntities::decodeHtml)
}

/**
 * An empty query matches every note.
 */
internal fun noteMatchesTextQuery(note: NoteWithLabels, query: String): Boolean =
    note.note.title.contains(query, ignoreCase = true) ||
        noteBodySearchText(note.note.body).contains(query, ignoreCase = true)
