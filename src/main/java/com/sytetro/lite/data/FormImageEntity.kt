/*
 * Room entity for one stored image path with an optional caption. Each image is tied to a
 * reference module through form_id and may also be tied to a reference field through field_id.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Images are deleted along with their form (a reference module) or their field.
 */
@Entity(
    tableName = "form_images",
    foreignKeys = [
        ForeignKey(ReferenceModuleEntity::class, ["id"], ["form_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ReferenceFieldEntity::class, ["id"], ["field_id"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("form_id"), Index("field_id")],
)
/**
 * fieldId may be null: SQLite skips the foreign-key check for a NULL child key, so such an image
 * is deleted only along with its form. The id default of 0 lets insert assign a new key.
 */
data class FormImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "form_id") val formId: Long,
    @ColumnInfo(name = "field_id") val fieldId: Long?,
    @ColumnInfo(name = "image_path") val imagePath: String,
    val caption: String? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
)
