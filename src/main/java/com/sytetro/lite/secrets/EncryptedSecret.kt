package com.sytetro.lite.secrets

/**
 * A stored secret: the [ciphertext] and the [iv] used to encrypt it.
 */
data class EncryptedSecret(
    val ciphertext: String,
    val iv: String,
)
