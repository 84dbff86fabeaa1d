/*
 * Sends prompts to an Ollama server's generate endpoint over HTTP and turns the reply into a
 * generation result or a connection-test outcome. Both generate and testConnection normalize the
 * settings, build the same JSON request with clamped options, and hand it to postGenerate, which
 * checks the endpoint, posts the request and decodes the body only for 2xx replies. On failure,
 * generate logs a readable reason, stores it in lastFailureDiagnostic and returns null, while
 * testConnection returns that reason inside a Failure. Cancellation is rethrown in both, never
 * turned into a diagnostic.
 */
package com.sytetro.lite.semantic

import android.util.Log
import com.sytetro.lite.data.LocalAiSettings
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Text-generation client that posts non-streaming requests to an Ollama server's
 * `/api/generate` endpoint and records a diagnostic for the last failure.
 */
class OllamaTextGenerationClient(
    private val settings: LocalAiSettings
) : TextGenerationClient {
    /**
     * Volatile so a reader on another thread sees the newest write. Overlapping generate calls
     * share this field, so it holds whichever failure was written last.
     */
    @Volatile
    override var lastFailureDiagnostic: String? = null

    /**
     * Runs on the IO dispatcher because HttpURLConnection blocks the calling thread while it
     * connects and reads.
     */
    override suspend fun generate(request: TextGenerationRequest): TextGenerationResult? = withContext(Dispatchers.IO) {
        // Cleared first so that a successful call leaves no stale message from an earlier failure.
        lastFailureDiagnostic = null
        val resolved = settings.normalized()
        val model = resolved.ollamaTextModel
        // Options are clamped before sending; for example temperature 1.5 becomes 1.0, topK 0
        // becomes 1, and maxTokens 10000 becomes 8192.
        val body = json.encodeToString(
            OllamaGenerateRequest.serializer(),
            OllamaGenerateRequest(
                model = model,
                prompt = request.prompt,
                options = OllamaGenerateOptions(
                    temperature = request.temperature.coerceIn(0f, 1f),
                    topK = request.topK.coerceIn(1, 64),
                    numPredict = request.maxTokens.coerceIn(1, 8192)
                )
            )
        )
        // Also catches the IllegalArgumentException thrown by require in postGenerate for a
        // rejected endpoint, and JSON decoding errors, so both become connection diagnostics in
        // the error branch.
        runCatching {
            postGenerate(
                endpoint = resolved.ollamaBaseUrl,
                body = body,
                // Purposes at ordinals 0 and 6 get a longer read timeout.
                readTimeoutMs = when (request.purpose.ordinal) {
                    // 300,000 ms is five minutes, against the two-minute default for every other
                    // purpose.
                    0, 6 -> 300_000
                    else -> 120_000
                }
            )
        }.fold(
            { response ->
                currentCoroutineContext().ensureActive()
                when {
                    // Only this branch can see a parsed body, because postGenerate leaves the body
                    // null for any non-2xx status.
                    response.statusCode in 200..299 -> {
                        val parsed = response.body
                        val text = parsed?.response?.trim()
                        // The text was trimmed, so a whitespace-only reply counts as empty and is
                        // reported through emptyResponseDiagnostic.
                        if (text.isNullOrBlank()) {
                            failGenerate(
                                request = request,
                                message = emptyResponseDiagnostic(
                                    body = parsed,
                                    model = model,
                                    maxTokens = request.maxTokens
                                ),
                                throwable = null
                            )
                            null
                        } else {
                            // Prefers the model name the server reports; if that is missing or
                            // blank, the configured name is used, giving "ollama:" followed by the
                            // configured model.
                            val serveTag = parsed?.model?.takeIf { it.isNotBlank() } ?: model
                            TextGenerationResult(
                                text,
                                "ollama",
                                "ollama:$serveTag"
                            )
                        }
                    }
                    // A 404 at this endpoint is reported as the model not being present on the
                    // server.
                    response.statusCode == HttpURLConnection.HTTP_NOT_FOUND -> {
                        failGenerate(
                            request = request,
                            message = "Ollama model '$model' was not found at ${resolved.ollamaBaseUrl}. " +
                                "Pull it or correct the model name.",
                            throwable = null
                        )
                        null
                    }
                    else -> {
                        failGenerate(
                            request = request,
                            message = "Ollama returned HTTP ${response.statusCode} at ${resolved.ollamaBaseUrl}.",
                            throwable = null
                        )
                        null
                    }
                }
            },
            { error ->
                currentCoroutineContext().ensureActive()
                // ensureActive covers cancellation of this coroutine; this check also rethrows a
                // CancellationException raised inside the HTTP call itself.
                if (error is CancellationException) throw error
                failGenerate(
                    request = request,
                    message = ollamaConnectionDiagnostic(resolved.ollamaBaseUrl, error),
                    throwable = error
                )
                null
            }
        )
    }

    /**
     * Sends the same request as generate but always uses the 120-second read timeout and never
     * writes lastFailureDiagnostic; every outcome is returned as a Success or Failure value.
     */
    suspend fun testConnection(request: TextGenerationRequest): OllamaConnectionTestResult {
        val maxTokens = request.maxTokens
        val resolved = settings.normalized()
        val model = resolved.ollamaTextModel
        val body = json.encodeToString(
            OllamaGenerateRequest.serializer(),
            OllamaGenerateRequest(
                model = model,
                prompt = request.prompt,
                options = OllamaGenerateOptions(
                    temperature = request.temperature.coerceIn(0f, 1f),
                    topK = request.topK.coerceIn(1, 64),
                    numPredict = maxTokens.coerceIn(1, 8192)
                )
            )
        )
        return runCatching {
            postGenerate(
                endpoint = resolved.ollamaBaseUrl,
                body = body,
                readTimeoutMs = 120_000
            )
        }.fold(
            { response ->
                currentCoroutineContext().ensureActive()
                val parsed = response.body
                // orEmpty turns a missing body or response field into an empty string, so the
                // blank check below needs no null handling.
                val text = parsed?.response?.trim().orEmpty()
                val serveTag = parsed?.model?.takeIf { it.isNotBlank() } ?: model
                // Unlike generate, a 404 here is worded as a hint that the base URL may not point
                // to an Ollama server at all.
                when (response.statusCode) {
                    HttpURLConnection.HTTP_NOT_FOUND -> OllamaConnectionTestResult.Failure(
                        "Ollama returned 404. Check that ${resolved.ollamaBaseUrl} is an Ollama server."
                    )
                    in 200..299 -> if (text.isBlank()) {
                        OllamaConnectionTestResult.Failure(
                            emptyResponseDiagnostic(
                                body = parsed,
                                model = model,
                                maxTokens = maxTokens
                            )
                        )
                    } else {
                        OllamaConnectionTestResult.Success(
                            "ollama:$serveTag",
                            text
                        )
                    }
                    else -> OllamaConnectionTestResult.Failure(
                        "Ollama returned HTTP ${response.statusCode}. Check that model '$model' is installed."
                    )
                }
            },
            { error ->
                currentCoroutineContext().ensureActive()
                if (error is CancellationException) throw error
                OllamaConnectionTestResult.Failure(
                    ollamaConnectionDiagnostic(resolved.ollamaBaseUrl, error)
                )
            }
        )
    }

    private fun failGenerate(
        request: TextGenerationRequest,
        message: String,
        throwable: Throwable?
    ) {
        // Overwrites any earlier message, so only the most recent failure is kept.
        lastFailureDiagnostic = message
        Log.w(TAG, "Ollama generate failed (${request.purpose}): $message", throwable)
    }

    @Serializable
    private data class OllamaGenerateRequest(
        val model: String,
        val prompt: String,
        val stream: Boolean,
        val think: Boolean,
        val options: OllamaGenerateOptions
    ) {
        /**
         * Fixes stream to false so the server answers with a single JSON object, which
         * postGenerate decodes in one piece, and sends think as false.
         */
        constructor(
            model: String,
            prompt: String,
            options: OllamaGenerateOptions
        ) : this(
            model = model,
            prompt = prompt,
            stream = false,
            think = false,
            options = options
        )
    }

    /**
     * SerialName maps the Kotlin names to the snake_case keys in the request's options object.
     */
    @Serializable
    private data class OllamaGenerateOptions(
        val temperature: Float,
        @SerialName("top_k") val topK: Int,
        @SerialName("num_predict") val numPredict: Int
    )

    /**
     * Every field is nullable with a default, so a reply that leaves one out still decodes, with
     * that field null.
     */
    @Serializable
    private data class OllamaGenerateResponse(
        val model: String? = null,
        val response: String? = null,
        @SerialName("done_reason") val doneReason: String? = null,
        @SerialName("eval_count") val evalCount: Int? = null
    )

    /**
     * body is null whenever statusCode is outside 200..299, since such replies are never read.
     */
    private data class OllamaHttpResponse(
        val statusCode: Int,
        val body: OllamaGenerateResponse?
    )

    private companion object {
        private const val TAG = "OllamaTextGen"

        /**
         * ignoreUnknownKeys lets decoding succeed when the reply carries fields that
         * OllamaGenerateResponse does not declare.
         */
        private val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * Explains a response without visible text. A [OllamaGenerateResponse.doneReason] of
         * "length" means the output token limit was reached.
         */
        private fun emptyResponseDiagnostic(
            body: OllamaGenerateResponse?,
            model: String,
            maxTokens: Int
        ): String = if (body?.doneReason == "length") {
            // Prefers the server's eval_count over the requested limit; for example done_reason
            // "length" with eval_count 512 gives "512-token", and without eval_count the unclamped
            // request maxTokens is shown.
            val limit = body.evalCount ?: maxTokens
            "Ollama reached the $limit-token output limit before generating visible text."
        } else {
            "Ollama responded but did not generate text. Check model '$model'."
        }

        private suspend fun postGenerate(
            endpoint: String,
            body: String,
            readTimeoutMs: Int
        ): OllamaHttpResponse {
            // A null result means the endpoint passed validation; otherwise require throws
            // IllegalArgumentException with that message, which the callers' runCatching turns
            // into a diagnostic.
            require(remoteEndpointValidationError(endpoint) == null) {
                remoteEndpointValidationError(endpoint).orEmpty()
            }
            val url = URL("${endpoint.trimEnd('/')}/api/generate")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                // Redirects are not followed, so a 3xx reply comes back as a non-2xx status and is
                // reported as an HTTP error.
                instanceFollowRedirects = false
                requestMethod = "POST"
                // The 15-second connect timeout is fixed; only the read timeout depends on the
                // caller.
                connectTimeout = 15_000
                readTimeout = readTimeoutMs
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
            }
            return withCancellableHttp(connection) {
                // The request body must be fully written before responseCode is read, because
                // reading the status is what sends the request and waits for the reply.
                connection.outputStream.use { out ->
                    out.write(body.toByteArray(Charsets.UTF_8))
                }
                val statusCode = connection.responseCode
                // Error bodies are neither read nor decoded; callers only ever see the status
                // code.
                if (statusCode !in 200..299) return@withCancellableHttp OllamaHttpResponse(statusCode, null)
                val text = connection.inputStream
                    .bufferedReader(Charsets.UTF_8)
                    .use { reader -> reader.readText() }
                // A body that is not valid JSON for OllamaGenerateResponse throws here, and the
                // callers report that through their error branch.
                OllamaHttpResponse(
                    statusCode = statusCode,
                    body = json.decodeFromString(OllamaGenerateResponse.serializer(), text)
                )
            }
        }
    }
}
