/*
 * Gson maps the brand record's "_id" and "name". Only the name has a getter; the id appears only
 * in toString. Serializable, so a brand can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Brand of a supported IR device.
 */
public class IRDeviceBranch implements Serializable {

    @SerializedName("_id")
    private String mId;

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "IRDeviceBranch{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }
}
