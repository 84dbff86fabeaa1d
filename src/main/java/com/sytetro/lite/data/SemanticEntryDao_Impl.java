package com.sytetro.lite.data;

import androidx.room.RoomDatabase;

public final class SemanticEntryDao_Impl {
    public final NoteDao_Impl$1 __insertAdapterOfSemanticEntryEntity;
    public final RoomDatabase __db;

    public SemanticEntryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // SemanticEntryDao_Impl passes 28 to the shared NoteDao_Impl$1 adapter type.
        this.__insertAdapterOfSemanticEntryEntity = new NoteDao_Impl$1(28);
    }
}
