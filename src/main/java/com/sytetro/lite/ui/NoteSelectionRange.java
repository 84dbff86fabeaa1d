/*
 * Value type for a note selection whose start is always zero, so only the end offset is stored and
 * compared.
 */
package com.sytetro.lite.ui;

public final class NoteSelectionRange {
    public final int end;

    public NoteSelectionRange(int end) {
        this.end = end;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NoteSelectionRange) {
                NoteSelectionRange range = (NoteSelectionRange) other;
                if (end == range.end) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds in the constant start of 0 first, so the result is just end's hash, e.g. end 5
        // gives 5.
        int i = Integer.hashCode(0);
        return Integer.hashCode(end) + i * 31;
    }

    @Override
    public final String toString() {
        return "NoteSelectionRange(start=" + 0 + ", end=" + end + ")";
    }
}
