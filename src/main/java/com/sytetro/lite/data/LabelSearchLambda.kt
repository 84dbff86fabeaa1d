/*
 * The query field does two jobs: in variant 0 it is the SQL text, with each element of values
 * bound as a Long, and otherwise it is the search string. The scorer returns a SemanticSearchHit
 * paired with the note's updatedAtEpochMs.
 */
package com.sytetro.lite.data

import androidx.sqlite.SQLiteConnection
import com.sytetro.lite.semantic.SemanticSearchHit
import com.sytetro.lite.ui.noteBodySearchText
import java.util.Locale

// Variant 0 reads the note ids linked to the given label ids; any other variant
// scores a note with its labels against the search terms and the query.
class LabelSearchLambda(
  private val query: String,
  private val values: List<*>,
  private val variant: Int,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    if (variant == 0) {
    val _result = (p1 as SQLiteConnection).prepare(query)
    try {
      var _argIndex: Int = 1
      for (_item in values) {
        _result.bindLong(_argIndex, (_item as Number).toLong())
        _argIndex++
      }
      val _result_1: MutableList<Long> = mutableListOf()
      while (_result.step()) {
        val _item_1: Long
        _item_1 = _result.getLong(0)
        _result_1.add(_item_1)
      }
      return _result_1
    } finally {
      _result.close()
    }
    } else {
    val query = query
    val values = values
    val row = p1 as NoteWithLabels
    val note = row.note
    val noteId = note.id
    val body = noteBodySearchText(note.body)
    val lcTitle = note.title.lowercase(Locale.ROOT)
    val lcBody = body.lowercase(Locale.ROOT)
    val haystack = "$lcTitle\n$lcBody"
    // Terms are matched against the lowercased title and body joined by a newline, so a term can
    // hit in either one. Each element must be a CharSequence.
    val hits = values.count { heading -> haystack.contains(heading as CharSequence) }
    // Returns null when nothing hits, which also covers an empty term list before the division
    // below.
    return if (hits == 0) {
      null
    } else {
      // The score is the share of matching terms, plus 1 if the title contains the query or 0.5 if
      // only the body does. For example, 2 of 4 terms with the query only in the body gives 0.5 +
      // 0.5 = 1.0.
      SemanticSearchHit(
        "note:$noteId",
        "note",
        note.title.ifBlank { "Untitled note" },
        body.replace(WHITESPACE_RUN_REGEX, " ").trim().take(280),
        hits.toFloat() / values.size + if (lcTitle.contains(query)) 1f else if (lcBody.contains(query)) 0.5f else 0f,
        noteId,
        null,
        null,
        row.labels.map { it.name },
      ) to note.updatedAtEpochMs
    }
    }
  }
}
