/*
 * Holds the identity of one IR device as Gson maps it from JSON: the "_id", "name" and
 * "serial_number" keys fill the three string fields, and the getters and setters read and replace
 * them directly.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IRDeviceId implements Serializable {
    /**
     * Gson fills this from the JSON key "_id"; a key missing from the JSON leaves the field null.
     */
    @SerializedName("_id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("serial_number")
    private String mSerialnumber;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmSerialnumber() {
        return mSerialnumber;
    }

    public void setmSerialnumber(String mSerialnumber) {
        this.mSerialnumber = mSerialnumber;
    }

    @Override
    public String toString() {
        return "IRDeviceId {" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mSerialnumber='" + mSerialnumber + '\'' +
                '}';
    }
}
