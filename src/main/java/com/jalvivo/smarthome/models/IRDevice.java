/*
 * Gson model of an IR device holding a name, a type code, an owner, support flags and details, an
 * icon, settings, a linked device id object and a list of raw entries looked up by key. containRaw
 * is the only logic, a case-insensitive search over raws that returns the first match. Because the
 * class is Serializable, an instance can be passed whole along with its nested support, setting,
 * id and raw objects.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IRDevice implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Integer code read from "device_type"; a missing key leaves it at 0, and this class attaches
     * no meaning to the values.
     */
    @SerializedName("device_type")
    private int deviceType;

    @SerializedName("owner")
    private String owner;

    /**
     * Primitive flag that is false when "supported" is missing; the richer details sit in
     * deviceSupport.
     */
    @SerializedName("supported")
    private boolean supported;

    @SerializedName("device_support")
    private IRDeviceSupport deviceSupport;

    @SerializedName("icon")
    private String icon;

    @SerializedName("setting")
    private IRDeviceSetting setting;

    /**
     * The JSON "device_id" is an object mapped to IRDeviceId, not a plain string like mId.
     */
    @SerializedName("device_id")
    private IRDeviceId mDeviceId;

    @SerializedName("raws")
    private List<IRDeviceRaw> raws;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public IRDeviceSupport getDeviceSupport() {
        return deviceSupport;
    }

    public void setDeviceSupport(IRDeviceSupport deviceSupport) {
        this.deviceSupport = deviceSupport;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IRDeviceSetting getSetting() {
        return setting;
    }

    public void setSetting(IRDeviceSetting setting) {
        this.setting = setting;
    }

    /**
     * These accessors keep the m prefix in their names: getmDeviceId and setmDeviceId.
     */
    public IRDeviceId getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(IRDeviceId mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public List<IRDeviceRaw> getRaws() {
        return raws;
    }

    public void setRaws(List<IRDeviceRaw> raws) {
        this.raws = raws;
    }

    /**
     * Returns the first raw whose key equals the argument ignoring case, so "Power" matches a raw
     * keyed "POWER"; returns null when raws or key is null, or when nothing matches.
     */
    public IRDeviceRaw containRaw(String key) {
        if (raws != null && key != null) {
            for (IRDeviceRaw r : raws) {
                // The order of raws decides the result when two entries have keys that differ only
                // in case.
                if (r.getKey().equalsIgnoreCase(key)) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "IRDevice {" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mUpTime='" + updatedAt + '\'' +
                ", mCreated=" + createdAt +
                ", deviceType=" + deviceType +
                ", setting=" + setting +
                ", support=" + supported +
                ", device_support=" + deviceSupport +
                ", raws=" + raws +
                ", icon=" + icon +
                ", mDeviceId=" + mDeviceId +
                '}';
    }
}
