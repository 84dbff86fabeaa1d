/*
 * Stores dated snapshots of category fields and lists them oldest effective date first, either for
 * all categories or for one; insert returns the new row id.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Dated copies of expense categories. */
@Dao
interface ExpenseCategoryRevisionDao {
    @Insert
    suspend fun insert(revision: ExpenseCategoryRevisionEntity): Long

    @Query("SELECT * FROM expense_category_revisions ORDER BY effective_from_epoch_ms ASC, id ASC")
    suspend fun all(): List<ExpenseCategoryRevisionEntity>

    @Query("SELECT * FROM expense_category_revisions WHERE category_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
    suspend fun forCategory(categoryId: Long): List<ExpenseCategoryRevisionEntity>
}
