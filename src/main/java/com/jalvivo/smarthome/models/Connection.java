/*
 * Gson-mapped model of one connection on a device, holding its index, id, name, type string and
 * readings as power, value and subvalue, plus mode fields and an optional pair object. Device
 * keeps a list of these and compares getType against Config.ConnectionType names to decide whether
 * it has a socket or a control connection. Because the class is Serializable, instances travel
 * with their Device through Java serialization.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Connection implements Serializable {

    /**
     * Numeric keys missing from the JSON leave these primitives at 0, or 0.0f for the floats,
     * rather than null.
     */
    @SerializedName("index")
    private int mIndex;

    @SerializedName("_id")
    private String mId;

    @SerializedName("power")
    private int mPower;

    /**
     * Read as a float so fractional readings survive; ConnectionAdd sends the same key as an int.
     */
    @SerializedName("value")
    private float mValue;

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private String mType;

    @SerializedName("subvalue")
    private float mSubValue;

    @SerializedName("pair")
    private PairConnection mPairConnection;

    @SerializedName("mode")
    private int mMode;

    /**
     * Kept as raw text; nothing in this class parses the mode value.
     */
    @SerializedName("mode_value")
    private String mModeValue;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public int getPower() {
        return mPower;
    }

    public void setPower(int mPower) {
        this.mPower = mPower;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float mValue) {
        this.mValue = mValue;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public float getSubValue() {
        return mSubValue;
    }

    public void setSubValue(float mSubValue) {
        this.mSubValue = mSubValue;
    }

    public PairConnection getPairConnection() {
        return mPairConnection;
    }

    public void setPairConnection(PairConnection mPairConnection) {
        this.mPairConnection = mPairConnection;
    }

    /**
     * True only when Gson found a non-null "pair" object; a missing key and "pair": null both give
     * false.
     */
    public boolean isPair() {
        return mPairConnection != null;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public String getModeValue() {
        return mModeValue;
    }

    public void setModeValue(String mModeValue) {
        this.mModeValue = mModeValue;
    }

    @Override
    public String toString() {
        return "Connection{" +
                 "mIndex=" + mIndex +
                 ", mId='" + mId + '\'' +
                 ", mPower=" + mPower +
                 ", mValue=" + mValue +
                 ", mName='" + mName + '\'' +
                 ", mType='" + mType + '\'' +
                 ", mPairConnection='" + mPairConnection + '\'' +
                 '}';
    }
}
