package com.sytetro.lite.widget;

/**
 * Stateless singleton like Backspace; all instances compare equal, so the hash stays constant.
 */
public final class PadKey$Dot implements PadKey {
    public static final PadKey$Dot INSTANCE = new PadKey$Dot();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PadKey$Dot)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1408688017;
    }

    @Override
    public final String toString() {
        return "Dot";
    }
}
