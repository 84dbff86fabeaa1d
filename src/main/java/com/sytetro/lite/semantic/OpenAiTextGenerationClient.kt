/*
 * Sends a prompt to an OpenAI-compatible chat-completions server over HttpURLConnection and turns
 * the reply into generated text or a connection-test verdict. Both generate and testConnection
 * read the normalized settings, reject a blank model, encode one user message, and pass the JSON
 * to postChatCompletion on the IO dispatcher. postChatCompletion checks the URL, builds the
 * endpoint path, posts the body and decodes the reply only for 2xx statuses. Failures become
 * user-facing strings: generate stores them in lastFailureDiagnostic and returns null, while
 * testConnection returns them inside a Failure value.
 */
package com.sytetro.lite.semantic

import android.util.Log
import com.sytetro.lite.data.LocalAiSettings
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class OpenAiTextGenerationClient(
    private val settings: LocalAiSettings
) : TextGenerationClient {

    /**
     * Volatile makes the diagnostic written on an IO thread visible to whatever thread reads it
     * after generate returns.
     */
    @kotlin.jvm.Volatile
    override var lastFailureDiagnostic: String? = null
        private set

    /**
     * Every failure path in generate goes through here, so the diagnostic is recorded before the
     * caller sees the null result.
     */
    private fun failGenerate(
        request: TextGenerationRequest,
        diagnostic: String,
        cause: Throwable?
    ) {
        lastFailureDiagnostic = diagnostic
        Log.w(
            "OpenAiTextGen",
            "OpenAI generate failed (${request.purpose}): $diagnostic",
            cause
        )
    }

    override suspend fun generate(request: TextGenerationRequest): TextGenerationResult? = withContext(Dispatchers.IO) {
        // Cleared first so a diagnostic left by an earlier call cannot be read as this call's
        // failure.
        lastFailureDiagnostic = null
        val cfg = settings.normalized()
        var model = cfg.openAiTextModel
        if (model.isBlank()) {
            failGenerate(request, "No OpenAI-compatible model name is set. Enter the model id your server exposes.", null)
            return@withContext null
        }
        // Values are clamped before sending, so a temperature of 3.5 goes out as 2.0 and a
        // maxTokens of 10000 goes out as 8192.
        val payload = json.encodeToString(
            ChatCompletionRequest.serializer(),
            ChatCompletionRequest(
                model = model,
                messages = listOf(ChatMessage(content = request.prompt)),
                temperature = request.temperature.coerceIn(0f, 2f),
                maxTokens = request.maxTokens.coerceIn(1, 8192)
            )
        )
        val endpoint = cfg.openAiBaseUrl
        val response = try {
            // The purposes with ordinals 0 and 6 get a longer read timeout than the rest.
            val ordinal = request.purpose.ordinal
            val timeoutMillis = if (ordinal == 0 || ordinal == 6) 300_000 else 120_000
            postChatCompletion(endpoint, cfg.openAiApiKey, payload, timeoutMillis)
        } catch (error: Throwable) {
            // If the coroutine was cancelled, this throws instead of recording the IO error as a
            // normal failure.
            coroutineContext.ensureActive()
            // The JVM coroutine CancellationException is this same class, so cancellation is
            // rethrown rather than turned into a diagnostic.
            if (error is CancellationException) throw error
            failGenerate(request, error.toOpenAiDiagnostic(endpoint), error)
            return@withContext null
        }
        // A cancellation that arrives during the request stops here before the result is used.
        coroutineContext.ensureActive()

        // Status is checked first because postChatCompletion leaves the body null for any non-2xx
        // reply.
        if (response.statusCode !in 200..299) {
            failGenerate(request, describeHttpError(response.statusCode, endpoint, model), null)
            return@withContext null
        }
        val text = response.body?.choices?.firstOrNull()?.message?.content?.trim()
        if (text.isNullOrBlank()) {
            failGenerate(request, "Model '$model' connected but returned an empty response.", null)
            return@withContext null
        }
        // The server's reported model id replaces the configured one in the label, so a configured
        // "my-model" answered as "my-model-q4" yields "openai:my-model-q4".
        response.body?.model?.takeIf { it.isNotBlank() }?.let { model = it }
        TextGenerationResult(
            text = text,
            providerLabel = "openai",
            modelLabel = "openai:$model"
        )
    }

    /**
     * Unlike generate, this leaves lastFailureDiagnostic untouched, always uses a 120-second read
     * timeout and returns the reply text on success.
     */
    suspend fun testConnection(request: TextGenerationRequest): OpenAiConnectionTestResult = withContext(Dispatchers.IO) {
        val cfg = settings.normalized()
        var model = cfg.openAiTextModel
        if (model.isBlank()) {
            return@withContext OpenAiConnectionTestResult.Failure("Enter the model id your OpenAI-compatible server exposes before testing.")
        }
        val payload = json.encodeToString(
            ChatCompletionRequest.serializer(),
            ChatCompletionRequest(
                model = model,
                messages = listOf(ChatMessage(content = request.prompt)),
                temperature = request.temperature.coerceIn(0f, 2f),
                maxTokens = request.maxTokens.coerceIn(1, 8192)
            )
        )
        val endpoint = cfg.openAiBaseUrl
        val response = try {
            postChatCompletion(endpoint, cfg.openAiApiKey, payload, 120_000)
        } catch (error: Throwable) {
            coroutineContext.ensureActive()
            if (error is CancellationException) throw error
            return@withContext OpenAiConnectionTestResult.Failure(error.toOpenAiDiagnostic(endpoint))
        }
        coroutineContext.ensureActive()

        // orEmpty turns a missing body, choice or content into a blank string, which the 2xx
        // branch reports as a failure.
        val text = response.body?.choices?.firstOrNull()?.message?.content?.trim().orEmpty()
        if (response.statusCode in 200..299) {
            if (text.isBlank()) {
                OpenAiConnectionTestResult.Failure("Server responded but did not generate text. Check model '$model'.")
            } else {
                // Prefer the model id reported by the server.
                response.body?.model?.takeIf { it.isNotBlank() }?.let { model = it }
                OpenAiConnectionTestResult.Success("openai:$model", text)
            }
        } else {
            // Any status outside 200..299 ends here, including 3xx, because redirects are not
            // followed.
            OpenAiConnectionTestResult.Failure(describeHttpError(response.statusCode, endpoint, model))
        }
    }

    /** User-facing description of a non-success HTTP status. */
    private fun describeHttpError(statusCode: Int, endpoint: String, model: String): String = when (statusCode) {
        401, 403 -> "Server rejected the request (HTTP $statusCode). Check the API key."
        404 -> "Server returned 404 at $endpoint. Check the URL points at an OpenAI-compatible server and that model '$model' exists."
        else -> "Server returned HTTP $statusCode at $endpoint. Check the URL and model '$model'."
    }

    /** Maps a connection failure to a user-facing diagnostic. */
    private fun Throwable.toOpenAiDiagnostic(endpoint: String): String = when (this) {
        is UnknownHostException -> "Cannot resolve the host in $endpoint."
        is SocketTimeoutException -> "Timed out connecting to the server at $endpoint."
        is ConnectException -> buildString {
            append("Cannot connect to the server at $endpoint.")
            if (endpoint.contains("127.0.0.1") || endpoint.contains("localhost", ignoreCase = true)) {
                append(" On a phone, 127.0.0.1 is the phone itself; use your computer's LAN or Tailscale address.")
            }
        }
        else -> "Connection test failed: ${message ?: javaClass.simpleName}."
    }

    @Serializable
    private data class ChatMessage(
        val role: String,
        val content: String
    ) {
        /**
         * Requests always send the prompt with the "user" role through this constructor.
         */
        constructor(content: String) : this(role = "user", content = content)
    }

    @Serializable
    private data class ChatCompletionRequest(
        val model: String,
        val messages: List<ChatMessage>,
        val temperature: Float,
        @SerialName("max_tokens") val maxTokens: Int,
        // Request a single JSON response rather than a stream.
        @Required val stream: Boolean = false
    )

    /**
     * Defaults let a reply without model or choices still decode, leaving an empty choices list
     * that callers treat as no text.
     */
    @Serializable
    private data class ChatCompletionResponse(
        val model: String? = null,
        val choices: List<ChatChoice> = emptyList()
    )

    @Serializable
    private data class ChatChoice(
        val message: ChatResponseMessage? = null
    )

    @Serializable
    private data class ChatResponseMessage(
        val role: String? = null,
        val content: String? = null
    )

    private data class OpenAiHttpResponse(
        val statusCode: Int,
        val body: ChatCompletionResponse?
    )

    companion object {
        /**
         * ignoreUnknownKeys lets the extra fields servers add to chat replies decode without
         * errors; explicitNulls false treats absent nullable fields as null and omits nulls on
         * encode.
         */
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }

        private suspend fun postChatCompletion(
            baseUrl: String,
            apiKey: String,
            body: String,
            readTimeoutMillis: Int
        ): OpenAiHttpResponse {
            // A failed require throws IllegalArgumentException, which both callers catch and
            // report through the fallback "Connection test failed" message.
            require(remoteEndpointValidationError(baseUrl) == null) {
                remoteEndpointValidationError(baseUrl).orEmpty()
            }
            // An API key is only sent over an https URL; a blank key is allowed on plain http.
            require(apiKey.isBlank() || URI(baseUrl).scheme.equals("https", ignoreCase = true)) {
                "Requests with an API key require HTTPS. Set a secure server URL before connecting."
            }
            val trimmed = baseUrl.trimEnd('/')
            val url = if (trimmed.endsWith("/v1", ignoreCase = true)) {
                trimmed + "/chat/completions"
            } else {
                trimmed + "/v1/chat/completions"
            }
            val connection = URL(url).openConnection() as HttpURLConnection
            // Redirects are not followed, so a 3xx reply is reported as an HTTP error instead of
            // being resent to another location.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            // Connecting is capped at 15 seconds, separate from the per-call read timeout that
            // covers waiting for the reply.
            connection.connectTimeout = 15_000
            connection.readTimeout = readTimeoutMillis
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            if (apiKey.isNotBlank()) {
                connection.setRequestProperty("Authorization", "Bearer $apiKey")
            }
            return withCancellableHttp(connection) {
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                // Reading responseCode sends the request and waits for the status line, subject to
                // the read timeout.
                val statusCode = connection.responseCode
                val responseBody = if (statusCode in 200..299) {
                    val raw = connection.inputStream.bufferedReader().use { it.readText() }
                    // Malformed JSON in a 2xx body throws here, and callers map it to the fallback
                    // connection message.
                    json.decodeFromString(ChatCompletionResponse.serializer(), raw)
                } else {
                    null
                }
                OpenAiHttpResponse(statusCode, responseBody)
            }
        }
    }
}
