/*
 * Gson model of a device group with an id, name, description, owner id, version and creation time,
 * plus a list of member devices. Device points back to its Group, so the two classes form a
 * two-way link that toString has to respect.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {

    @SerializedName("_id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDesc;

    /**
     * The owner is kept as a plain id string under "user_owned", not as a User object.
     */
    @SerializedName("user_owned")
    private String mUserOwned;

    @SerializedName("__v")
    private int mV;

    @SerializedName("created_at")
    private String mCreatedAt;

    private List<Device> mDevices = new ArrayList<>();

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

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getUserOwned() {
        return mUserOwned;
    }

    public void setUserOwned(String mUserOwned) {
        this.mUserOwned = mUserOwned;
    }

    public int getV() {
        return mV;
    }

    public void setV(int mV) {
        this.mV = mV;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public void setDevices(List<Device> mDevices) {
        this.mDevices = mDevices;
    }

    @Override
    public String toString() {
        // mDevices is left out, which keeps printing from looping through Device.toString, since
        // that method prints its group.
        return "Group{" +
                 "mId='" + mId + '\'' +
                 ", mName='" + mName + '\'' +
                 ", mDesc='" + mDesc + '\'' +
                 ", mUserOwned='" + mUserOwned + '\'' +
                 ", mV=" + mV +
                 ", mCreatedAt='" + mCreatedAt + '\'' +
                 '}';
    }
}
