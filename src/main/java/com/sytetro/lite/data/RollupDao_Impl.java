package com.sytetro.lite.data;

import androidx.room.RoomDatabase;

public final class RollupDao_Impl {
    public final NoteDao_Impl$1 __insertAdapterOfRollupEntity;
    public final RoomDatabase __db;

    public RollupDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // RollupDao_Impl passes 27 to the shared NoteDao_Impl$1 adapter type.
        this.__insertAdapterOfRollupEntity = new NoteDao_Impl$1(27);
    }
}
