package com.sytetro.lite.api

/**
 * Result of resolving the caller of a request.
 *
 *  - [Authenticated]: the request resolved to a single caller.
 *  - [IpTrusted]: the request is trusted by address. It carries the IP-pinned callers and,
 *    optionally, the address-matched callers.
 *  - [Denied]: the request is rejected with [httpStatus] and an error [code].
 */
sealed interface CallerResolution {
    data class Authenticated(val caller: CallerIdentity) : CallerResolution

    /**
     * Null addressCallers stays distinct from an empty list, and either list may hold several
     * callers.
     */
    data class IpTrusted(
        val pinnedCallers: List<CallerIdentity>,
        val addressCallers: List<CallerIdentity>?
    ) : CallerResolution

    /**
     * httpStatus is not range-checked here.
     */
    data class Denied(val httpStatus: Int, val code: String) : CallerResolution
}
