package com.sytetro.lite.semantic

import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

fun remoteEndpointValidationError(value: String): String? {
    val url = value.trim()
    if (url.isBlank()) return "Server URL is required."
    // The URI constructor throws on malformed syntax. That exception becomes a user message
    // instead of reaching the caller.
    val parsed = runCatching { URI(url) }.getOrElse {
        return "Enter a valid server URL."
    }
    if (parsed.scheme?.lowercase() !in setOf("http", "https")) {
        return "Server URL must begin with http:// or https://."
    }
    if (parsed.rawUserInfo != null) {
        return "Server URLs cannot contain embedded credentials."
    }
    // A host the URI parser cannot read as a server name, such as one containing an underscore,
    // leaves host null and fails here.
    if (parsed.host.isNullOrBlank()) {
        return "Server URL must include a host."
    }
    if (parsed.rawQuery != null) {
        return "Server URLs cannot contain a query."
    }
    if (parsed.rawFragment != null) {
        return "Server URLs cannot contain a fragment."
    }
    runCatching { parsed.port }.getOrElse { return "Server URL contains an invalid port." }
    return null
}

fun ollamaConnectionDiagnostic(baseUrl: String, error: Throwable): String {
    // Adds the Tailscale hint only for hosts containing ".ts.net".
    val tailscaleHint = if (baseUrl.contains(".ts.net", ignoreCase = true)) {
        " Confirm Tailscale is connected on this phone and that your tailnet policy permits this device."
    } else {
        ""
    }
    // Matches on the exception type. Any other error gets a generic message built from its
    // message, or from its class name when the message is null.
    return when (error) {
        is UnknownHostException -> "Cannot resolve the Ollama host in $baseUrl.$tailscaleHint"
        is SocketTimeoutException -> "Timed out connecting to Ollama at $baseUrl.$tailscaleHint"
        is SSLHandshakeException ->
            "Could not establish a secure connection to Ollama at $baseUrl. Check the HTTPS hostname and certificate."
        is ConnectException -> {
            // Loopback URLs replace the Tailscale hint, because on a phone they point at the
            // device itself.
            val hint = if (baseUrl.contains("127.0.0.1") || baseUrl.contains("localhost", ignoreCase = true)) {
                " On a phone, 127.0.0.1 is the phone itself; use the secure Tailscale URL from your computer."
            } else {
                tailscaleHint
            }
            "Cannot connect to Ollama at $baseUrl.$hint"
        }
        else -> "Ollama test failed: ${error.message ?: error.javaClass.simpleName}."
    }
}

// Runs the blocking request on the IO dispatcher and disconnects it if the caller is cancelled.
suspend fun <T> withCancellableHttp(connection: HttpURLConnection, block: (HttpURLConnection) -> T): T =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { connection.disconnect() }
        // The block runs on an IO thread, and its value or exception is passed back to the caller.
        // If the caller is cancelled, disconnect makes the blocking call fail, and the later
        // resume on the already-cancelled continuation has no effect.
        Dispatchers.IO.dispatch(EmptyCoroutineContext, Runnable {
            val result = runCatching { block(connection) }
            continuation.resumeWith(result)
        })
    }
