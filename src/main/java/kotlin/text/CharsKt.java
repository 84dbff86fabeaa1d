/*
 * Character helpers for case-insensitive comparison, whitespace tests and radix validation, plus
 * one helper that packs a drag event's position into a single long.
 */
package kotlin.text;

import android.view.DragEvent;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.ui.draw.DrawResult;

import kotlin.ranges.IntRange;

public abstract class CharsKt {

    public static final boolean equals(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCase1 = Character.toUpperCase(c1);
        char upperCase2 = Character.toUpperCase(c2);
        // Compares the upper-case forms first, then the lower-case forms of those, so letters
        // whose upper-case forms differ but whose lower-case forms match still count as equal.
        return upperCase1 == upperCase2 || Character.toLowerCase(upperCase1) == Character.toLowerCase(upperCase2);
    }

    public static boolean isWhitespace(char c) {
        // Accepts both Java whitespace and Unicode space characters, so a no-break space counts
        // even though Character.isWhitespace rejects it.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static void checkRadix(int radix) {
        // Valid radixes are 2 through 36 inclusive, so 36 passes and 37 throws with the range
        // 2..36 in the message.
        if (2 <= radix && radix < 37) {
            return;
        }
        throw new IllegalArgumentException(Scale$$ExternalSyntheticOutline0.m_4("radix ", radix, " was not in valid range ").append(new IntRange(2, 36, 1)).toString());
    }

    /** Packs the drag event's x and y into a single offset value. */
    public static final long getPositionInRoot(DrawResult result) {
        // Assumes result.block holds a DragEvent; any other type makes the cast throw
        // ClassCastException.
        DragEvent event = (DragEvent) result.block;
        float x = event.getX();
        float y = event.getY();
        // x fills the high 32 bits and y the low 32; the mask stops a negative y's sign extension
        // from overwriting x.
        return (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
    }
}
