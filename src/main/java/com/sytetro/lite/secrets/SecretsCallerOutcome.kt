package com.sytetro.lite.secrets

/** How the calling caller stands for a secret fetch, before the secret itself is looked up. */
enum class SecretsCallerOutcome {
    ALLOWED,
    KEY_MISSING,
    KEY_INVALID,
    CALLER_DISABLED,
    CALLER_FORBIDDEN,
    CALLER_NOT_ALLOWED,
}
