package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** Caller self JSON body: the caller name, its capabilities, and pinned_ip. */
@Serializable
data class CallerSelfBody(
    val name: String,
    val api_read: Boolean,
    val api_write: Boolean,
    val secrets_fetch: Boolean,
    val secrets_write: Boolean,
    val pinned_ip: String?
)
