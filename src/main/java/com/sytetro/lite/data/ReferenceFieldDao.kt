/*
 * Room interface for single rows of reference_fields; insert returns the new row id, and getById
 * returns null when no row matches.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Fields of reference modules. */
@Dao
interface ReferenceFieldDao {
    @Insert
    suspend fun insert(field: ReferenceFieldEntity): Long

    /**
     * Inserts every field of the list in one call and returns no ids.
     */
    @Insert
    suspend fun insertAll(fields: List<ReferenceFieldEntity>)

    @Update
    suspend fun update(field: ReferenceFieldEntity)

    @Query("SELECT * FROM reference_fields WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): ReferenceFieldEntity?

    @Query("DELETE FROM reference_fields WHERE id = ?")
    suspend fun deleteById(id: Long)
}
