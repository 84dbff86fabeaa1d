/*
 * Resumes emit on the wrapped DedupMapEmitter, keeping the delivered result and a step counter in
 * public fields.
 */
package com.sytetro.lite.data

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ObserveReferenceModulesMapEmitContinuation(
    private val collector: DedupMapEmitter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Integer.MIN_VALUE sets the sign bit and leaves the lower bits unchanged.
        this.label = this.label or Integer.MIN_VALUE
        return collector.emit(null, this)
    }
}
