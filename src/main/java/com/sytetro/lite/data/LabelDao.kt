/*
 * Room DAO for labels. It creates, updates, fetches by id or normalized name, and deletes labels.
 * It also finds the notes linked to any of a group of labels through note_label_cross_refs.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Labels, and the note ids linked to them. */
@Dao
interface LabelDao {
    @Insert
    suspend fun insert(entity: LabelEntity): Long

    @Update
    suspend fun update(entity: LabelEntity)

    /**
     * COLLATE NOCASE sorts names ignoring ASCII case, so Beta and beta sort next to each other.
     */
    @Query("SELECT * FROM labels ORDER BY name COLLATE NOCASE ASC")
    suspend fun all(): List<LabelEntity>

    @Query("SELECT * FROM labels WHERE id = ?")
    suspend fun getById(id: Long): LabelEntity?

    @Query("SELECT * FROM labels WHERE normalized_name = ?")
    suspend fun getByNormalizedName(normalizedName: String): LabelEntity?

    @Query("SELECT DISTINCT note_id FROM note_label_cross_refs WHERE label_id IN (:labelIds)")
    suspend fun noteIdsWithAnyLabels(labelIds: List<Long>): List<Long>

    @Query("DELETE FROM labels WHERE id = ?")
    suspend fun deleteById(id: Long)
}
