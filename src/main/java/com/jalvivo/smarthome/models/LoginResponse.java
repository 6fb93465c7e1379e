/*
 * Carries a login reply read by Gson from JSON: the access token, the user id and the isShortInfo
 * flag, on top of the fields inherited from BaseResponse.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Primitive, so an absent "isShortInfo" key reads as false, the same as an explicit false.
     */
    @SerializedName("isShortInfo")
    private boolean isShortInfo;

    @SerializedName("user_id")
    private String mUserId;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public boolean isShortInfo() {
        return isShortInfo;
    }

    public void setShortInfo(boolean shortInfo) {
        isShortInfo = shortInfo;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public String toString() {
        // Starts with super.toString, so the inherited fields print before the token, the flag and
        // the user id.
        return "LoginResponse{" +
                super.toString() +
                ", mAccessToken='" + mAccessToken + '\'' +
                ", isShortInfo=" + isShortInfo +
                ", mUserId=" + mUserId +
                '}';
    }
}
