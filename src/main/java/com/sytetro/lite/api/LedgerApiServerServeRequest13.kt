/*
 * Maps a numeric route id to one LedgerApiServer handler and hands it the request path, returning
 * that handler's response. Ids 0 to 17 each pick a handler; every other id, negatives included,
 * reaches deleteForm.
 */
package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD.Response

internal class LedgerApiServerServeRequest13(private val server: LedgerApiServer, private val path: String, private val routeId: Int) {
    // Any route id past the listed ones is served by the last handler.
    suspend fun invoke(): Response = when (routeId) {
        // Each branch passes the path on unchanged, so any reading of ids from it happens inside
        // the server method.
        0 -> server.archiveCategory(path)
        1 -> server.archiveBudgetSet(path)
        2 -> server.getExpense(path)
        3 -> server.generateRecurrence(path)
        4 -> server.getRecurrence(path)
        5 -> server.deleteRecurrence(path)
        6 -> server.deleteExpense(path)
        7 -> server.downloadNoteImage(path)
        8 -> server.getNote(path)
        9 -> server.deleteNote(path)
        10 -> server.getAskHistory(path)
        11 -> server.getGeneratedSummary(path)
        12 -> server.getStepDay(path)
        13 -> server.getCalorieEntry(path)
        14 -> server.deleteCalorieEntry(path)
        15 -> server.downloadFormImage(path)
        16 -> server.getForm(path)
        17 -> server.deleteFormImage(path)
        else -> server.deleteForm(path)
    }
}
