package com.sytetro.lite.secrets;

public abstract class SecretsDatabaseKt {
    /**
     * The arguments follow SecretMetadata's constructor order. Several are epoch-millisecond
     * values of the same type, so a swap would still compile.
     */
    public static final SecretMetadata _access$toMetadata(SecretEntity entity) {
        return new SecretMetadata(entity.id, entity.name, entity.kind, entity.hint, entity.createdAtEpochMs,
                entity.updatedAtEpochMs, entity.expiresAtEpochMs, entity.lastFetchedAtEpochMs, entity.origin,
                entity.lastWrittenBy);
    }
}
