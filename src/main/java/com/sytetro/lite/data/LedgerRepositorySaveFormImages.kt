/*
 * Saves images for a form as JPEG files in dir and records each one through formImageDao. Each uri
 * is decoded at a reduced sample size, rotated to its EXIF orientation, scaled to at most 2048,
 * written at quality 85, then inserted with the next sort order. A uri that fails is counted, and
 * the loop goes on to the next one.
 */
package com.sytetro.lite.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.cancellation.CancellationException

// Returns the number of images that could not be saved.
internal suspend fun LedgerRepository.saveFormImages(
    uris: List<Uri>,
    context: Context,
    dir: File,
    formId: Long,
    fieldId: Long?,
): Int {
    if (uris.isEmpty()) return 0
    var failed = 0
    uris.forEach { uri ->
        runCatching {
            val source = decodeSampledBitmap(context, uri, 2048)
                ?: throw IllegalStateException("Could not read image.")
            val oriented = applyExifOrientation(context, uri, source)
            // The helper may return the same bitmap, and recycling it then would free the bitmap
            // still in use.
            if (oriented != source) source.recycle()
            val scaled = scaleBitmap(oriented, 2048)
            if (scaled != oriented) oriented.recycle()
            val fileName = "${formId}_${System.nanoTime()}.jpg"
            val file = File(dir, fileName)
            FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            scaled.recycle()

            // A field holds a single image, so replace any existing one.
            if (fieldId != null) {
                val existing = formImageDao.getByFieldId(fieldId)
                deleteFormImages(existing)
            }

            // The sort order is one past the form's highest, so orders 0, 1 and 4 give 5, and a
            // form with no images gives 0.
            val imageEntity = FormImageEntity(
                formId = formId,
                fieldId = fieldId,
                imagePath = file.absolutePath,
                sortOrder = formImageDao.getByFormId(formId).maxOfOrNull { it.sortOrder }?.plus(1) ?: 0,
                createdAtEpochMs = System.currentTimeMillis(),
            )
            formImageDao.insert(imageEntity)
        }.onFailure {
            // runCatching also catches coroutine cancellation, so it is rethrown rather than
            // counted as a failed image.
            if (it is CancellationException) throw it
            failed++
        }
    }
    return failed
}
