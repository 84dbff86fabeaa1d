/*
 * Serializable note payload with the same three nullable, null-defaulted fields as
 * NotePatchRequest: title, body, labels.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class NoteRequest(val title: String? = null, val body: String? = null, val labels: List<String>? = null)
