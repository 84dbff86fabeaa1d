package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.SettingsStore
import java.io.File

/**
 * Reports whether the on-device models are installed in the app's models folder: the LiteRT-LM
 * text model used for on-device generation, and the embedding model. A remote provider needs no
 * local text model, so its summary artifact counts as ready once the provider is chosen.
 */
internal class LocalModelProvisioner(
    private val context: Context,
    private val settingsStore: SettingsStore,
) {
    fun status(): LocalModelProvisioningStatus {
        val onDevice = settingsStore.load().preferredTextGenerationProvider == com.sytetro.lite.data.TextGenerationProvider.LITERT
        val summary = artifact("On-device text model", LedgerMiniAppGeneration.SUMMARY_MODEL_FILE)
        return LocalModelProvisioningStatus(
            summary = if (onDevice) summary else summary.copy(
                state = LocalModelInstallState.READY,
                detail = "Text generation runs on the configured server.",
                installedPath = summary.installedPath ?: "",
            ),
            embedding = artifact("Embedding model", LocalEmbeddingEngine.EMBEDDING_MODEL_FILE),
        )
    }

    private fun artifact(displayName: String, fileName: String): LocalModelArtifactStatus {
        val file = File(LedgerMiniAppGeneration.modelDirectory(context), fileName)
        val installed = file.isFile && file.length() > 0L
        return LocalModelArtifactStatus(
            displayName = displayName,
            fileName = fileName,
            state = if (installed) LocalModelInstallState.READY else LocalModelInstallState.MISSING,
            detail = if (installed) "Installed." else "Not installed: $fileName is not in the app's models folder.",
            installedPath = file.absolutePath.takeIf { installed },
            modelLabel = file.nameWithoutExtension.takeIf { installed },
            downloadedBytes = file.length().takeIf { installed },
            totalBytes = file.length().takeIf { installed },
        )
    }
}
