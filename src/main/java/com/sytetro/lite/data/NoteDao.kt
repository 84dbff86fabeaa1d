/*
 * Declares the Room queries for notes and their label links. Reads that return NoteWithLabels are
 * marked @Transaction, so each note and its labels are loaded together; the two search methods
 * differ in their filters and in whether their time window is closed or half-open.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/** Notes with their label links and images. */
@Dao
interface NoteDao {
    /**
     * Returns the new row id, which callers use for label refs.
     */
    @Insert
    suspend fun insert(note: NoteEntity): Long

    /**
     * Refs that would conflict with existing ones are skipped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertLabelRefs(refs: List<NoteLabelCrossRef>)

    @Update
    suspend fun update(note: NoteEntity)

    /**
     * Notes come oldest first by creation time.
     */
    @Transaction
    @Query("SELECT * FROM notes ORDER BY created_at_epoch_ms ASC")
    suspend fun allWithLabelsAscending(): List<NoteWithLabels>

    /**
     * Notes come newest first by creation time.
     */
    @Transaction
    @Query("SELECT * FROM notes ORDER BY created_at_epoch_ms DESC")
    suspend fun allWithLabelsDescending(): List<NoteWithLabels>

    /**
     * Returns null when no note has this id.
     */
    @Transaction
    @Query("SELECT * FROM notes WHERE id = ?")
    suspend fun getWithLabelsById(id: Long): NoteWithLabels?

    @Transaction
    @Query("SELECT DISTINCT n.* FROM notes n LEFT JOIN note_label_cross_refs nl ON n.id = nl.note_id LEFT JOIN labels l ON nl.label_id = l.id WHERE nl.label_id IN (:filteredLabelIds) AND (n.title LIKE '%' || :searchText || '%' COLLATE NOCASE OR n.body LIKE '%' || :searchText || '%' COLLATE NOCASE OR l.name LIKE '%' || :searchText || '%' COLLATE NOCASE) AND n.created_at_epoch_ms >= :createdFromEpochMs AND n.created_at_epoch_ms <= :createdToEpochMs ORDER BY n.created_at_epoch_ms ASC LIMIT :limit OFFSET :offset")
    suspend fun search(
        filteredLabelIds: List<Long>,
        searchText: String?,
        createdFromEpochMs: Long,
        createdToEpochMs: Long,
        limit: Int,
        offset: Int,
    ): List<NoteWithLabels>

    /**
     * Returns null when no note has this id.
     */
    @Query("SELECT * FROM notes WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): NoteEntity?

    @Query("DELETE FROM notes WHERE id = ?")
    suspend fun deleteById(id: Long)

    /**
     * Only the links are removed; the labels themselves stay.
     */
    @Query("DELETE FROM note_label_cross_refs WHERE note_id = ?")
    suspend fun deleteLabelRefsByNoteId(noteId: Long)

    /**
     * A null searchText matches every note. Otherwise the text must appear in the title or the
     * body, with backslash as the LIKE escape, so callers escape % and _ with it. The window is
     * fromMs inclusive to toMs exclusive, and id breaks ties for stable paging.
     */
    @Transaction
    @Query("SELECT * FROM notes WHERE (:searchText IS NULL OR title LIKE '%' || :searchText || '%' ESCAPE '\\' OR body LIKE '%' || :searchText || '%' ESCAPE '\\') AND updated_at_epoch_ms >= :fromMs AND updated_at_epoch_ms < :toMs ORDER BY updated_at_epoch_ms DESC, id DESC LIMIT :limit OFFSET :offset")
    suspend fun search(searchText: String?, fromMs: Long, toMs: Long, limit: Int, offset: Int): List<NoteWithLabels>
}
