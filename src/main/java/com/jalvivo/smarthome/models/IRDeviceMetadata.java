/*
 * Carries one key/value string pair read from JSON by Gson; it has no accessors, so its contents
 * are only visible through toString.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IRDeviceMetadata implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    @Override
    public String toString() {
        return "IRDeviceMetadata {" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
