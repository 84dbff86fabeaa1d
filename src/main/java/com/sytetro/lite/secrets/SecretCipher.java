package com.sytetro.lite.secrets;

import javax.crypto.SecretKey;

/**
 * This class only holds the given key and performs no encryption itself.
 */
public final class SecretCipher {
    public final SecretKey key;

    public SecretCipher(SecretKey secretKey) {
        this.key = secretKey;
    }
}
