/*
 * Builds two note exports from the same `noteDao.allWithLabelsAscending()` query: PDF bytes made
 * from one transfer row per note, and a JSON corpus serialized with the repository's `json`
 * instance.
 */
package com.sytetro.lite.data

import java.time.Instant
import java.time.ZoneId

internal suspend fun LedgerRepository.exportNotesPdfEncoded(): ByteArray =
    NoteTransferPdf.encode(noteDao.allWithLabelsAscending().map { noteTransferRow(it) })

internal suspend fun LedgerRepository.exportNotesCorpusJson(): String {
    // The creation date uses the device's default time zone, so one timestamp can give different
    // yyyy-MM-dd dates on different devices; labels are sorted by name.
    val documents =
        noteDao.allWithLabelsAscending().map { entry: NoteWithLabels ->
            LedgerCorpusNote(
                title = entry.note.title,
                body = entry.note.body,
                createdAtEpochMs = entry.note.createdAtEpochMs,
                createdAtDate =
                    Instant
                        .ofEpochMilli(entry.note.createdAtEpochMs)
                        .atZone(ZoneId.systemDefault())
                        .toLocalDate()
                        .toString(),
                labels = entry.labels.map(LabelEntity::name).sorted(),
            )
        }
    // The export timestamp is taken when encoding, so two exports of unchanged notes still differ.
    return json.encodeToString(
        LedgerCorpusExport.serializer(),
        LedgerCorpusExport(
            exportedAtEpochMs = System.currentTimeMillis(),
            notes = documents,
        ),
    )
}
