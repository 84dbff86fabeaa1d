package com.sytetro.lite.widget;

/**
 * Stateless singleton: every instance is equal to every other, so the hash is a fixed constant.
 */
public final class PadKey$Backspace implements PadKey {
    public static final PadKey$Backspace INSTANCE = new PadKey$Backspace();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PadKey$Backspace)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -361273145;
    }

    @Override
    public final String toString() {
        return "Backspace";
    }
}
