package com.sytetro.lite.ui

import com.sytetro.lite.semantic.RollupSnapshot

/** Forwards the snapshot's id to [onSelect], ignoring the received value. */
class NotesScreenLambda13(
    private val onSelect: (String) -> Unit,
    private val snapshot: RollupSnapshot,
    private val mode: Int,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // Every mode makes the same call, so the output depends only on the captured snapshot.
        when (mode) {
            0 -> onSelect(snapshot.id)
            else -> onSelect(snapshot.id)
        }
    }
}
