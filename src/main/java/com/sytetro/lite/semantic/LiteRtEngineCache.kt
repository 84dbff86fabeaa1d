/*
 * Shares one LiteRT-LM engine per model path among callers through counted leases, and closes
 * engines that are left unused. acquire reuses a healthy cached entry or calls initializeEntry,
 * which tries the NPU, GPU and CPU backends, putting the one that last worked for that path first,
 * and saves the winner in shared preferences. When an entry's lease count drops to zero, an
 * unhealthy entry is closed at once and a healthy one after a 60 s delay on a single daemon
 * thread. All of these steps change entries and counts under lock.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.google.ai.edge.litertlm.Backend
import com.google.ai.edge.litertlm.Engine
import com.google.ai.edge.litertlm.EngineConfig
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object LiteRtEngineCache {

    val lock = Any()
    val entries = linkedMapOf<String, Entry>()

    /**
     * Runs inside acquire's synchronized block, so while an engine loads, every other acquire and
     * lease close on this cache waits. When no backend initializes, it throws
     * IllegalStateException carrying the failure of the last backend tried.
     */
    fun initializeEntry(context: Context, model: ResolvedLocalModel): Entry {
        val backends: List<Backend> = listOf(
            { Backend.NPU(context.applicationInfo.nativeLibraryDir) },
            { Backend.GPU() },
            { Backend.CPU() },
        ).map { it() }
        val prefs = context.getSharedPreferences("litertlm_backends", Context.MODE_PRIVATE)
        val successKey = model.path
        val saved = prefs.getString(successKey, null)
        val ordered = if (saved != null) {
            // The saved value is matched against each backend's class simple name. A saved GPU
            // name gives the order GPU, NPU, CPU, and a name that matches none keeps the default
            // order.
            val match = backends.find { b ->
                (b::class.simpleName ?: b.toString()) == saved
            }
            if (match != null) {
                val others = backends.filter { it !== match }
                listOf(match) + others
            } else backends
        } else backends
        var initialEngine: Engine? = null
        var lastError: Throwable? = null
        for (backend in ordered) {
            try {
                initialEngine = Engine(
                    EngineConfig(
                        modelPath = model.path,
                        backend = backend,
                        maxNumTokens = 2048,
                        cacheDir = File(context.cacheDir, "litertlm").apply { mkdirs() }.absolutePath,
                    ),
                )
                initialEngine.initialize()
                // Remember the backend that worked so it is tried first next time.
                val backendName = backend::class.simpleName ?: backend.toString()
                val prefs = context.getSharedPreferences("litertlm_backends", Context.MODE_PRIVATE)
                if (prefs.getString(successKey, null) != backendName) {
                    prefs.edit().putString(successKey, backendName).apply()
                }
                return Entry(
                    modelPath = model.path,
                    engine = initialEngine,
                    initializedBackend = backend,
                )
            } catch (t: Throwable) {
                lastError = t
                // Closes an engine that was built but failed to initialize. runCatching keeps a
                // close failure from replacing lastError, and resetting to null stops a later
                // failure from closing it again.
                runCatching { initialEngine?.close() }
                initialEngine = null
            }
        }
        throw IllegalStateException(
            "LiteRT-LM engine initialization failed for ${model.label}.",
            lastError,
        )
    }

    /**
     * Hands out a lease on the healthy engine cached for this model path, initializing one when
     * there is none. A pending idle eviction is cancelled while the lease is held.
     */
    fun acquire(context: Context, model: ResolvedLocalModel): Lease = synchronized(lock) {
        // An unhealthy entry is replaced in the map but not closed here. Its remaining leases
        // still hold it, and the last Lease.close closes it.
        val entry = entries[model.path]?.takeUnless { it.unhealthy }
            ?: initializeEntry(context, model).also { entries[model.path] = it }
        // cancel(false) does not interrupt a task that is already running. Such a task waits on
        // lock and then sees a lease count above zero, so it leaves the entry alone.
        entry.evictionTask?.cancel(false)
        entry.evictionTask = null
        entry.activeLeases += 1
        Lease(entry)
    }

    class Entry(
        val modelPath: String,
        val engine: Engine,
        initializedBackend: Backend,
    ) {
        var activeLeases: Int = 0
        var evictionTask: ScheduledFuture<*>? = null
        var unhealthy: Boolean = false
    }

    /**
     * Meant for use blocks; released makes a second close a no-op, so the count is lowered only
     * once per lease.
     */
    class Lease(
        val entry: Entry,
    ) : AutoCloseable {
        var released = false

        override fun close() {
            synchronized(lock) {
                if (released) return
                released = true
                entry.activeLeases -= 1
                when {
                    entry.unhealthy && entry.activeLeases <= 0 -> {
                        // Removes the map slot only if it still holds this entry, since acquire
                        // may already have stored a replacement under the same path.
                        if (entries[entry.modelPath] === entry) {
                            entries.remove(entry.modelPath)
                        }
                        runCatching { entry.engine.close() }
                    }
                    entry.activeLeases <= 0 -> {
                        // Closes the engine once it has stayed idle for the eviction delay.
                        entry.evictionTask = evictionExecutor.schedule(
                            Runnable {
                                synchronized(lock) {
                                    // Rechecked under lock because during the delay a lease may
                                    // have been taken, or the entry replaced or removed by
                                    // closeIdleEntries.
                                    if (entry.activeLeases == 0 && entries[entry.modelPath] === entry) {
                                        entries.remove(entry.modelPath)
                                        entry.evictionTask = null
                                        runCatching { entry.engine.close() }
                                    }
                                }
                            },
                            IDLE_EVICTION_DELAY_MS,
                            TimeUnit.MILLISECONDS,
                        )
                    }
                }
            }
        }
    }

    private const val IDLE_EVICTION_DELAY_MS = 60_000L

    val evictionExecutor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "litertlm-eviction").apply { isDaemon = true }
    }

    /**
     * Closes every entry without leases now, unhealthy ones included, instead of waiting for its
     * delay. filter builds a separate list, so removing from entries inside forEach does not
     * disturb the iteration.
     */
    fun closeIdleEntries() = synchronized(lock) {
        entries.values
            .filter { it.activeLeases == 0 }
            .forEach { entry ->
                entry.evictionTask?.cancel(false)
                entry.evictionTask = null
                runCatching { entry.engine.close() }
                entries.remove(entry.modelPath)
            }
    }
}
