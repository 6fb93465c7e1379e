/*
 * Describes one adjustable key of an IR device as read from JSON: its id, title and key, a grid
 * position given by column and row index, a special flag, and the list of values it can take.
 * IRModelParamValue walks that value list to step through settings.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IRDeviceParamKey implements Serializable {
    @SerializedName("_id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("key")
    private String mKey;
    /**
     * Column and row positions come from "column_idx" and "row_idx"; as primitives they default to
     * 0 when the JSON omits them.
     */
    @SerializedName("column_idx")
    private int mColumnIdx;
    @SerializedName("row_idx")
    private int mRowIdx;
    @SerializedName("special")
    private boolean mSpecial;

    /**
     * IRModelParamValue takes the first element of this list as its starting value and cycles
     * through the rest in order, wrapping at both ends.
     */
    @SerializedName("values")
    private List<IRDeviceParamKeyValue> values;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public int getColumnIdx() {
        return mColumnIdx;
    }

    public void setColumnIdx(int mColumnIdx) {
        this.mColumnIdx = mColumnIdx;
    }

    public int getRowIdx() {
        return mRowIdx;
    }

    public void setRowIdx(int mRowIdx) {
        this.mRowIdx = mRowIdx;
    }

    public boolean isSpecial() {
        return mSpecial;
    }

    public void setSpecial(boolean mSpecial) {
        this.mSpecial = mSpecial;
    }

    public List<IRDeviceParamKeyValue> getValues() {
        return values;
    }

    public void setValues(List<IRDeviceParamKeyValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "IRDeviceType {" +
                "mId='" + mId + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mvalues='" + values + '\'' +
                '}';
    }
}
