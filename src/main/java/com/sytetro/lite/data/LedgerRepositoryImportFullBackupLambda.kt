package com.sytetro.lite.data

import java.io.ByteArrayInputStream

/** Opens one section of a full backup: 0 = notes, 1 = budget, anything else = health. */
internal class LedgerRepositoryImportFullBackupLambda(
    private val contents: LedgerFullBackupContents,
    private val kind: Int,
) : () -> ByteArrayInputStream {
    /**
     * Each call builds a new stream from UTF-8 bytes, so one section can be opened more than once.
     */
    override operator fun invoke(): ByteArrayInputStream {
        val value = when (kind) {
            0 -> contents.notesJson
            1 -> contents.budgetJson
            else -> contents.healthJson
        }
        return value.toByteArray(Charsets.UTF_8).inputStream()
    }
}
