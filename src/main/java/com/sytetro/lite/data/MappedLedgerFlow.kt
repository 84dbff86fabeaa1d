/*
 * Flow that, on each collect, collects upstream through a MappedLedgerCollector, so every emitted
 * row list reaches the collector mapped according to classId.
 */
package com.sytetro.lite.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedLedgerFlow(
    private val upstream: Flow<Any?>,
    private val repository: LedgerRepository,
    private val classId: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(MappedLedgerCollector(collector, repository, classId))
    }
}
