/*
 * Gson parses one node from its JSON: numeric id, name, type code, signal strength and a list of
 * readings. Every field also has a setter, so a node can be changed after parsing and written out
 * with the same keys. Serializable, so a node can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a sensor centre. Type 1 door, 2 PIR, 4 temperature/humidity.
 */
public class Sensor implements Serializable {

    @SerializedName("node_id")
    private int mNodeId;

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private int mType;

    /**
     * Integer rather than int, so a node without "rssi" gives null instead of 0. Unboxing it
     * without a null check throws NullPointerException.
     */
    @SerializedName("rssi")
    private Integer mRssi;

    /**
     * Null when "values" is absent, since this list, unlike VGModelRule's, has no initializer.
     */
    @SerializedName("values")
    private List<SSValue> mSSValues;

    public int getNode_id() {
        return mNodeId;
    }

    public void setNode_id(int nodeId) {
        this.mNodeId = nodeId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public Integer getRssi() {
        return mRssi;
    }

    public void setRssi(Integer mRssi) {
        this.mRssi = mRssi;
    }

    public List<SSValue> getmSSValues() {
        return mSSValues;
    }

    public void setmSSValues(List<SSValue> mSSValues) {
        this.mSSValues = mSSValues;
    }

    @Override
    public String toString() {
        return "Sensor{" +
                "mNodeId=" + mNodeId +
                ", mName='" + mName + '\'' +
                ", mType=" + mType +
                ", mRssi=" + mRssi +
                ", mSSValues=" + mSSValues +
                '}';
    }
}
