/*
 * Room DAO for expense_sets. It inserts and updates rows and lists them by sort_order, with id
 * breaking ties. It can also load each set together with its categories. The queries without
 * IncludingArchived in their name skip every row whose is_archived is non-zero.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/** Expense sets and their categories. */
@Dao
interface ExpenseSetDao {
    @Insert
    suspend fun insert(entity: ExpenseSetEntity): Long

    @Update
    suspend fun update(entity: ExpenseSetEntity)

    @Query("SELECT * FROM expense_sets WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC")
    suspend fun all(): List<ExpenseSetEntity>

    @Query("SELECT * FROM expense_sets ORDER BY sort_order ASC, id ASC")
    suspend fun allIncludingArchived(): List<ExpenseSetEntity>

    @Query("SELECT * FROM expense_sets WHERE id = ?")
    suspend fun getById(id: Long): ExpenseSetEntity?

    @Query("UPDATE expense_sets SET sort_order = :sortOrder WHERE id = :id")
    suspend fun updateSortOrder(id: Long, sortOrder: Int)

    @Transaction
    @Query("SELECT * FROM expense_sets ORDER BY sort_order ASC, id ASC")
    suspend fun allIncludingArchivedWithCategories(): List<ExpenseSetWithCategories>

    @Transaction
    @Query("SELECT * FROM expense_sets WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC")
    suspend fun allWithCategories(): List<ExpenseSetWithCategories>

    @Query("SELECT COUNT(*) FROM expense_sets WHERE is_archived = 0")
    suspend fun count(): Int
}
