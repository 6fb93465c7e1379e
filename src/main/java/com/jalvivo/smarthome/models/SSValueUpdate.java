/*
 * Pairs an integer id with an integer type, read from the "id" and "type" JSON keys.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class SSValueUpdate {
    @SerializedName("id")
    private int mid;

    /**
     * Both fields are primitive ints, so missing keys read as 0.
     */
    @SerializedName("type")
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getid() {
        return mid;
    }

    public void setid(int mid) {
        this.mid = mid;
    }

    @Override
    public String toString() {
        return "SSValue{" +
                "mType='" + mid + '\'' +
                ", mValue=" + mType +
                '}';
    }
}
