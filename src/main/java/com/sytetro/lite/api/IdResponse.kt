package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/** The id of a row the request created. */
@Serializable
data class IdResponse(val id: Long)
