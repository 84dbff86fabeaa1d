/*
 * Deletes a rollup by id, then the semantic entries tied to that rollup, when invoked.
 */
package com.sytetro.lite.data

class LedgerRepositoryDeleteRollup2(
    private val repository: LedgerRepository,
    private val id: String
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        repository.rollupDao.deleteById(id)
        repository.semanticEntryDao.deleteForRollup(id)
    }
}
