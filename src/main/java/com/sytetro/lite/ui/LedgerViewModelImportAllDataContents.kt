/*
 * Extension helpers on LedgerViewModel that read a picked content URI through the app's content
 * resolver: one parses a full backup archive, the other copies an image into a temp file in the
 * cache directory.
 */
package com.sytetro.lite.ui

import android.net.Uri
import com.sytetro.lite.data.LedgerFullBackupArchive
import com.sytetro.lite.data.LedgerFullBackupContents

internal suspend fun LedgerViewModel.readBackupContents(uri: Uri): LedgerFullBackupContents {
    val input =
        appContext.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Could not open backup archive.")
    // The stream is closed by use whether LedgerFullBackupArchive.read returns or throws.
    return input.use { LedgerFullBackupArchive.read(it) }
}


internal suspend fun LedgerViewModel.copyReceiptImageToCache(uri: Uri): java.io.File {
    val tmp = java.io.File.createTempFile("receipt_gallery", ".jpg", appContext.cacheDir)
    appContext.contentResolver.openInputStream(uri)?.use { input ->
        tmp.outputStream().use { out -> input.copyTo(out) }
    } ?: error("Could not read image.")
    return tmp
}
