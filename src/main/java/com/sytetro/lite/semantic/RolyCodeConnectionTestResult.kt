/*
 * Outcome of a connection test: Success holds the model label and response text, while Failure
 * holds only a message.
 */
package com.sytetro.lite.semantic

sealed interface RolyCodeConnectionTestResult {
    data class Success(
        val modelLabel: String,
        val responseText: String
    ) : RolyCodeConnectionTestResult

    data class Failure(
        val message: String
    ) : RolyCodeConnectionTestResult
}
