/*
 * Embedding vector paired with the epoch-millisecond time it was last updated.
 */
package com.sytetro.lite.semantic

data class CachedEmbedding(
    val updatedAtEpochMs: Long,
    val embedding: FloatArray,
)
