/*
 * Low-level helpers that pack two floats into one long, write chosen bytes of a long as hex
 * characters, and report a bad character in a UUID string.
 */
package kotlin.uuid;

import kotlin.text.HexExtensionsKt;

public abstract class UuidKt {
    public static final long Offset(float x, float y) {
        return ((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 4294967295L);
    }

    /** Writes the bytes of value from startIndex up to endIndex as lowercase hex digits. */
    public static final void formatBytesInto(long value, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        int lastShift = 8 - endIndex;
        // Byte index 0 is the most significant byte, at shift 7; startIndex 0 with endIndex 2
        // writes the bytes at shifts 7 and 6 as four characters.
        for (int shift = 7 - startIndex; shift >= lastShift; shift--) {
            int b = (int) (value >> (shift << 3) & 255);
            // Each table entry packs two ASCII characters, with the first in bits 8 to 15 and the
            // second in the low byte.
            int hexDigits = HexExtensionsKt.BYTE_TO_LOWER_CASE_HEX_DIGITS[b];
            int next = destinationOffset + 1;
            destination[destinationOffset] = (byte) (hexDigits >> 8);
            // Each byte takes two slots, so destination needs 2 times (endIndex minus startIndex)
            // free places starting at destinationOffset.
            destinationOffset += 2;
            destination[next] = (byte) hexDigits;
        }
    }

    public static final void uuidThrowUnexpectedCharacterException(String uuidString, int index, String expected) {
        throw new IllegalArgumentException("Expected " + expected + " at index " + index + ", but was '" + uuidString.charAt(index) + "'");
    }
}
