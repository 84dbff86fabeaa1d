/*
 * Room interface for the recurrence_templates table. It has single-row insert, update, fetch and
 * delete by id, two flag or timestamp updates by id, and list reads that sort by description
 * ignoring ASCII case with id as a tie-break, so equal descriptions keep a fixed order.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Recurrence templates. */
@Dao
interface RecurrenceDao {
    @Insert
    suspend fun insert(template: RecurrenceTemplateEntity): Long

    @Update
    suspend fun update(template: RecurrenceTemplateEntity)

    /**
     * Null when no template has this id.
     */
    @Query("SELECT * FROM recurrence_templates WHERE id = ? LIMIT 1")
    suspend fun getById(id: Long): RecurrenceTemplateEntity?

    @Query("UPDATE recurrence_templates SET is_active = :isActive, updated_at_epoch_ms = :updatedAtEpochMs WHERE id = :id")
    suspend fun setActive(id: Long, isActive: Boolean, updatedAtEpochMs: Long)

    /**
     * all and listAll run the same SQL and return the same rows in the same order.
     */
    @Query("SELECT * FROM recurrence_templates ORDER BY description COLLATE NOCASE ASC, id ASC")
    suspend fun all(): List<RecurrenceTemplateEntity>

    /**
     * Only rows whose is_active is 1.
     */
    @Query("SELECT * FROM recurrence_templates WHERE is_active = 1 ORDER BY description COLLATE NOCASE ASC, id ASC")
    suspend fun active(): List<RecurrenceTemplateEntity>

    @Query("DELETE FROM recurrence_templates WHERE id = ?")
    suspend fun deleteById(id: Long)

    /**
     * Writes only the anchor and timestamp; an unknown id updates no row and raises no error.
     */
    @Query("UPDATE recurrence_templates SET last_generated_anchor = :anchor, updated_at_epoch_ms = :now WHERE id = :id")
    suspend fun markGenerated(id: Long, anchor: String, now: Long)

    @Query("SELECT * FROM recurrence_templates ORDER BY description COLLATE NOCASE ASC, id ASC")
    suspend fun listAll(): List<RecurrenceTemplateEntity>
}
