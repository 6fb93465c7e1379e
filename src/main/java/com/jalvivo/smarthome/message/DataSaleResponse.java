/*
 * Gson-mapped response holding a boolean read from the "starting" key and five strings: client,
 * name, from, to and description.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataSaleResponse {

    /**
     * The JSON key "starting" fills mSale; if the key is absent the value stays false.
     */
    @SerializedName("starting")
    private boolean mSale;

    @SerializedName("client")
    private String mClient;

    @SerializedName("name")
    private String mName;

    @SerializedName("from")
    private String mFrom;

    @SerializedName("to")
    private String mTo;

    @SerializedName("description")
    private String mDescription;

    public boolean ismSale() {
        return mSale;
    }

    public void setmSale(boolean mSale) {
        this.mSale = mSale;
    }

    public String getmClient() {
        return mClient;
    }

    public void setmClient(String mClient) {
        this.mClient = mClient;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getmTo() {
        return mTo;
    }

    public void setmTo(String mTo) {
        this.mTo = mTo;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Prints only mSale and the description, shown as mMessage, under the label
     * DataIRControlResponse; the other four fields are left out.
     */
    @Override
    public String toString() {
        return "DataIRControlResponse{" +
                "mSale=" + mSale +
                ", mMessage='" + mDescription + '\'' +
                '}';
    }
}
