/*
 * Represents a connection test outcome: success with model label and reply text, or a failure
 * message.
 */
package com.sytetro.lite.semantic

sealed interface OllamaConnectionTestResult {
    data class Success(
        val modelLabel: String,
        val responseText: String,
    ) : OllamaConnectionTestResult

    data class Failure(
        val message: String,
    ) : OllamaConnectionTestResult
}
