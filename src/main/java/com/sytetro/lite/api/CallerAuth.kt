package com.sytetro.lite.api

import com.sytetro.lite.secrets.ApiCallerEntity

/**
 * The route-level refusal code for a caller resolution, or null when the caller may perform an operation needing
 * `apiRead` (reads) or `apiWrite` (writes).
 */
fun generalRouteRefusal(resolution: CallerResolution, read: Boolean): String? = when (resolution) {
    is CallerResolution.Authenticated -> {
        val caller = resolution.caller
        if (if (read) caller.apiRead else caller.apiWrite) null else "caller_forbidden"
    }

    is CallerResolution.IpTrusted -> when {
        // A null list lets the trusted address through with no permission check, while an empty
        // list is refused.
        resolution.addressCallers == null -> null
        // One caller on the address holding the needed flag is enough.
        resolution.addressCallers.any { if (read) it.apiRead else it.apiWrite } -> null
        else -> "caller_forbidden"
    }

    is CallerResolution.Denied -> resolution.code
}

fun ApiCallerEntity.toIdentity() = CallerIdentity(
    id = id,
    name = name,
    apiRead = apiRead,
    apiWrite = apiWrite,
    secretsFetch = secretsFetch,
    secretsWrite = secretsWrite,
    allowedSecretNames = allowedSecretNames,
)
