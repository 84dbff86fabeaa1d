package com.sytetro.lite.semantic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sytetro.lite.data.SettingsStore

/**
 * Checks the on-device models (see LocalModelProvisioner) and reports their status as work data,
 * in the keys artifactStatusFromData reads back.
 */
class ModelProvisioningWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val status = LocalModelProvisioner(applicationContext, SettingsStore(applicationContext)).status()
        setProgress(toWorkData(status))
        return Result.success(toWorkData(status))
    }
}
