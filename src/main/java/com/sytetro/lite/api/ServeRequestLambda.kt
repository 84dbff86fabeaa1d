/*
 * A two-argument suspend lambda whose coroutine runs one LedgerApiServer request handler, chosen
 * by classId, and passes itself in as that handler's continuation. invoke builds a fresh instance
 * through create and starts it with invokeSuspend. On the first run, label moves from 0 to 1 and
 * the handler's return value is passed straight back, so it may be a suspension marker. When the
 * coroutine is resumed, the outcome is rethrown if it failed and returned otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD.HTTPSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class ServeRequestLambda(
    private val server: LedgerApiServer,
    private val session: HTTPSession,
    private val path: String,
    completion: Continuation<Any?>?,
    private val classId: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Coroutine state: 0 means not yet started and 1 means a handler has been dispatched; any
     * other value makes invokeSuspend throw.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The argument value is ignored, and each new instance starts at label 0 with the same
        // server, session, path and classId.
        return ServeRequestLambda(server, session, path, completion as Continuation<Any?>, classId)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 is unused; p2 must be a Continuation, or the cast throws.
        return (create(p1, p2 as Continuation<*>) as ServeRequestLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(`$result`: Any?): Any? {
        when (label) {
            0 -> {
                `$result`.throwOnFailure()
                // label is set before the handler call, so a resume after suspension goes to
                // branch 1 instead of dispatching again.
                label = 1
                // classId selects which request handler this coroutine runs
                when (classId) {
                    0 -> return server.setCategoryTarget(session, path, this)
                    1 -> return server.patchCategory(session, path, this)
                    2 -> return server.setBudgetSetTarget(session, path, this)
                    3 -> return server.patchBudgetSet(session, path, this)
                    4 -> return server.confirmExpense(session, path, this)
                    5 -> return server.patchRecurrence(session, path, this)
                    6 -> return server.patchExpense(session, path, this)
                    7 -> return server.uploadNoteImage(session, path, this)
                    8 -> return server.patchNote(session, path, this)
                    9 -> return server.patchCalorieEntry(session, path, this)
                    10 -> return server.uploadFormImage(session, path, this)
                    11 -> return server.patchFormImage(session, path, this)
                    12 -> return server.patchForm(session, path, this)
                    13 -> return server.fetchSecret(session, path, this)
                    // Any classId outside 0 through 14, negatives included, falls through to the
                    // final branch and calls deleteSecret.
                    14 -> return server.patchSecret(session, path, this)
                    else -> return server.deleteSecret(session, path, this)
                }
            }
            1 -> {
                // Rethrows an exception the handler resumed with; otherwise the handler's value
                // becomes the lambda's result.
                `$result`.throwOnFailure()
                return `$result`
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
