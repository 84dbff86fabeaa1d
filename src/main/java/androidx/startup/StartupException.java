/*
 * A runtime exception that records an int kind chosen by its constructor, with kind 4 returning
 * from fillInStackTrace without calling the superclass. Static helpers build a message showing
 * part of a string with a bracketed span and wrap it in a kind-4 exception.
 */
package androidx.startup;

import android.os.Parcel;

public class StartupException extends RuntimeException {
    // Identifies which variant this exception stands for; kind 4 skips capturing the stack trace.
    public final int kind;

    public StartupException(int kind) {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
        this.kind = kind;
    }

    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        switch (this.kind) {
            case 4:
                synchronized (this) {
                }
                return this;
            default:
                return super.fillInStackTrace();
        }
    }

    public StartupException(String message, Parcel parcel) {
        // The parcel's current read position and total data size go into the message, and the kind
        // is fixed at 2.
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        this.kind = 2;
    }

    public StartupException(boolean incomplete) {
        super();
        this.kind = 7;
    }

    public StartupException(String string, Throwable cause) {
        super(string, cause);
        this.kind = 10;
    }

    public StartupException(Throwable share, int kind) {
        super(share);
        this.kind = kind;
    }

    public StartupException(String string, int kind) {
        super(string);
        this.kind = kind;
    }
    
    public StartupException(int kind, boolean flag) {
        super();
        this.kind = kind;
    }

    /**
     * Brackets exactly the one character at index i of expected.
     */
    public static StartupException atPosition(String protobufName, int i, String expected) {
        return new StartupException(msg(i, i + 1, protobufName, expected), 4);
    }

    /**
     * A negative end means the span runs to the string's end; start and end must otherwise lie
     * within thatString or substring throws. For example, start 10, end 11 on "abcdefghijklmnop"
     * gives thizString + ": ...fghij[k]lmnop".
     */
    public static String msg(int start, int end, String thizString, String thatString) {
        StringBuilder builder = new StringBuilder(thizString);
        String substring;
        String substring2;
        if (end < 0) {
            end = thatString.length();
        }
        builder.append(": ");
        // More than 8 characters of context on either side are cut to the 5 nearest the span, with
        // "..." marking the cut.
        if (start > 8) {
            builder.append("...");
            substring = thatString.substring(start - 5, start);
        } else {
            substring = thatString.substring(0, start);
        }
        builder.append(substring);
        builder.append('[');
        builder.append(thatString.substring(start, end));
        builder.append(']');
        if (thatString.length() - end > 8) {
            substring2 = thatString.substring(end, end + 5);
            builder.append(substring2);
            builder.append("...");
        } else {
            substring2 = thatString.substring(end, thatString.length());
            builder.append(substring2);
        }
        return builder.toString();
    }

    /**
     * Brackets the characters from limit up to, but not including, pos.
     */
    public static StartupException withBounds(int limit, int pos, String protobufName, String message) {
        return new StartupException(msg(limit, pos, protobufName, message), 4);
    }
}
