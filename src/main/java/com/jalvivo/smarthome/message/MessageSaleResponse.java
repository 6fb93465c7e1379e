/*
 * Holds a sale response: the inherited "type" plus a DataSaleResponse under "data", with plain
 * accessors and a toString() that embeds the parent's text.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageSaleResponse extends Message {
    @SerializedName("data")
    private DataSaleResponse mResponse;

    public DataSaleResponse getResponse() {
        return mResponse;
    }

    public void setResponse(DataSaleResponse mResponse) {
        this.mResponse = mResponse;
    }

    @Override
    public String toString() {
        return "DataSaleResponse{" +
                        super.toString() +
                ", mResponse=" + mResponse +
                '}';
    }
}
