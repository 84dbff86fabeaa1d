/*
 * Runs on-device text recognition on a receipt image file and returns cleaned text, or null when
 * the image cannot be loaded or recognition fails. The callback-based recognizer task is bridged
 * into a suspend call, and the recognizer client is closed on every exit path.
 */
package com.sytetro.lite.semantic

import android.content.Context
import android.net.Uri
import android.util.Log

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class ReceiptOcr(
    val appContext: Context
) {
    suspend fun recognizeText(file: File): String? {
        // A file that cannot be decoded yields null before any recognizer is created.
        val image = runCatching { InputImage.fromFilePath(appContext, Uri.fromFile(file)) }.getOrNull()
            ?: return null
        val options = TextRecognizerOptions.DEFAULT_OPTIONS
        val recognizer = TextRecognition.getClient(options)
        return try {
            suspendCancellableCoroutine<String?> { cont ->
                recognizer.process(image)
                    .addOnSuccessListener { visionText ->
                        if (cont.isActive) cont.resume(visionText.text.normalizeReceiptOcrText().take(12000))
                    }
                    .addOnFailureListener { error ->
                        Log.w("ReceiptOcr", "Receipt OCR failed", error)
                        cont.resume(null)
                    }
                    .addOnCanceledListener {
                        cont.resume(null)
                    }
                // On cancellation the recognizer is closed at once, and the finally block closes
                // it again inside runCatching.
                cont.invokeOnCancellation { runCatching { recognizer.close() } }
            }
        } catch (error: CancellationException) {
            // Rethrown so that cancellation propagates instead of turning into null.
            throw error
        } catch (error: Exception) {
            Log.w("ReceiptOcr", "Receipt OCR threw", error)
            null
        } finally {
            // The recognizer is released whether recognition succeeded, failed or threw.
            runCatching { recognizer.close() }
        }
    }
}

/** Trims each line and collapses runs of spaces and of blank lines in recognised receipt text. */
internal fun String.normalizeReceiptOcrText(): String =
    lines().joinToString("\n") { it.trim().replace(Regex("[ \t]+"), " ") }
        .replace(Regex("\n{3,}"), "\n\n")
        .trim()
