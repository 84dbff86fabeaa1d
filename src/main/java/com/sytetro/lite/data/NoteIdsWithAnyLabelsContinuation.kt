/*
 * Resumes repository.noteIdsWithAnyLabels, keeping the delivered result and a step counter in
 * public fields.
 */
package com.sytetro.lite.data

import kotlin.coroutines.jvm.internal.ContinuationImpl

class NoteIdsWithAnyLabelsContinuation(
    private val repository: LedgerRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Integer.MIN_VALUE sets the sign bit and leaves the lower bits unchanged.
        this.label = this.label or Integer.MIN_VALUE
        return repository.noteIdsWithAnyLabels(null, this)
    }
}
