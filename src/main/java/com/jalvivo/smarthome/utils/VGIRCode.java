/*
 * Result codes of an IR operation, each tied to a fixed integer. Codes are parsed from their
 * numeric text and turned into user-facing messages. Declaration order differs from the numeric
 * values, so values must be read through getValue, not ordinal().
 */
package com.jalvivo.smarthome.utils;

import android.content.Context;

import com.jalvivo.smarthome.R;

public enum VGIRCode {
    error(0),
    sent(2),
    success_code(1),
    raw(5),
    timeout(4),
    success(3),
    busy(6);

    private VGIRCode(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    /**
     * The raw and sent codes yield empty text, and success and success_code share one message.
     */
    public String getMessage(Context context) {
        switch (this) {
            case raw:
                return "";
            case busy:
                return context.getString(R.string.ir_raw_add_title_error_busy);
            case error:
                return context.getString(R.string.msg_error);
            case sent:
                return "";
            case success:
                return context.getString(R.string.msg_success);
            case timeout:
                return context.getString(R.string.ir_raw_add_title_error_timeout);
            case success_code:
                return context.getString(R.string.msg_success);
        }

        return "";
    }

    /**
     * Maps numeric text to its code. Non-numeric text, null, 0 or any unknown number all give
     * error.
     */
    public static VGIRCode initFrom(String code) {
        try {
            int value = Integer.parseInt(code);
            if (value == success_code.value) {
                return success_code;
            } else if (value == sent.value) {
                return sent;
            } else if (value == success.value) {
                return success;
            } else if (value == timeout.value) {
                return timeout;
            } else if (value == raw.value) {
                return raw;
            } else if (value == busy.value) {
                return busy;
            }
        } catch (NumberFormatException e) {
            return error;
        }
        return error;
    }
}
