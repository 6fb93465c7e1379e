/*
 * Gson fills the code and message from the response JSON; isSuccess compares the numeric code with
 * Message.CODE_SUCCESS, and getMessage returns the server's text as received.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of "vg:control:response". Success is code Message.CODE_SUCCESS.
 */
public class DataControlResponse {

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    /**
     * A reply without "code" leaves mCode at 0, and that 0 is what gets compared.
     */
    public boolean isSuccess() {
        return mCode == Message.CODE_SUCCESS;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "DataControlResponse{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
