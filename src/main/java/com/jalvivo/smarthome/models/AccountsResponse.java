/*
 * Server reply listing accounts: BaseResponse holds the status fields, and Gson fills the "users"
 * array into a list of User.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountsResponse extends BaseResponse {

    @SerializedName("users")
    private List<User> mUsers;

    /**
     * Null when the reply has no "users" key.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    @Override
    public String toString() {
        return "AccountsResponse{" +
                super.toString() +
                ", mUsers=" + mUsers +
                '}';
    }
}
