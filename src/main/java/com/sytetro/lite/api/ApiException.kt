package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD

/**
 * Produces a non-200 JSON error with a STABLE machine code. The HTTP status rides here.
 */
internal class ApiException(
    val status: NanoHTTPD.Response.Status?,
    val code: String,
    val detail: String? = null,
) : Exception(code)
