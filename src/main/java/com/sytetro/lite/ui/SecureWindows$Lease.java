/*
 * Per-window lease that counts the current holders and remembers whether FLAG_SECURE was already
 * set before the first holder. SecureWindows increments users on acquire; once release drops it to
 * zero or below, the flag is cleared only if previouslySecure is false. Because users changes,
 * equals and hashCode change with it.
 */
package com.sytetro.lite.ui;

public final class SecureWindows$Lease {

    public int users;
    public final boolean previouslySecure;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SecureWindows$Lease) {
                obj = (SecureWindows$Lease) obj;
                if (users == ((SecureWindows$Lease) (obj)).users && previouslySecure == ((
                        SecureWindows$Lease) (obj)).previouslySecure) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = Integer.hashCode(users);
        return Boolean.hashCode(previouslySecure) + i * 31;
    }

    @Override
    public final String toString() {
        return "Lease(users=" + users + ", previouslySecure=" + previouslySecure + ")";
    }

    public SecureWindows$Lease(boolean previouslySecure) {
        users = 0;
        this.previouslySecure = previouslySecure;
    }
}
