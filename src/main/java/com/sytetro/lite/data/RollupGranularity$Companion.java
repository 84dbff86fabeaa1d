package com.sytetro.lite.data;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class RollupGranularity$Companion {
    public final KSerializer serializer() {
        // Returns the cached serializer. The Lazy builds it on the first call and reuses it after
        // that.
        return (KSerializer) ((Lazy) RollupGranularity.$cachedSerializer$delegate).getValue();
    }
}
