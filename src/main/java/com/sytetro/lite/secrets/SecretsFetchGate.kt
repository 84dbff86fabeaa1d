package com.sytetro.lite.secrets

/** The gates a secret fetch passes, in the order the API server checks them. */
object SecretsFetchGate {
    enum class GateResult {
        ALLOWED,
        READ_DISABLED,
        SECRETS_DISABLED,
        KEY_MISSING,
        KEY_INVALID,
        CALLER_DISABLED,
        CALLER_FORBIDDEN,
        CALLER_NOT_ALLOWED,
        UNKNOWN_SECRET,
        SECRET_EXPIRED,
    }
}
