/*
 * Picks, by numeric route id, a LedgerApiServer handler that needs no path, or else builds a
 * content-settings JSON response in place.
 */
package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

internal class LedgerApiServerServeRequest5(private val server: LedgerApiServer, private val routeId: Int) {
    // Any route id past the listed ones returns the content settings as JSON.
    suspend fun invoke(): Response = when (routeId) {
        0 -> server.listCategories()
        1 -> server.listLabels()
        2 -> server.getStepsToday()
        // Negative ids also reach the fallback below, which encodes readAll as a string-to-JSON
        // map and marks the response no-store so clients do not cache it.
        3 -> server.listSecrets()
        else -> NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", server.json.encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), server.contentSettings.readAll())).also { it.addHeader("Cache-Control", "no-store") }
    }
}
