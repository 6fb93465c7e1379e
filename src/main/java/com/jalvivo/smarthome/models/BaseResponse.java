/*
 * Base of the typed server replies: Gson maps the four common keys here, and subclasses such as
 * AccountsResponse add their own payload and put this toString inside theirs.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every server reply carries. A missing "token_expired" reads false.
 */
public class BaseResponse {

    /**
     * An absent "success" also reads false, so a reply without it counts as failed.
     */
    @SerializedName("success")
    private boolean mSuccess;

    /**
     * Reads 0 when the reply has no "code".
     */
    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("token_expired")
    private boolean mTokenExpired;

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isTokenExpired() {
        return mTokenExpired;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "mSuccess=" + mSuccess +
                ", mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mTokenExpired=" + mTokenExpired +
                '}';
    }
}
