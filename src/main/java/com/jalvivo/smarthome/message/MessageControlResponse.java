/*
 * Holds a control response: the inherited "type" plus a DataControlResponse under "data". It only
 * stores and prints them, and toString() includes the type through the parent's text.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageControlResponse extends Message {
    @SerializedName("data")
    private DataControlResponse mResponse;

    public DataControlResponse getResponse() { return mResponse; }

    public void setResponse(DataControlResponse response) {
        this.mResponse = response;
    }

    @Override
    public String toString() {
        return "MessageControlResponse{" +
                        super.toString() +
                ", mResponse=" + mResponse +
                '}';
    }
}
