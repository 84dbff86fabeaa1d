package com.sytetro.lite.semantic

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Stores Ask run results as JSON files in the app's `ask_runs` folder, one
 * file per run.
 */
internal class AskResultStore(context: Context) {
    private val directory = File(context.filesDir, "ask_runs")

    /**
     * Deletes result files not named in [keepNames] that were last modified
     * before [olderThan]. Throws if one of them could not be deleted.
     */
    fun prune(keepNames: Set<String>, olderThan: Long) {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // pruned.
        val stale = directory.listFiles()
            ?.filter {
                // Only ".json" files are candidates, so leftover ".tmp" files are never pruned.
                // keepNames holds run IDs, since names are compared without the extension.
                it.name.substringAfterLast('.', "") == "json" && it.nameWithoutExtension !in keepNames &&
                    it.lastModified() < olderThan
            }
            ?: return
        for (file in stale) {
            // A failed delete still counts as done when the file is already gone. The first real
            // failure stops the loop.
            check(file.delete() || !file.exists()) { "Some saved Ask results could not be deleted. Try again." }
        }
    }

    /** Deletes the run's result file; a file already gone counts as removed. */
    fun remove(runId: String) {
        val file = resultFile(runId)
        check(file.delete() || !file.exists()) { "Could not delete the Ask result." }
    }

    /** Reads and validates a result file from its exact saved [path]. */
    fun readResult(path: String): AskResultRead {
        try {
            val file = File(path)
            // Canonical paths resolve ".." and symlinks, so only files directly inside the folder
            // are read.
            if (file.canonicalFile.parentFile != directory.canonicalFile) {
                return AskResultRead(
                    errorMessage = "The saved Ask result has an invalid location. Run the question again.",
                )
            }
            if (!file.isFile) {
                return AskResultRead(
                    errorMessage = "The saved Ask result is missing. Run the question again.",
                )
            }
            return AskResultRead(result = json.decodeFromString(AskRunResult.serializer(), file.readText()))
        } catch (_: SerializationException) {
            return AskResultRead(
                errorMessage = "The saved Ask result is damaged. Run the question again.",
            )
        } catch (_: IOException) {
            return AskResultRead(
                errorMessage = "The saved Ask result could not be read. Try again.",
            )
        }
    }

    fun resultFile(runId: String): File {
        // Letters, digits, "_" and "-" only, so the ID cannot add separators or dots and stays one
        // file name in the folder.
        require(runId.matches(Regex("[A-Za-z0-9_-]+"))) { "Invalid Ask run ID." }
        return File(directory, "$runId.json")
    }

    /**
     * Writes the run result durably: a temp file is synced before it is
     * published under the run-specific name. Returns the result file's path.
     */
    fun write(runId: String, result: AskRunResult): String {
        val target = resultFile(runId)
        check(directory.isDirectory || directory.mkdirs()) { "Could not create the Ask results folder." }
        // The temp file is created in the same folder, so the rename stays within one filesystem.
        val temporary = File.createTempFile("ask-", ".tmp", directory)
        try {
            val bytes = json.encodeToString(AskRunResult.serializer(), result).toByteArray(Charsets.UTF_8)
            FileOutputStream(temporary).use {
                it.write(bytes)
                // Syncing before the rename makes the published name point at data already on
                // disk.
                it.fd.sync()
            }
            publish(temporary, target)
        } finally {
            // After a successful rename the temp file no longer exists. On failure this removes
            // the partial file.
            temporary.delete()
        }
        return target.absolutePath
    }

    /** Moves the synced temp file to its run-specific name. */
    private val publish: (source: File, target: File) -> Unit = { source, target ->
        check(source.renameTo(target)) { "Could not save the Ask result." }
    }

    companion object {
        /**
         * ignoreUnknownKeys lets files with extra fields still decode.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
