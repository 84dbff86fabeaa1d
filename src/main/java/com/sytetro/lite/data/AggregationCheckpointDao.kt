/*
 * Reads and writes aggregation checkpoint rows; upsert overwrites any row it conflicts with, and
 * all returns every row sorted by granularity.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** One aggregation checkpoint per granularity. */
@Dao
interface AggregationCheckpointDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(checkpoint: AggregationCheckpointEntity)

    @Query("SELECT * FROM aggregation_checkpoints ORDER BY granularity ASC")
    suspend fun all(): List<AggregationCheckpointEntity>
}
