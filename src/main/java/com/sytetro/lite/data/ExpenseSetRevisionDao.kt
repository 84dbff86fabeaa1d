/*
 * Room DAO for expense_set_revisions. It inserts a revision and returns its new row id, and it
 * lists revisions oldest effective time first, with id breaking ties, either for all sets or for
 * one.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Dated copies of expense sets. */
@Dao
interface ExpenseSetRevisionDao {
    @Insert
    suspend fun insert(revision: ExpenseSetRevisionEntity): Long

    @Query("SELECT * FROM expense_set_revisions ORDER BY effective_from_epoch_ms ASC, id ASC")
    suspend fun all(): List<ExpenseSetRevisionEntity>

    @Query("SELECT * FROM expense_set_revisions WHERE set_id = ? ORDER BY effective_from_epoch_ms ASC, id ASC")
    suspend fun forSet(setId: Long): List<ExpenseSetRevisionEntity>
}
