// Stand-in for androidx.work:work-multiprocess's RemoteCoroutineWorker (not served on Maven
// Central). It runs in-process as a CoroutineWorker: doWork runs the subclass's doRemoteWork.
package androidx.work.multiprocess

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

abstract class RemoteCoroutineWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {
    abstract suspend fun doRemoteWork(): Result

    final override suspend fun doWork(): Result = doRemoteWork()
}
