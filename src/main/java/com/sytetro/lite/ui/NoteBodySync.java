/*
 * Holds one mutable slot for a zero-argument callback, empty until assigned.
 */
package com.sytetro.lite.ui;

import kotlin.jvm.functions.Function0;

public final class NoteBodySync {
    public Function0<? extends Object> pendingFlush;
}
