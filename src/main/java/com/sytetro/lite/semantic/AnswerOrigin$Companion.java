/*
 * Hands out the AnswerOrigin serializer held in a Lazy, built on first request and reused
 * afterwards.
 */
package com.sytetro.lite.semantic;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class AnswerOrigin$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) AnswerOrigin.$cachedSerializer$delegate).getValue();
    }
}
