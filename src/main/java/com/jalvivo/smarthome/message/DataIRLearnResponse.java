package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of "ir:response:learn": a learn step code (see VGIRCode), the request it belongs to
 * and, once learned, the hub's device id and the raw code.
 */
public class DataIRLearnResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("request_id")
    private String request_id;

    @SerializedName("device_id")
    private String device_id;

    @SerializedName("raw")
    private String raw;

    public String getCode() {
        return code;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return "DataIRLearnResponse{" +
                "code='" + code + '\'' +
                ", request_id='" + request_id + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
