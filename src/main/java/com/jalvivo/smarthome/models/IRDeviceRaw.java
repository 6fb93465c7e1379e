/*
 * Unlike the other IR models, it has setters as well as Gson names. A learned code can therefore
 * be built in the app and written out with the same JSON keys it is read with. toString leaves out
 * mValue, so printing an entry never includes the code string itself. Serializable, so an entry
 * can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One learned IR code of a remote: its key, display name and raw value.
 */
public class IRDeviceRaw implements Serializable {

    @SerializedName("_id")
    private String mId;

    @SerializedName("key")
    private String mKey;

    @SerializedName("name")
    private String mName;

    @SerializedName("value")
    private String mValue;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return "IRDeviceRaw{" +
                "mId='" + mId + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }
}
