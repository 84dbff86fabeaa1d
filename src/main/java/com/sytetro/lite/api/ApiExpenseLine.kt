package com.sytetro.lite.api

/** One expense line (the api-response DTO for an Expense). */
data class ApiExpenseLine(
    val id: Long,
    val categoryId: Long,
    val categoryName: String?,
    val amountCents: Long,
    val description: String?,
    val notes: String?,
    val occurredAtEpochMs: Long,
    val isDraft: Boolean,
    val recurrenceId: Long?,
)
