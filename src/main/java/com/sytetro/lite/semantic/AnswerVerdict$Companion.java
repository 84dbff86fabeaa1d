/*
 * Hands out the AnswerVerdict serializer held in a Lazy, built on first request and reused
 * afterwards.
 */
package com.sytetro.lite.semantic;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class AnswerVerdict$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) AnswerVerdict.$cachedSerializer$delegate).getValue();
    }
}
