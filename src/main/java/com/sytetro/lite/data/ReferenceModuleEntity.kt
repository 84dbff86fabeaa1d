/*
 * Maps one row of the reference_modules table: a module's display text, icon key, flags and
 * epoch-millisecond timestamps, keyed by a generated id that field rows (module_id) and image rows
 * (form_id) point back to.
 */
package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique template_key index rejects duplicate keys, but SQLite lets many rows share a null
 * key.
 */
@Entity(
    tableName = "reference_modules",
    indices = [
        Index(value = ["template_key"], unique = true),
    ],
)
data class ReferenceModuleEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @ColumnInfo(name = "template_key")
    val templateKey: String? = null,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "category")
    val category: String,
    @ColumnInfo(name = "description")
    val description: String,
    @ColumnInfo(name = "icon_key")
    val iconKey: String,
    @ColumnInfo(name = "is_built_in")
    val isBuiltIn: Boolean = false,
    @ColumnInfo(name = "is_pinned")
    val isPinned: Boolean = false,
    @ColumnInfo(name = "include_in_ask")
    val includeInAsk: Boolean = false,
    @ColumnInfo(name = "created_at_epoch_ms")
    val createdAtEpochMs: Long,
    @ColumnInfo(name = "updated_at_epoch_ms")
    val updatedAtEpochMs: Long,
)
