package com.sytetro.lite.semantic

interface TextGenerationClient {
    /**
     * Callers must handle a null result.
     */
    suspend fun generate(request: TextGenerationRequest): TextGenerationResult?

    // Diagnostic note about the last failed call; null unless a client provides one.
    val lastFailureDiagnostic: String?
        get() = null
}
