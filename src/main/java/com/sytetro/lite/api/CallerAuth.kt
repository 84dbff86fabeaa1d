package com.sytetro.lite.api

import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerKeys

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

/**
 * Resolves the caller of a request: a presented `Bearer llc_…` key is looked up by its SHA-256
 * hash; without a key the request is either refused (caller keys required) or trusted by its
 * address, carrying the callers pinned to that address.
 */
class CallerAuth(
    private val findByKeyHash: suspend (String) -> ApiCallerEntity?,
    private val findEnabledByPinnedIp: suspend (String) -> List<ApiCallerEntity>,
    private val findByAddress: suspend (String) -> List<ApiCallerEntity>,
    private val recordSeen: suspend (String, String, Long) -> Unit,
    private val migrateAllowlist: suspend (Set<String>) -> Unit,
    private val legacyAllowlist: () -> Set<String>,
    private val requireCallerKeys: () -> Boolean,
) {
    suspend fun resolve(authorization: String?, remoteIp: String): CallerResolution {
        val now = System.currentTimeMillis()
        val key = CallerKeys.presentedKey(authorization)
        if (key != null) {
            val caller = findByKeyHash(CallerKeys.hash(key))
                ?: return CallerResolution.Denied(401, "caller_key_invalid")
            val expiresAt = caller.expiresAtEpochMs
            if (!caller.enabled || caller.revoked || (expiresAt != null && expiresAt <= now)) {
                return CallerResolution.Denied(403, "caller_disabled")
            }
            // A caller pinned to an address is only accepted from that address.
            if (caller.pinnedIp != null && caller.pinnedIp != remoteIp) {
                return CallerResolution.Denied(403, "caller_forbidden")
            }
            recordSeen(caller.id, remoteIp, now)
            return CallerResolution.Authenticated(caller.toIdentity())
        }
        // Something other than a caller key in the header is a wrong key, not a missing one.
        if (!authorization.isNullOrBlank()) return CallerResolution.Denied(401, "caller_key_invalid")
        if (requireCallerKeys()) return CallerResolution.Denied(401, "caller_key_missing")
        migrateAllowlist(legacyAllowlist())
        val pinned = findEnabledByPinnedIp(remoteIp).map { it.toIdentity() }
        // No caller registered for the address leaves addressCallers null: the address is trusted
        // as a whole.
        val registered = findByAddress(remoteIp)
        return CallerResolution.IpTrusted(pinned, if (registered.isEmpty()) null else pinned)
    }
}
