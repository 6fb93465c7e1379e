package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds a typed reading from JSON, a type string and a numeric value. The value is stored as a
 * float so fractional JSON numbers parse, but the accessors and constructor only read and write it
 * as an int.
 */
public class SSValue implements Serializable {
    @SerializedName("type")
    private String mType;

    @SerializedName("value")
    private float mValue;

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public int getmValue() {
       // Rounds to the nearest whole number, e.g. 21.5 gives 22 and 21.4 gives 21.
       return Math.round(mValue);
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    public SSValue() {
    }

    public SSValue(String mType, int mValue) {
        this.mType = mType;
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return "SSValue{" +
                "mType='" + mType + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
