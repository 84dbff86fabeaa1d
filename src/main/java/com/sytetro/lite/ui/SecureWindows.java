package com.sytetro.lite.ui;

import java.util.WeakHashMap;

public abstract class SecureWindows {
    /**
     * Holds leases in a WeakHashMap, so an entry drops once its key is garbage-collected.
     */
    public static final WeakHashMap leases = new WeakHashMap();
}
