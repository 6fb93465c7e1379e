/*
 * Read-only entry that Gson parses from a param key's value list. Callers use getVtype to choose
 * between reading getValue and reading the getMin to getMax range. getTitle is the label to show.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One value entry of a param key: vtype 1 is a single value, vtype 2 a range min..max.
 */
public class IRDeviceParamKeyValue implements Serializable {

    /**
     * Reads 0 when the key is absent, which is neither a single value nor a range.
     */
    @SerializedName("vtype")
    private int mVtype;

    @SerializedName("value")
    private String mValue;

    /**
     * For a range entry, e.g. min 16 and max 30. Both read 0 on a single-value entry that lacks
     * these keys.
     */
    @SerializedName("min")
    private int mMin;

    @SerializedName("max")
    private int mMax;

    @SerializedName("title")
    private String mTitle;

    public int getVtype() {
        return mVtype;
    }

    public String getValue() {
        return mValue;
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "IRDeviceParamKeyValue{" +
                "mVtype=" + mVtype +
                ", mValue='" + mValue + '\'' +
                ", mMin=" + mMin +
                ", mMax=" + mMax +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
