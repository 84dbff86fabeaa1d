package com.sytetro.lite.semantic

/**
 * The outcome of reading a stored Ask run result: either the result or a
 * user-facing error message.
 */
data class AskResultRead(
    val result: AskRunResult? = null,
    val errorMessage: String? = null,
)
