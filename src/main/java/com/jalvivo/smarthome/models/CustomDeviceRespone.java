/*
 * Gson model of a custom device as read from JSON: its identity and timestamps, a name, the owning
 * User, a status flag and a list of CustomConnection entries, each pointing at a node of a real
 * Device. Timestamps are kept as the raw strings from the JSON. The object is Serializable, so it
 * can be passed along together with its nested user and connections.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomDeviceRespone implements Serializable {

    @SerializedName("_id")
    private String _mId;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("name")
    private String mName;

    @SerializedName("owned_user")
    private User mOwnedUser;

    /**
     * Typed as String, although Device maps the same "__v" key to int; Gson's string adapter
     * accepts a JSON number and keeps its text, so 0 arrives as "0".
     */
    @SerializedName("__v")
    private String mV;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("connections")
    private List<CustomConnection> mCustomConnections;

    @SerializedName("status")
    private boolean mStatus;


    public String get_mId() {
        return _mId;
    }

    public void set_mId(String _mId) {
        this._mId = _mId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    public String getName() {
        return mName;
    }

    /**
     * The setter is spelled setnName, but it writes the same mName field that getName returns.
     */
    public void setnName(String mName) {
        this.mName = mName;
    }

    public User getOwnedUser() {
        return mOwnedUser;
    }

    public void setOwnedUser(User ownedUser) {
        this.mOwnedUser = ownedUser;
    }

    public String getV() {
        return mV;
    }

    public void setV(String mV) {
        this.mV = mV;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public List<CustomConnection> getCustomConnections() {
        return mCustomConnections;
    }

    public void setCustomConnections(List<CustomConnection> connections) {
        this.mCustomConnections = connections;
    }

    /**
     * False when "status" is absent, since Gson leaves the primitive at its default.
     */
    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        return "CustomDeviceRespone{" +
                "_mId='" + _mId + '\'' +
                ", mUpdatedAt='" + mUpdatedAt + '\'' +
                ", nName='" + mName + '\'' +
                ", mOwnedUser=" + mOwnedUser +
                ", mV='" + mV + '\'' +
                ", mCreatedAt='" + mCreatedAt + '\'' +
                ", mCustomConnections=" + mCustomConnections +
                ", mStatus=" + mStatus +
                '}';
    }
}
