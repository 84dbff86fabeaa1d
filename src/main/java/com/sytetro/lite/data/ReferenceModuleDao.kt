/*
 * Room interface for reference_modules: single-module insert and update, and reads that return
 * ReferenceModuleWithFields, either one by id or as a filtered, paged list.
 */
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

    /**
     * A null argument switches its filter off. query matches title or description as a substring,
     * and % or _ in it act as wildcards unless escaped with a backslash. Pinned modules come
     * first; limit 20 with offset 40 gives the third page.
     */
    @Transaction
    @Query("SELECT * FROM reference_modules WHERE (:category IS NULL OR category = :category) AND (:query IS NULL OR title LIKE '%' || :query || '%' ESCAPE '\\' OR description LIKE '%' || :query || '%' ESCAPE '\\') AND (:pinned IS NULL OR is_pinned = :pinned) ORDER BY is_pinned DESC, title COLLATE NOCASE ASC LIMIT :limit OFFSET :offset")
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
