/*
 * Reads and writes expense lines, where an is_draft flag separates drafts from committed lines and
 * several listings return committed lines only. Time ranges on occurred_at_epoch_ms are half-open:
 * the start is included and the end is left out. Committed lists come newest first, while draft
 * lists come oldest first.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** Expense lines, drafts included. */
@Dao
interface ExpenseLineItemDao {
    /**
     * REPLACE deletes any row the new one conflicts with before inserting. Inserting with an
     * existing id therefore overwrites that line, and the returned id is the id of the row
     * written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ExpenseLineItemEntity): Long

    /**
     * Update also resolves a constraint conflict by replacing the conflicting row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(item: ExpenseLineItemEntity)

    @Query("DELETE FROM expense_line_items WHERE id = ?")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM expense_line_items WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): ExpenseLineItemEntity?

    @Query("SELECT * FROM expense_line_items WHERE occurred_at_epoch_ms >= ? AND occurred_at_epoch_ms < ? AND is_draft = 0 ORDER BY occurred_at_epoch_ms DESC, id DESC")
    suspend fun byDateRange(startMs: Long, endMs: Long): List<ExpenseLineItemEntity>

    @Query("SELECT * FROM expense_line_items ORDER BY occurred_at_epoch_ms DESC, id DESC")
    suspend fun all(): List<ExpenseLineItemEntity>

    /**
     * A null categoryId or query drops that filter. query matches description or notes as a
     * substring, and a backslash in query makes the next % or _ literal, so 50\% matches only the
     * text 50%.
     */
    @Query("SELECT * FROM expense_line_items WHERE occurred_at_epoch_ms >= :fromEpochMs AND occurred_at_epoch_ms < :toEpochMs AND is_draft = 0 AND (:categoryId IS NULL OR category_id = :categoryId) AND (:query IS NULL OR description LIKE '%' || :query || '%' ESCAPE '\\' OR notes LIKE '%' || :query || '%' ESCAPE '\\') ORDER BY occurred_at_epoch_ms DESC, id DESC LIMIT :limit OFFSET :offset")
    suspend fun listFiltered(
        fromEpochMs: Long,
        toEpochMs: Long,
        categoryId: Long?,
        query: String?,
        limit: Int,
        offset: Int,
    ): List<ExpenseLineItemEntity>

    @Query("SELECT * FROM expense_line_items WHERE occurred_at_epoch_ms >= :fromEpochMs AND occurred_at_epoch_ms < :toEpochMs AND is_draft = 1 AND (:categoryId IS NULL OR category_id = :categoryId) AND (:query IS NULL OR description LIKE '%' || :query || '%' ESCAPE '\\' OR notes LIKE '%' || :query || '%' ESCAPE '\\') ORDER BY occurred_at_epoch_ms ASC, id ASC LIMIT :limit OFFSET :offset")
    suspend fun listDraftsFiltered(
        fromEpochMs: Long,
        toEpochMs: Long,
        categoryId: Long?,
        query: String?,
        limit: Int,
        offset: Int,
    ): List<ExpenseLineItemEntity>

    @Query("SELECT * FROM expense_line_items WHERE recurrence_id = ? ORDER BY occurred_at_epoch_ms DESC, id DESC")
    suspend fun listByRecurrenceId(recurrenceId: Long): List<ExpenseLineItemEntity>

    /**
     * Removes every line of the recurrence, drafts and committed lines alike.
     */
    @Query("DELETE FROM expense_line_items WHERE recurrence_id = :recurrenceId")
    suspend fun deleteByRecurrenceId(recurrenceId: Long)

    @Query("SELECT * FROM expense_line_items WHERE is_draft = 1 ORDER BY occurred_at_epoch_ms ASC, id ASC")
    suspend fun allDrafts(): List<ExpenseLineItemEntity>

    @Query("SELECT * FROM expense_line_items WHERE is_draft = 0 ORDER BY occurred_at_epoch_ms DESC, id DESC")
    suspend fun allCommitted(): List<ExpenseLineItemEntity>

    /**
     * Compares occurred_local_date as text with the end excluded, unlike CalorieEntryDao.getRange,
     * which includes both ends.
     */
    @Query("SELECT * FROM expense_line_items WHERE is_draft = 0 AND occurred_local_date >= ? AND occurred_local_date < ? ORDER BY occurred_local_date DESC, occurred_at_epoch_ms DESC, id DESC")
    suspend fun byLocalDateRange(startDate: String, endDate: String): List<ExpenseLineItemEntity>
}
