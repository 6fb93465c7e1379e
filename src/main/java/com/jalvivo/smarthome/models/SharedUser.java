/*
 * Records one share entry read from JSON: the nested User, an integer role, the entry's own id and
 * the time it was shared.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SharedUser implements Serializable {
    @SerializedName("user")
    private User mUser;

    /**
     * Unlike ShareInfo's nullable role, this is a primitive int, so a missing "role" key reads as
     * 0.
     */
    @SerializedName("role")
    private int mRole;

    @SerializedName("_id")
    private String mId;

    /**
     * Kept as the raw "shared_at" string; no date parsing happens here.
     */
    @SerializedName("shared_at")
    private String mSharedAt;

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int mRole) {
        this.mRole = mRole;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getSharedAt() {
        return mSharedAt;
    }

    public void setSharedAt(String mSharedAt) {
        this.mSharedAt = mSharedAt;
    }

    @Override
    public String toString() {
        return "SharedUser{" +
                "mUser=" + mUser +
                ", mRole=" + mRole +
                ", mId='" + mId + '\'' +
                ", mSharedAt='" + mSharedAt + '\'' +
                '}';
    }
}
