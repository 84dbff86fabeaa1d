/*
 * Turns each image URI into a downsampled, upright JPEG, scaled with a limit of 1080, writes it
 * into dir and records a row for the note. Each image runs in its own runCatching, so one
 * unreadable URI only raises the failure count while the rest still save.
 */
package com.sytetro.lite.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

// Returns the number of images that could not be saved.
internal suspend fun LedgerRepository.saveNoteImagesBlock(
    uris: List<Uri>,
    context: Context,
    dir: File,
    noteId: Long,
): Int {
    if (uris.isEmpty()) return 0
    var failedCount = 0
    uris.forEach { uri ->
        runCatching {
            val decoded = decodeSampledBitmap(context, uri, 1080)
                ?: throw IllegalStateException("Could not read image.")
            val oriented = applyExifOrientation(context, uri, decoded)
            // Recycle the previous bitmap only when a new one came back, since the same object may
            // be returned.
            if (oriented !== decoded) decoded.recycle()
            val scaled = scaleBitmap(oriented, 1080)
            if (scaled !== oriented) oriented.recycle()

            // nanoTime in the name keeps files for the same note apart.
            val file = File(dir, "${noteId}_${System.nanoTime()}.jpg")
            file.outputStream().use { out ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 75, out)
            }
            scaled.recycle()
            noteImageDao.insert(
                NoteImageEntity(
                    id = 0L,
                    imagePath = file.absolutePath,
                    noteId = noteId,
                    createdAtEpochMs = System.currentTimeMillis(),
                ),
            )
        }.onFailure {
            // runCatching also catches coroutine cancellation, so it is rethrown instead of
            // counted.
            if (it is CancellationException) throw it
            failedCount++
        }
    }
    return failedCount
}
