/*
 * A stream factory for repository imports: each invoke opens a new input stream for the URI and
 * throws if the resolver returns null.
 */
package com.sytetro.lite.ui

import android.net.Uri
import java.io.InputStream

internal class OpenImportStream(
    private val viewModel: LedgerViewModel,
    private val uri: Uri,
) : () -> InputStream {
    override fun invoke(): InputStream =
        viewModel.appContext.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Could not open import file.")
}
