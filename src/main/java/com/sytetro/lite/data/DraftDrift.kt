package com.sytetro.lite.data

/**
 * A confirmed recurring draft whose amount left the template's tolerance.
 */
data class DraftDrift(
    val templateId: Long,
    val templateAmountCents: Long,
    val confirmedAmountCents: Long,
)
