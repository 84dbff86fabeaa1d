@file:JvmName("ProviderCredentialStoreKt")

package com.sytetro.lite.data

import java.net.URI
import java.util.Locale

fun credentialOrigin(endpoint: String): String? = runCatching {
    val uri = URI(endpoint.trim())
    val scheme = uri.scheme?.lowercase(Locale.ROOT)
    val host = uri.host?.lowercase(Locale.ROOT)
    if (scheme !in setOf("http", "https") || host == null || uri.rawUserInfo != null ||
        uri.rawQuery != null || uri.rawFragment != null
    ) return@runCatching null
    val port = uri.port.takeUnless { it == -1 } ?: if (scheme == "https") 443 else 80
    if (port !in 1..65535) return@runCatching null
    "$scheme://$host:$port"
}.getOrNull()
