/*
 * Payload of a ping message, holding a single "timestamp" field.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PingPong {
    @SerializedName("timestamp")
    protected long time;

    /**
     * Stamps the current time, in epoch milliseconds, when the object is constructed.
     */
    public PingPong() {
        this.time = new Date().getTime();
    }

    @Override
    public String toString() {
        return "PingPong{" +
                "time='" + time + '\'' +
                '}';
    }
}
