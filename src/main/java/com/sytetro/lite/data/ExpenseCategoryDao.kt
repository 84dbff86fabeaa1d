/*
 * Reads and changes expense categories. Small flag and order changes use targeted UPDATE
 * statements instead of rewriting the whole row. Archived categories drop out of every list except
 * allIncludingArchived and getAll, and the lookups by id or by name ignore archiving. The name
 * lookup matches set_id with IS as well as with =. A null setId therefore finds a category with no
 * set, which = alone never matches.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Expense categories (budget items). */
@Dao
interface ExpenseCategoryDao {
    @Insert
    suspend fun insert(category: ExpenseCategoryEntity): Long

    @Update
    suspend fun update(category: ExpenseCategoryEntity)

    @Query("UPDATE expense_categories SET is_enabled = :isEnabled WHERE id = :categoryId")
    suspend fun setEnabled(categoryId: Long, isEnabled: Boolean)

    @Query("UPDATE expense_categories SET auto_fill_enabled = :autoFillEnabled WHERE id = :categoryId")
    suspend fun setAutoFillEnabled(categoryId: Long, autoFillEnabled: Boolean)

    /**
     * A null setId stores NULL, which leaves the category in no set.
     */
    @Query("UPDATE expense_categories SET set_id = :setId WHERE id = :categoryId")
    suspend fun assignToSet(categoryId: Long, setId: Long?)

    @Query("SELECT * FROM expense_categories WHERE is_archived = 0 ORDER BY sort_order ASC, id ASC")
    suspend fun all(): List<ExpenseCategoryEntity>

    @Query("SELECT * FROM expense_categories ORDER BY sort_order ASC, id ASC")
    suspend fun allIncludingArchived(): List<ExpenseCategoryEntity>

    @Query("SELECT * FROM expense_categories WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): ExpenseCategoryEntity?

    @Query("SELECT * FROM expense_categories WHERE (set_id IS :setId OR set_id = :setId) AND normalized_name = :normalizedName LIMIT 1")
    suspend fun getBySetIdAndNormalizedName(setId: Long?, normalizedName: String): ExpenseCategoryEntity?

    @Query("SELECT * FROM expense_categories WHERE set_id = ? AND is_archived = 0 ORDER BY sort_order ASC, id ASC")
    suspend fun activeForSet(setId: Long): List<ExpenseCategoryEntity>

    /**
     * Returns the same rows as all, but within a sort order they are sorted by name, ignoring
     * case, instead of by id.
     */
    @Query("SELECT * FROM expense_categories WHERE is_archived = 0 ORDER BY sort_order ASC, name COLLATE NOCASE ASC")
    suspend fun getActive(): List<ExpenseCategoryEntity>

    @Query("SELECT * FROM expense_categories ORDER BY sort_order ASC, name COLLATE NOCASE ASC")
    suspend fun getAll(): List<ExpenseCategoryEntity>

    @Query("UPDATE expense_categories SET sort_order = :sortOrder WHERE id = :categoryId")
    suspend fun updateSortOrder(categoryId: Long, sortOrder: Int)

    /**
     * MAX over no rows is NULL, so a set without categories gives null.
     */
    @Query("SELECT MAX(sort_order) FROM expense_categories WHERE set_id = ?")
    suspend fun maxSortOrderForSet(setId: Long): Int?
}
