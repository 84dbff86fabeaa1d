package com.sytetro.lite.api

/** A rejected input with a stable [code]; the routes answer it as 400. */
class ApiValidationException(
    val code: String,
    val detail: String? = null,
) : Exception(code)
