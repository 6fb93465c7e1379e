/*
 * Kind record parsed by Gson. Only the numeric type code has a getter, so code that branches on
 * the kind uses getTypeCode; the id and name appear only in toString.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Kind of a supported IR device: type code 2 AC, 1 TV, 0 fan.
 */
public class IRDeviceType implements Serializable {

    @SerializedName("_id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /**
     * A reply without "type_code" reads 0, the same as a fan.
     */
    @SerializedName("type_code")
    private int mTypeCode;

    public int getTypeCode() {
        return mTypeCode;
    }

    @Override
    public String toString() {
        return "IRDeviceType{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mTypeCode=" + mTypeCode +
                '}';
    }
}
