/*
 * Holds an IR learn response: the inherited "type" plus a DataIRLearnResponse under the "data"
 * key, with plain accessors and a toString() that embeds the parent's text.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageIRLearnResponse extends Message {

    @SerializedName("data")
    private DataIRLearnResponse mResponse;

    public DataIRLearnResponse getResponse() {
        return mResponse;
    }

    public void setResponse(DataIRLearnResponse dataIRLearnResponse) {
        this.mResponse = dataIRLearnResponse;
    }

    @Override
    public String toString() {
        return "DataIRLearnResponse{" +
                super.toString() +
                ", mResponse=" + mResponse +
                '}';
    }
}
