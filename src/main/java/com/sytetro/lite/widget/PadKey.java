/*
 * Models each tap on a numeric pad as one of three final key types: Digit carries its character,
 * while Dot and Backspace carry no data and each expose one shared INSTANCE. Equality is by value,
 * so two Digits with the same char are equal, and any two Dot or Backspace objects are equal.
 * Callers can therefore compare keys with equals or use them as map keys without relying on
 * instance identity.
 */
package com.sytetro.lite.widget;

/**
 * One key tap on the widget's numeric pad.
 */
public interface PadKey {
    /**
     * A digit key on the widget's numeric pad.
     */
    final class Digit implements PadKey {
        /**
         * The constructor stores any char without checking that it is 0 to 9.
         */
        public final char digit;

        public Digit(char digit) {
            this.digit = digit;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The instanceof check is false for null, so equals(null) returns false instead of
            // throwing.
            if (!(o instanceof Digit)) {
                return false;
            }
            Digit other = (Digit) o;
            return this.digit == other.digit;
        }

        @Override
        public final int hashCode() {
            // Equal Digits share the same char and so always hash the same, which keeps hashCode
            // consistent with equals.
            return Character.hashCode(digit);
        }

        @Override
        public final String toString() {
            return "Digit(digit=" + digit + ")";
        }
    }

    final class Dot implements PadKey {
        public static final Dot INSTANCE = new Dot();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Dot)) {
                return false;
            }
            // A Dot has no state, so every Dot equals every other Dot; the fixed hashCode below
            // keeps hashing consistent with that.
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

    final class Backspace implements PadKey {
        public static final Backspace INSTANCE = new Backspace();

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Backspace)) {
                return false;
            }
            // Like Dot, every Backspace equals every other Backspace, and the fixed hashCode
            // matches that.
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
}
