/*
 * Room interface for the rollups table: single-row writes keyed by the text id, and list reads
 * with the latest period end first, either once or as a Flow.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** Generated period summaries. */
@Dao
interface RollupDao {
    /**
     * REPLACE means saving a rollup whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rollup: RollupEntity)

    @Update
    suspend fun update(rollup: RollupEntity)

    @Query("SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC")
    suspend fun getAll(): List<RollupEntity>

    /**
     * Unlike getAll, emits a new list each time the rollups table changes.
     */
    @Query("SELECT * FROM rollups ORDER BY period_end_epoch_ms DESC")
    fun observeAll(): Flow<List<RollupEntity>>

    @Query("SELECT * FROM rollups WHERE id = ? LIMIT 1")
    suspend fun getById(id: String): RollupEntity?

    @Query("DELETE FROM rollups WHERE id = ?")
    suspend fun deleteById(id: String)
}
