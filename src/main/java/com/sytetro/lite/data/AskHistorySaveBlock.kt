package com.sytetro.lite.data

import com.sytetro.lite.semantic.GeneratedAnswer

/**
 * Saves an ask-history entry: an entry with the same run id is updated in place,
 * otherwise a new entry is inserted.
 */
class AskHistorySaveBlock(
    private val runId: String?,
    private val query: String,
    private val answer: GeneratedAnswer,
    private val scope: AskHistoryScope,
    private val resultJson: String?,
    private val repository: LedgerRepository
) {
    suspend fun run(): Any {
        // A null runId never looks up an entry, so every save without one inserts a new row.
        val existing = if (runId != null) repository.askHistoryDao.findByRunId(runId) else null
        // Reusing the existing id and createdAtEpochMs makes the update overwrite that row while
        // keeping its original creation time.
        val entity = AskHistoryEntity(
            id = existing?.id ?: 0L,
            query = query.trim(),
            answerText = answer.text.trim(),
            modelLabel = answer.modelLabel,
            sourceCount = answer.sourceCount,
            scope = scope.name,
            createdAtEpochMs = existing?.createdAtEpochMs ?: System.currentTimeMillis(),
            runId = runId,
            resultJson = resultJson,
        )
        return if (existing == null) {
            repository.askHistoryDao.insert(entity)
        } else {
            repository.askHistoryDao.update(entity)
            Unit
        }
    }
}

/**
 * Saves the answer to a question in the ask history; an entry of the same [externalRunId] is
 * updated in place.
 */
suspend fun LedgerRepository.saveAskHistory(
    query: String,
    answer: GeneratedAnswer,
    scope: AskHistoryScope,
    externalRunId: String? = null,
    payloadJson: String? = null,
): Any = AskHistorySaveBlock(externalRunId, query, answer, scope, payloadJson, this).run()
