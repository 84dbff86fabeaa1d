package com.sytetro.lite.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Links one note to one label. Equality needs both ids to match.
 */
@Entity(
    tableName = "note_label_cross_refs",
    primaryKeys = ["note_id", "label_id"],
    foreignKeys = [
        ForeignKey(NoteEntity::class, ["id"], ["note_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(LabelEntity::class, ["id"], ["label_id"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("note_id"), Index("label_id")],
)
// noteId is weighted by 31 in the hash, so swapped ids hash apart. For example, note 1 with
// label 2 gives 2 + 31 = 33, and note 2 with label 1 gives 1 + 62 = 63.
data class NoteLabelCrossRef(
    @ColumnInfo(name = "note_id") val noteId: Long,
    @ColumnInfo(name = "label_id") val labelId: Long,
)
