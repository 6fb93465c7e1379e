/*
 * Server reply for one account profile: BaseResponse keeps the status fields, and Gson parses the
 * "user" object into a User.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse extends BaseResponse {

    @SerializedName("user")
    private User mUser;

    /**
     * Null when "user" is absent.
     */
    public User getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        return "ProfileResponse{" +
                super.toString() +
                ", mUser=" + mUser +
                '}';
    }
}
