/*
 * encrypt returns an EncryptedSecret holding the Base64 ciphertext and iv. A caller keeps both and
 * hands them back to decrypt, which rebuilds the GCM spec from the iv. Both methods share one key,
 * fetched or generated once per instance through the lazy property, and each call builds its own
 * Cipher.
 */
package com.sytetro.lite.secrets

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-GCM under the Android Keystore key named [keyAlias]; the key is created on first use and
 * then held here. Ciphertext and iv are stored as Base64 text.
 */
class SecretCipher(private val keyAlias: String) {
    /**
     * lazy defers keystore access to the first encrypt or decrypt. Its default synchronized mode
     * runs loadOrCreateKey only once per instance, even when first calls overlap.
     */
    val key: SecretKey by lazy { loadOrCreateKey() }

    fun encrypt(plaintext: String): EncryptedSecret {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The keystore key picks a fresh random iv for every encryption.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        return EncryptedSecret(
            ciphertext = Base64.encodeToString(ciphertext, Base64.NO_WRAP),
            iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP),
        )
    }

    fun decrypt(ciphertext: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The 128-bit tag length and the iv must match what encrypt produced. A wrong iv or
        // altered ciphertext makes doFinal throw instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)))
        return String(cipher.doFinal(Base64.decode(ciphertext, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun loadOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        (keyStore.getKey(keyAlias, null) as SecretKey?)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        // GCM mode, no padding and a 256-bit size must agree with TRANSFORMATION, or Cipher.init
        // rejects the key.
        generator.init(
            KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return generator.generateKey()
    }

    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
