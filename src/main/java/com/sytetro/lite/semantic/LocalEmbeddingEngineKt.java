package com.sytetro.lite.semantic;

import kotlin.text.Regex;

public abstract class LocalEmbeddingEngineKt {
    /**
     * Splits on runs of anything other than lowercase letters and digits. Uppercase letters act as
     * separators unless the input is lowercased first.
     */
    public static final Regex HASHED_TOKEN_SEPARATOR = new Regex("[^a-z0-9]+");
}
