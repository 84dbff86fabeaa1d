/*
 * Checked exception whose code string doubles as the message returned by getMessage().
 */
package com.sytetro.lite.data;

public final class RecurrenceValidationException extends Exception {
    public final String code;

    public RecurrenceValidationException(String code) {
        super(code);
        this.code = code;
    }
}
