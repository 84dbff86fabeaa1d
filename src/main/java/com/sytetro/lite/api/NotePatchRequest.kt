/*
 * Serializable payload of optional title, body and labels, each defaulting to null, so any subset
 * can be supplied.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class NotePatchRequest(val title: String? = null, val body: String? = null, val labels: List<String>? = null)
