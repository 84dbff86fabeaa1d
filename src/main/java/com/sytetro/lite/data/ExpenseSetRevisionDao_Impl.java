package com.sytetro.lite.data;

import androidx.room.RoomDatabase;

public final class ExpenseSetRevisionDao_Impl {
    public final NoteDao_Impl$1 __insertAdapterOfExpenseSetRevisionEntity;
    public final RoomDatabase __db;

    public ExpenseSetRevisionDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Each DAO shown builds NoteDao_Impl$1 with its own int; this one passes 18.
        this.__insertAdapterOfExpenseSetRevisionEntity = new NoteDao_Impl$1(18);
    }
}
