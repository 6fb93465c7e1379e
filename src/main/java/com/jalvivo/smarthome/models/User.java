/*
 * Gson reads an account that may name its id either way; both are stored, and getId resolves them.
 * Name, email and avatar are returned as received, and toString prints the resolved id.
 * Serializable, so a User can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An account. The id may arrive as "_id" or "id"; getId() and get_mId() prefer "_id".
 */
public class User implements Serializable {

    @SerializedName("_id")
    private String m_Id;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("avatar")
    private String mAvatar;

    public String getId() {
        // {"_id":"a1","id":"b2"} gives "a1", {"id":"b2"} gives "b2", and with neither key the
        // result is null.
        return m_Id != null ? m_Id : mId;
    }

    public String get_mId() {
        return getId();
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String toString() {
        return "User{" +
                "mId='" + getId() + '\'' +
                ", mName='" + mName + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                '}';
    }
}
