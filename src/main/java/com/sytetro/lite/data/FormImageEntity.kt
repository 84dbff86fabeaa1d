package com.sytetro.lite.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Images are deleted along with their form. fieldId is only indexed and has no foreign key, so the
 * database does not check it.
 */
@Entity(
    tableName = "form_images",
    foreignKeys = [ForeignKey(FormEntity::class, ["id"], ["formId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("formId"), Index("fieldId")],
)
data class FormImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val formId: Long,
    val fieldId: Long?,
    val imagePath: String,
    val caption: String? = null,
    val sortOrder: Int,
    val createdAtEpochMs: Long,
)
