/*
 * Reply to a registration: besides the BaseResponse status fields, it carries the "access_token"
 * string, which getAccessToken returns as received.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends BaseResponse {

    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Null when the reply has no "access_token".
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "RegisterResponse{" +
                super.toString() +
                ", mAccessToken='" + mAccessToken + '\'' +
                '}';
    }
}
