/*
 * Defines the reference_fields row: a labelled, typed value with a sort position and sensitivity
 * flag that belongs to one module. module_id must match an existing module id, deleting that
 * module deletes its fields through the cascade, and the index on module_id serves lookups of a
 * module's fields.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "reference_fields",
    foreignKeys = [
        ForeignKey(ReferenceModuleEntity::class, ["id"], ["module_id"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("module_id")],
)
data class ReferenceFieldEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "module_id") val moduleId: Long,
    val section: String,
    val label: String,
    val value: String = "",
    @ColumnInfo(name = "value_type") val valueType: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "is_sensitive") val isSensitive: Boolean,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long,
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long,
)
