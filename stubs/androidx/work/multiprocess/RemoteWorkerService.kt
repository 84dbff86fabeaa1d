// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService (not served on Maven
// Central). Work runs in-process (see RemoteCoroutineWorker), so nothing binds to this service;
// the app only names its class in the work's input data.
package androidx.work.multiprocess

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RemoteWorkerService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
