/*
 * Wraps one of NoteDao_Impl's two relation fetches as a function object over a fixed connection.
 * Kind 0 passes its argument to the label fetch, and any other kind passes it to the image fetch.
 */
package com.sytetro.lite.data

import androidx.collection.LongSparseArray
import androidx.sqlite.SQLiteConnection

class NoteRelationFetchFunction(
    private val dao: NoteDao_Impl,
    private val connection: SQLiteConnection,
    private val kind: Int
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    when (kind) {
      0 -> {
        val labelsCollection: LongSparseArray<java.util.ArrayList<LabelEntity>> = p1 as LongSparseArray<java.util.ArrayList<LabelEntity>>
        dao.__fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(connection, labelsCollection)
      }
      else -> {
        val noteImagesCollection: LongSparseArray<java.util.ArrayList<NoteImageEntity>> = p1 as LongSparseArray<java.util.ArrayList<NoteImageEntity>>
        dao.__fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(connection, noteImagesCollection)
      }
    }
    // Returns Unit, so callers see only what the fetch did to the map they passed in.
    return Unit
  }
}
