package com.sytetro.lite.data;

import androidx.room.RoomDatabase;

public final class NoteImageDao_Impl {
    public final NoteDao_Impl$1 __insertAdapterOfNoteImageEntity;
    public final RoomDatabase __db;

    public NoteImageDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // NoteImageDao_Impl passes 22 to the shared NoteDao_Impl$1 adapter type.
        this.__insertAdapterOfNoteImageEntity = new NoteDao_Impl$1(22);
    }
}
