/*
 * Saves a note and its labels, then marks its day dirty. A null id inserts a fresh row, an id with
 * no row inserts under that id, and otherwise the stored note is copied and updated. The saved id
 * and the epoch to mark are passed back through the Ref out-parameters.
 */
package com.sytetro.lite.data

import kotlin.jvm.internal.Ref

internal suspend fun LedgerRepository.saveNoteBlock(
    noteId: Long?,
    savedId: Ref.LongRef,
    cleanedTitle: String,
    cleanedBody: String,
    storedRawBody: String?,
    createdAtEpochMs: Long,
    now: Long,
    dirtyEpochMs: Ref.LongRef,
    distinctLabelIds: List<Long>,
    newNoteIsScratch: Boolean,
) {
    val existing = noteId?.let { noteDao.getWithLabelsById(it) }
    val existingIsScratch = existing != null && existing.hasScratchTag()
    // With no id, dirtyEpochMs keeps whatever value the caller passed in.
    if (noteId == null) {
        savedId.element = noteDao.insert(
            NoteEntity(
                title = cleanedTitle,
                body = cleanedBody,
                rawBody = storedRawBody,
                createdAtEpochMs = createdAtEpochMs,
                updatedAtEpochMs = now,
            ),
        )
    } else if (existing == null) {
        dirtyEpochMs.element = createdAtEpochMs
        savedId.element = noteDao.insert(
            NoteEntity(
                id = noteId,
                title = cleanedTitle,
                body = cleanedBody,
                rawBody = storedRawBody,
                createdAtEpochMs = createdAtEpochMs,
                updatedAtEpochMs = now,
            ),
        )
    } else {
        // Marking starts from the earlier of the stored and new creation times, e.g. stored 500
        // and new 800 gives 500.
        dirtyEpochMs.element = minOf(existing.note.createdAtEpochMs, createdAtEpochMs)
        // A null raw body keeps the note's previous raw body.
        val updatedNote = existing.note.copy(
            title = cleanedTitle,
            body = cleanedBody,
            rawBody = storedRawBody ?: existing.note.rawBody,
            createdAtEpochMs = createdAtEpochMs,
            updatedAtEpochMs = now,
        )
        noteDao.update(updatedNote)
        savedId.element = updatedNote.id
    }

    // Links are replaced rather than merged, so an empty list leaves the note with no labels.
    noteDao.deleteLabelRefsByNoteId(savedId.element)
    if (distinctLabelIds.isNotEmpty()) {
        noteDao.insertLabelRefs(
            distinctLabelIds.map { labelId -> NoteLabelCrossRef(noteId = savedId.element, labelId = labelId) },
        )
    }

    // A scratch note that stays scratch does not mark its day dirty.
    val markDirty = when {
        // An existing note skips marking only when it was scratch and stays scratch; scratch to
        // non-scratch gives !true || !false = true.
        noteId != null && existing != null -> !existingIsScratch || !newNoteIsScratch
        else -> !newNoteIsScratch
    }
    if (!markDirty) return
    markDirtyFromInternal(floorToDayStart(dirtyEpochMs.element), includeNext = true)
}
