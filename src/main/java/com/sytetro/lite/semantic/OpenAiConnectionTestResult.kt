/*
 * Same shape as the other test result: success carries model label and reply text, failure a
 * message.
 */
package com.sytetro.lite.semantic

sealed interface OpenAiConnectionTestResult {
    data class Success(
        val modelLabel: String,
        val responseText: String,
    ) : OpenAiConnectionTestResult

    data class Failure(
        val message: String,
    ) : OpenAiConnectionTestResult
}
