package com.sytetro.lite.ui;

import android.view.Window;
import android.view.WindowManager;
import java.util.WeakHashMap;

public abstract class SecureWindows {
    /**
     * Holds leases in a WeakHashMap, so an entry drops once its key is garbage-collected.
     */
    public static final WeakHashMap<Window, SecureWindows$Lease> leases = new WeakHashMap<>();

    /** Sets FLAG_SECURE on the window while at least one screen holds a lease on it. */
    public static synchronized void acquire(Window window) {
        SecureWindows$Lease lease = leases.get(window);
        if (lease == null) {
            boolean secure = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
            lease = new SecureWindows$Lease(secure);
            leases.put(window, lease);
        }
        lease.users++;
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The last lease gone, the window gets back the flag it had before the first one. */
    public static synchronized void release(Window window) {
        SecureWindows$Lease lease = leases.get(window);
        if (lease == null) return;
        lease.users--;
        if (lease.users <= 0) {
            leases.remove(window);
            if (!lease.previouslySecure) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
