/*
 * Describes one supported IR device model as Gson reads it from JSON: its id, name, device code,
 * timestamps, metadata list, parameter set, branch, device type, icon and a supported flag. The
 * nested param holds the IRDeviceParamKey list that IRModelParamValue steps through. Most fields
 * have a plain getter and setter; createdAt has neither and is only shown by toString.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IRDeviceSupport implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    /**
     * Reads the JSON key "device_code" and is exposed through getDeviceCode and setDeviceCode.
     */
    @SerializedName("device_code")
    private String device_code;
    /**
     * Both timestamps are kept as the raw JSON strings, with no parsing into dates.
     */
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("metadatas")
    private List<IRDeviceMetadata> metadatas;

    @SerializedName("param")
    private IRDeviceParam param;

    @SerializedName("branch")
    private IRDeviceBranch branch;

    @SerializedName("device_type")
    private IRDeviceType deviceType;

    @SerializedName("icon")
    private String icon;

    /**
     * Primitive, so it reads false when the JSON has no "supported" key.
     */
    @SerializedName("supported")
    private boolean supported;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Returns the "updated_at" string; setUpTime below writes the same field.
     */
    public String getUpTime() {
        return updatedAt;
    }

    public void setUpTime(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public IRDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(IRDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public IRDeviceBranch getBranch() {
        return branch;
    }

    public void setBranch(IRDeviceBranch branch) {
        this.branch = branch;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IRDeviceParam getParam() {
        return param;
    }

    public void setParam(IRDeviceParam param) {
        this.param = param;
    }

    public List<IRDeviceMetadata> getMetadatas() {
        return metadatas;
    }

    public void setMetadatas(List<IRDeviceMetadata> metadatas) {
        this.metadatas = metadatas;
    }

    public String getDeviceCode() {
        return device_code;
    }

    public void setDeviceCode(String device_code) {
        this.device_code = device_code;
    }

    /**
     * Prints every field except device_code, icon and supported; createdAt and the nested objects
     * are printed without quotes.
     */
    @Override
    public String toString() {
        return "IRDevice {" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mUpTime='" + updatedAt + '\'' +
                ", mCreated=" + createdAt +
                ", metadatas=" + metadatas +
                ", param=" + param +
                ", branch=" + branch +
                ", deviceType=" + deviceType +
                '}';
    }
}
