package com.sytetro.lite.widget;

/**
 * A digit key on the widget's numeric pad.
 */
public final class PadKey$Digit implements PadKey {
    public final char digit;

    /**
     * Any char is stored as given, and two keys are equal only when their chars match.
     */
    public PadKey$Digit(char digit) {
        this.digit = digit;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PadKey$Digit)) {
            return false;
        }
        PadKey$Digit other = (PadKey$Digit) o;
        return this.digit == other.digit;
    }

    @Override
    public final int hashCode() {
        return Character.hashCode(digit);
    }

    @Override
    public final String toString() {
        return "Digit(digit=" + digit + ")";
    }
}
