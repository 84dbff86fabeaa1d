package com.sytetro.lite.api

/** Outcome of recording one expense through the API. */
sealed interface ApiExpenseResult {
    /** A new expense was stored under [id]. */
    data class Created(val id: Long) : ApiExpenseResult

    /** The idempotency key was seen before; [id] is the expense stored the first time. */
    data class Duplicate(val id: Long) : ApiExpenseResult

    /** A near-identical expense [id] already exists; nothing was stored. */
    data class PossibleDuplicate(val id: Long) : ApiExpenseResult
}
