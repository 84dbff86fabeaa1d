// Stand-in for androidx.work:work-multiprocess's RemoteListenableDelegatingWorker (not served on
// Maven Central). WorkManager 2.10 runs this class in place of any request whose input names a
// RemoteWorkerService, keeping the requested worker's class name in its input; here that worker
// is created through the configured WorkerFactory and run in-process with the same parameters.
package androidx.work.multiprocess

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture

class RemoteListenableDelegatingWorker(
    context: Context,
    private val parameters: WorkerParameters,
) : ListenableWorker(context, parameters) {
    private var delegate: ListenableWorker? = null

    override fun startWork(): ListenableFuture<Result> {
        val name = requireNotNull(inputData.getString(ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME)) { "No worker named to run." }
        val worker = parameters.workerFactory.createWorkerWithDefaultFallback(applicationContext, name, parameters)
            ?: error("Could not create $name.")
        delegate = worker
        return worker.startWork()
    }

    override fun onStopped() {
        delegate?.stop(stopReason)
    }

    companion object {
        const val ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME =
            "androidx.work.multiprocess.RemoteListenableDelegatingWorker.ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME"
    }
}
