package com.sytetro.lite.semantic

import android.content.Context
import java.io.File

/**
 * On-device text generation through LiteRT-LM: finds the installed summary model and runs the
 * request's prompt in a fresh session on the cached engine.
 */
object LedgerMiniAppGeneration {
    /** Where provisioned models live, and the file name of the on-device text model. */
    fun modelDirectory(context: Context): File = File(context.filesDir, "models")
    const val SUMMARY_MODEL_FILE = "summary.litertlm"

    fun installedSummaryModel(context: Context): ResolvedLocalModel? =
        File(modelDirectory(context), SUMMARY_MODEL_FILE)
            .takeIf { it.isFile && it.length() > 0L }
            ?.let { ResolvedLocalModel(it.absolutePath, it.nameWithoutExtension) }

    /**
     * Null when no model is installed or the model answered blank; an engine that fails to start
     * or to generate throws, as LiteRtEngineCache and the session report it.
     */
    fun generate(context: Context, request: TextGenerationRequest, engine: LocalLiteRtLmEngine): TextGenerationResult? {
        val model = installedSummaryModel(context) ?: return null
        val text = engine.prepare(context, model, request.topK, request.temperature).use { session ->
            session.generate(request.prompt)
        }
        return text.takeIf { it.isNotBlank() }?.let { TextGenerationResult(it, "litert", "litert:${model.label}") }
    }
}
