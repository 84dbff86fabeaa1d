package com.sytetro.lite.semantic

import com.google.mediapipe.tasks.text.textembedder.TextEmbedder
import java.io.File

var embedder: TextEmbedder? = null
var loadedPath: String? = null
/**
 * A plain monitor object. Code that reads or swaps embedder and loadedPath together needs one
 * shared monitor like this to keep the pair consistent, since neither field is synchronized on its
 * own.
 */
val lock = Any()

/**
 * Splits on runs of anything other than lowercase letters and digits. Uppercase letters act as
 * separators unless the input is lowercased first.
 */
val HASHED_TOKEN_SEPARATOR = Regex("[^a-z0-9]+")

/** Scales a vector to unit length; an all-zero vector stays as it is. */
internal fun normalized(vector: FloatArray): FloatArray {
    val norm = kotlin.math.sqrt(vector.fold(0.0) { sum, v -> sum + v * v }).toFloat()
    return if (norm > 0f) FloatArray(vector.size) { vector[it] / norm } else vector
}

internal class LocalEmbeddingEngine(private val ocr: ReceiptOcr) {
    /**
     * The installed embedding model when there is one, else the hashed token embedding. The
     * signature names which one made a vector, so vectors from the other are re-embedded.
     */
    fun prepare(): PreparedEmbedder {
        val model = File(LedgerMiniAppGeneration.modelDirectory(ocr.appContext), EMBEDDING_MODEL_FILE)
        return if (model.isFile && model.length() > 0L) {
            ModelEmbedder(ocr, model.absolutePath, "model:${model.name}:${model.length()}")
        } else {
            HashedEmbedder(ocr, HASHED_DIMENSIONS)
        }
    }

    interface PreparedEmbedder : AutoCloseable {
        val signature: String
        fun embed(text: String): FloatArray

        override fun close() = Unit
    }

    private class ModelEmbedder(
        private val ocr: ReceiptOcr,
        private val modelPath: String,
        override val signature: String,
    ) : PreparedEmbedder {
        init {
            val context = ocr.appContext
            // Loads the shared embedder for this model, replacing one loaded from another path.
            synchronized(lock) {
                val current = embedder
                if (current == null || loadedPath != modelPath) {
                    if (current != null) {
                        runCatching { current.close() }
                    }
                    // The fields are cleared before loading, so a throwing createFromFile leaves
                    // no path pointing at the closed embedder.
                    embedder = null
                    loadedPath = null
                    embedder = TextEmbedder.createFromFile(context.applicationContext, modelPath)
                    loadedPath = modelPath
                }
            }
        }

        override fun embed(text: String): FloatArray {
            val context = ocr.appContext
            // Checks the path again under the lock because another instance may have loaded a
            // different model since init. Embedding also runs under the lock, so the shared
            // embedder is used by one caller at a time.
            val result = synchronized(lock) {
                val current = embedder
                val active = if (current == null || loadedPath != modelPath) {
                    if (current != null) {
                        runCatching { current.close() }
                    }
                    embedder = null
                    loadedPath = null
                    embedder = TextEmbedder.createFromFile(context.applicationContext, modelPath)
                    loadedPath = modelPath
                    embedder!!
                } else {
                    current
                }
                active.embed(text)
            }
            val embeddings = result.embeddingResult().embeddings()
            val embedding = embeddings.firstOrNull()
                ?: throw IllegalStateException("Embedding model returned no vector.")
            val vector = embedding.floatEmbedding()
                ?: throw IllegalStateException("Embedding model did not expose a float embedding.")
            // Only the first embedding is used, and it is normalized before return.
            return normalized(vector)
        }
    }

    private class HashedEmbedder(
        ocr: ReceiptOcr,
        private val dimensions: Int,
    ) : PreparedEmbedder {
        override val signature: String = "hashed:$dimensions"

        override fun embed(text: String): FloatArray {
            val vector = FloatArray(dimensions)
            val tokens = text.lowercase()
                .split(HASHED_TOKEN_SEPARATOR)
                .filter { token -> token.length >= 2 }
            // Each token adds to two buckets, and the second one also depends on the token's
            // position. The weight grows with position up to 24: index 0 adds 1.0, index 12 adds
            // 1.5, index 24 or later adds 2.0. The second bucket gets half of that.
            tokens.forEachIndexed { index, token ->
                val firstHash = token.hashCode().mod(dimensions).let { if (it < 0) it + dimensions else it }
                val secondHash = ((token.hashCode() * 31) + index).mod(dimensions).let { if (it < 0) it + dimensions else it }
                val weight = 1f + (index.coerceAtMost(24) / 24f)
                vector[firstHash] += weight
                vector[secondHash] += weight * 0.5f
            }
            return normalized(vector)
        }
    }

    companion object {
        const val EMBEDDING_MODEL_FILE = "embedding.tflite"
        const val HASHED_DIMENSIONS = 256
    }
}
