/*
 * Room DAO for form_images. It inserts, updates and deletes by id, and lists a form's or a field's
 * images by sort_order with id as tie-break.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Images attached to reference modules (forms) and their fields. */
@Dao
interface FormImageDao {
    @Insert
    suspend fun insert(entity: FormImageEntity): Long

    @Update
    suspend fun update(entity: FormImageEntity)

    /**
     * Deleting an id that is not present changes no row and raises no error.
     */
    @Query("DELETE FROM form_images WHERE id = ?")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM form_images WHERE form_id = ? ORDER BY sort_order ASC, id ASC")
    suspend fun getByFormId(formId: Long): List<FormImageEntity>

    @Query("SELECT * FROM form_images WHERE field_id = ? ORDER BY sort_order ASC, id ASC")
    suspend fun getByFieldId(fieldId: Long): List<FormImageEntity>
}
