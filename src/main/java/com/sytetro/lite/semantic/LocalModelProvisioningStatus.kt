/*
 * Combines the summary and embedding artifact statuses into one readiness flag, summed byte counts
 * and a download fraction for both models together.
 */
package com.sytetro.lite.semantic

data class LocalModelProvisioningStatus(
    val summary: LocalModelArtifactStatus = LocalModelArtifactStatus(),
    val embedding: LocalModelArtifactStatus = LocalModelArtifactStatus()
) {
    val allReady: Boolean
        get() = summary.isReady && embedding.isReady

    /**
     * Null unless both artifacts pass hasKnownByteCount, so a total never covers just one model; a
     * null count on a passing side adds zero.
     */
    val downloadedBytes: Long?
        get() = if (summary.hasKnownByteCount() && embedding.hasKnownByteCount()) {
            (summary.downloadedBytes ?: 0L) + (embedding.downloadedBytes ?: 0L)
        } else {
            null
        }

    val totalBytes: Long?
        get() = if (summary.hasKnownByteCount() && embedding.hasKnownByteCount()) {
            (summary.totalBytes ?: 0L) + (embedding.totalBytes ?: 0L)
        } else {
            null
        }

    /**
     * Null when the total is null or zero. For example, 300 of 1200 bytes gives 0.25, clamped to
     * 0..1.
     */
    val progressFraction: Float?
        get() = totalBytes
            ?.takeIf { it > 0L }
            ?.let { total ->
                val downloadedBytes = downloadedBytes ?: return@let null
                (downloadedBytes.toDouble() / total.toDouble()).toFloat().coerceIn(0f, 1f)
            }
}
