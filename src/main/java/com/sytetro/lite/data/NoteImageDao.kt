/*
 * Room DAO for note_images rows; it stores each image's path and the note it belongs to.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Images attached to notes. */
@Dao
interface NoteImageDao {
    @Insert
    suspend fun insert(image: NoteImageEntity): Long

    /**
     * Returns an empty list when the note has no images.
     */
    @Query("SELECT * FROM note_images WHERE note_id = ?")
    suspend fun getByNoteId(noteId: Long): List<NoteImageEntity>

    @Query("DELETE FROM note_images WHERE id = ?")
    suspend fun deleteById(id: Long)
}
