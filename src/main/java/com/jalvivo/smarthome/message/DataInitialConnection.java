/*
 * Gson-mapped message carrying only a user id under the "user_id" key.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataInitialConnection {

    @SerializedName("user_id")
    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public String toString() {
        return "DataInitialConnection{" +
                "mUserId='" + mUserId + '\'' +
                '}';
    }

}
