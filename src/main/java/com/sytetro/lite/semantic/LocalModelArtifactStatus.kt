package com.sytetro.lite.semantic

/** Install state of one on-device model file. */
enum class LocalModelInstallState { CHECKING, MISSING, READY, FAILED }

/**
 * What the app knows about one model file (the summary/text model or the embedding model); written
 * to and read from WorkManager data by toWorkData and artifactStatusFromData.
 */
data class LocalModelArtifactStatus(
    val displayName: String = "",
    val fileName: String = "",
    val state: LocalModelInstallState = LocalModelInstallState.CHECKING,
    val detail: String = "Checking local installation.",
    val installedPath: String? = null,
    val modelLabel: String? = null,
    val downloadedBytes: Long? = null,
    val totalBytes: Long? = null,
) {
    val isReady: Boolean
        get() = state == LocalModelInstallState.READY && installedPath != null
}

/**
 * True only when a downloaded count exists and the total is positive. A caller can then divide by
 * totalBytes for a progress fraction without hitting zero or null.
 */
internal fun LocalModelArtifactStatus.hasKnownByteCount(): Boolean =
    downloadedBytes != null && (totalBytes ?: 0L) > 0L
