/*
 * Room interface for semantic_entries: an upsert that replaces on a conflicting entryId, a full
 * read in no set order, and deletes by source id or by rollup id.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Embedded search entries of notes and rollups. */
@Dao
interface SemanticEntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: SemanticEntryEntity)

    @Query("SELECT * FROM semantic_entries")
    suspend fun getAll(): List<SemanticEntryEntity>

    /**
     * sourceKey is compared with source_id, not entryId, so every entry sharing that source is
     * removed.
     */
    @Query("DELETE FROM semantic_entries WHERE source_id = ?")
    suspend fun deleteBySourceKey(sourceKey: String)

    @Query("DELETE FROM semantic_entries WHERE rollup_id = ?")
    suspend fun deleteForRollup(rollupId: String)
}
