/*
 * Reports whether the elapsed-realtime clock is still within five minutes (300000 ms) of the
 * recorded unlock time.
 */
package com.sytetro.lite.ui;

import android.os.SystemClock;

public final class SecretsUnlockState {
    public static volatile long unlockedAtEpochMs = 0;

    public static boolean isWithinGrace() {
        final long now = SystemClock.elapsedRealtime();
        // Zero means no unlock has been recorded.
        if (unlockedAtEpochMs > 0) {
            final long elapsed = now - unlockedAtEpochMs;
            return elapsed >= 0 && elapsed < 300000;
        }
        return false;
    }
}
