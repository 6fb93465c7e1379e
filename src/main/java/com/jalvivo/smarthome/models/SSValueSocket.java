/*
 * Same type/value shape as SSValue but with the value held as an int, so it reads and writes whole
 * numbers with no rounding step.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class SSValueSocket {
    @SerializedName("type")
    private String mType;

    @SerializedName("value")
    private int mValue;

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    public SSValueSocket() {
    }

    public SSValueSocket(String mType, int mValue) {
        this.mType = mType;
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        // Printed with the same "SSValue" label and layout as SSValue.
        return "SSValue{" +
                "mType='" + mType + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
