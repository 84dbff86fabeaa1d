/*
 * Stores saved Ask answers. insert returns the new row id, and the lookups by id or run_id return
 * null when nothing matches. all lists newest first, with the higher id first on a tie, and
 * deleteAll empties the table.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Saved Ask answers. */
@Dao
interface AskHistoryDao {
    @Insert
    suspend fun insert(entity: AskHistoryEntity): Long

    @Update
    suspend fun update(entity: AskHistoryEntity)

    @Query("SELECT * FROM ask_history WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): AskHistoryEntity?

    @Query("SELECT * FROM ask_history WHERE run_id = ? LIMIT 1")
    suspend fun findByRunId(runId: String): AskHistoryEntity?

    @Query("SELECT * FROM ask_history ORDER BY created_at_epoch_ms DESC, id DESC")
    suspend fun all(): List<AskHistoryEntity>

    @Query("DELETE FROM ask_history WHERE id = ?")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM ask_history")
    suspend fun deleteAll()
}
