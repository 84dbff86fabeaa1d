package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/** Reference modules (forms) with their fields and images. */
@Dao
interface ReferenceModuleDao {
    @Insert
    suspend fun insert(module: ReferenceModuleEntity): Long

    @Update
    suspend fun update(module: ReferenceModuleEntity)

    @Transaction
    suspend fun query(
        category: String?,
        query: String?,
        pinned: Boolean?,
        limit: Int,
        offset: Int,
    ): List<ReferenceModuleWithFields>

    @Transaction
    @Query("SELECT * FROM reference_modules WHERE id = ?")
    suspend fun getWithFields(id: Long): ReferenceModuleWithFields?
}
