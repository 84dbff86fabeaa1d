package com.sytetro.lite.semantic;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class AskMode$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) AskMode.$cachedSerializer$delegate).getValue();
    }
}
