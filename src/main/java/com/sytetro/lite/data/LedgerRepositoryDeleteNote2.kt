/*
 * Deletes a note row and its semantic entries, then may mark the note's creation day dirty.
 */
package com.sytetro.lite.data

class LedgerRepositoryDeleteNote2(
    private val repository: LedgerRepository,
    private val noteId: Long,
    private val existing: NoteWithLabels?
) : suspend () -> Unit? {
    override suspend operator fun invoke(): Unit? {
        repository.noteDao.deleteById(noteId)
        repository.semanticEntryDao.deleteBySourceKey("note:$noteId")
        // Only notes without the scratch tag mark their day dirty
        return existing?.let {
            if (!it.hasScratchTag()) {
                repository.markDirtyFromInternal(repository.floorToDayStart(it.note.createdAtEpochMs), true)
            }
        }
    }
}
