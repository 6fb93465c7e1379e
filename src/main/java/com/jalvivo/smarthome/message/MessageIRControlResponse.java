/*
 * Holds an IR control response: the inherited "type" and a DataIRControlResponse under "data".
 * There is no factory, and toString() includes the parent's text with the type.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageIRControlResponse extends Message {
    @SerializedName("data")
    private DataIRControlResponse mResponse;

    public DataIRControlResponse getResponse() { return mResponse; }

    public void setResponse(DataIRControlResponse response) {
        this.mResponse = response;
    }

    @Override
    public String toString() {
        return "MessageIRControlResponse{" +
                        super.toString() +
                ", mResponse=" + mResponse +
                '}';
    }
}
