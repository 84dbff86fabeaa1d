/*
 * Room result pairing a note with its labels, joined through NoteLabelCrossRef (note_id to the
 * note's id, label_id to the label's id), and with its images, whose note_id equals the note's id.
 */
package com.sytetro.lite.data

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class NoteWithLabels(
    @Embedded
    val note: NoteEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = NoteLabelCrossRef::class,
            parentColumn = "note_id",
            entityColumn = "label_id",
        ),
    )
    val labels: List<LabelEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "note_id",
    )
    val images: List<NoteImageEntity>,
)
