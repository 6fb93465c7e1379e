/*
 * Request-side connection description collected in DeviceAdd lists, carrying a type, a name, an
 * index, an integer value and an optional pair. Its Gson keys are the same as those Connection
 * uses for these fields.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class ConnectionAdd {

    @SerializedName("type")
    private String mType;

    /**
     * This is an int, unlike Connection's float value, so Gson writes it as a whole number such as
     * 1 rather than 1.0.
     */
    @SerializedName("value")
    private int mValue;

    @SerializedName("index")
    private int mIndex;

    @SerializedName("name")
    private String mName;

    /**
     * When this is null, Gson omits the "pair" key entirely, because its default serializer skips
     * null fields.
     */
    @SerializedName("pair")
    private PairConnection mPairConnection;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        this.mValue = mValue;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public PairConnection getPairConnection() {
        return mPairConnection;
    }

    public void setPairConnection(PairConnection mPairConnection) {
        this.mPairConnection = mPairConnection;
    }

    @Override
    public String toString() {
        return "ConnectionAdd{" +
                 "mType='" + mType + '\'' +
                 ", mValue='" + mValue + '\'' +
                 ", mIndex=" + mIndex +
                 ", mName='" + mName + '\'' +
                 ", mPairConnection='" + mPairConnection + '\'' +
                 '}';
    }
}
