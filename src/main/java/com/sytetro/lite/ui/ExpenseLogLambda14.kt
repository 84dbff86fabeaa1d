/*
 * Builds a no-argument callback whose behaviour kind selects: kind 0 clears a MutableState when
 * flag is false, kind 1 reports a timed-out connection acquisition on a ConnectionPoolImpl, and
 * other kinds run a wrapped function when flag is true. The two-argument constructor fixes kind at
 * 1, and there flag tells a reader timeout from a writer timeout.
 */
package com.sytetro.lite.ui

import android.database.SQLException
import androidx.compose.runtime.MutableState
import androidx.room.coroutines.ConnectionPoolImpl
import androidx.sqlite.SQLite

class ExpenseLogLambda14(
    private val kind: Int,
    private val target: Any?,
    private val flag: Boolean
) : Function0<Unit> {

    constructor(pool: ConnectionPoolImpl, flag: Boolean) : this(1, pool, flag)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> if (!flag) {
                (target as MutableState<Any?>).value = null
            }
            1 -> {
                val pool = target as ConnectionPoolImpl
                val readerOrWriter = if (flag) "reader" else "writer"

                val stackTraceString = buildString {
                    appendLine(
                        "Timed out attempting to acquire a $readerOrWriter connection."
                    )
                    appendLine()
                    appendLine("Writer pool:")
                    // Both pools are dumped whichever side timed out.
                    pool.writers.dump(this)
                    appendLine("Reader pool:")
                    pool.readers.dump(this)
                }
                try {
                    // 5 is SQLITE_BUSY
                    SQLite.throwSQLiteException(
                        5,
                        stackTraceString
                    )
                } catch (e: SQLException) {
                    // An onTimeout of 1 rethrows the exception, 2 only prints its stack trace, and
                    // any other value lets it pass with no report.
                    when (pool.onTimeout) {
                        1 -> throw e
                        2 -> e.printStackTrace()
                    }
                }
            }
            else -> {
                if (flag) {
                    (target as Function0<*>).invoke()
                }
            }
        }
    }
}
