/*
 * Gson model of a physical device read from JSON, holding identity, firmware, ownership, sharing,
 * group, tags, connections and sensors. Beyond plain accessors, it derives answers from that data.
 * getId reconciles two id keys, and isOwner compares the owner's id with the value from Prefs.
 * hasSocket and haveControlConnection scan the connection list against Config.ConnectionType
 * names, and hasSocket caches its first answer in the object.
 */
package com.jalvivo.smarthome.models;

import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Device implements Serializable {

    /**
     * Two keys can carry the id, "id" and "_id"; both are kept so getId can prefer whichever is
     * present.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("_id")
    private String m_Id;

    @SerializedName("name")
    private String mName;

    @SerializedName("uptime")
    private String mUpTime;

    @SerializedName("owned_user")
    private User mUser;

    @SerializedName("serial_number")
    private String mSerialNumber;

    @SerializedName("__v")
    private int mV;

    @SerializedName("signal")
    private int mSignal;

    @SerializedName("fwname")
    private String mFwName;

    @SerializedName("fwversion")
    private String mFwVersion;

    /**
     * Group.toString leaves out its device list, so printing a Device that points at its Group
     * does not recurse back here.
     */
    @SerializedName("group")
    private Group mGroup;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("share_users")
    private List<SharedUser> mSharedUser;

    @SerializedName("tags")
    private List<String> mTags;

    @SerializedName("connections")
    private List<Connection> mConnections;



    @SerializedName("enable")
    private boolean isEnable;

    @SerializedName("type")
    private int mType;

    @SerializedName("status")
    private boolean mStatus;

    @SerializedName("confirm_update")
    private boolean mConfirmUpdate;


    private Boolean hasSocket;

    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    /**
     * JSON "sensors" list for this device, distinct from the Device-typed "sensors" list in
     * DevicesResponse.
     */
    @SerializedName("sensors")
    private List<Sensor> sensors;

    public String getId() {
        // Prefers "_id" over "id": JSON with only "id":"a1" returns "a1", while JSON with
        // "_id":"b2" and "id":"a1" returns "b2".
        if (m_Id != null) return m_Id;
        return mId;
    }

    public void setId(String id) {
        // Writing both fields keeps getId consistent, whichever key the object was parsed from.
        m_Id = id;
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getUpTime() {
        return mUpTime;
    }

    public void setUpTime(String mUpTime) {
        this.mUpTime = mUpTime;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public int getV() {
        return mV;
    }

    public void setV(int mV) {
        this.mV = mV;
    }

    public int getSignal() {
        return mSignal;
    }

    public void setSignal(int mSignal) {
        this.mSignal = mSignal;
    }

    public String getFwName() {
        return mFwName;
    }

    public void setFwName(String mFwName) {
        this.mFwName = mFwName;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String mFwVersion) {
        this.mFwVersion = mFwVersion;
    }

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group mGroup) {
        this.mGroup = mGroup;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public List<SharedUser> getSharedUser() {
        return mSharedUser;
    }

    public void setSharedUser(List<SharedUser> mSharedUser) {
        this.mSharedUser = mSharedUser;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> mTags) {
        this.mTags = mTags;
    }

    public List<Connection> getConnections() {
        return mConnections;
    }

    public void setConnections(List<Connection> mConnections) {
        this.mConnections = mConnections;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        this.mStatus = status;
    }

    public boolean isConfirmUpdate() {
        return mConfirmUpdate;
    }

    public void setConfirmUpdate(boolean confirmUpdate) {
        this.mConfirmUpdate = confirmUpdate;
    }

    public boolean isOwner() {
        // False when the device has no owned_user, when Prefs.getOwnedUser() is null, or when that
        // value does not equal the owner's id.
        return mUser != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(mUser.getId());
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;

    }

    public boolean hasSocket() {
        // Computed once: the first call scans mConnections and stores the answer, and later calls
        // return it without rescanning, even after setConnections.
        if (hasSocket == null) {
            hasSocket = false;
            // A null connection list leaves the cached answer false.
            if (mConnections != null) {
                for (Connection connection : mConnections) {
                    // The constant sits on the left, so a connection with a null type simply does
                    // not match.
                    if (Config.ConnectionType.TYPE_SOCKET.getName().equals(connection.getType())) {
                        hasSocket = true;
                        break;
                    }
                }
            }
        }
        return hasSocket;
    }

    /**
     * Unlike hasSocket, this rescans on every call; it returns true at the first socket, switch or
     * AC switch connection, and false for a null or empty list.
     */
    public boolean haveControlConnection() {
        if (mConnections != null) {
            for (Connection connection : mConnections) {
                String connectionType = connection.getType();
                if (Config.ConnectionType.TYPE_SOCKET.getName().equals(connectionType)
                        || Config.ConnectionType.TYPE_SWITCH.getName().equals(connectionType)
                        || Config.ConnectionType.TYPE_AC_SWITCH.getName().equals(connectionType)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "Device{" +
                 "m_Id='" + m_Id + '\'' +
                 ", mId='" + mId + '\'' +
                 ", mName='" + mName + '\'' +
                 ", mUpTime='" + mUpTime + '\'' +
                 ", mUser=" + mUser +
                 ", mSerialNumber='" + mSerialNumber + '\'' +
                 ", mV=" + mV +
                 ", mSignal=" + mSignal +
                 ", mFwName='" + mFwName + '\'' +
                 ", mFwVersion='" + mFwVersion + '\'' +
                 ", mGroup=" + mGroup +
                 ", mCreatedAt='" + mCreatedAt + '\'' +
                 ", mSharedUser=" + mSharedUser +
                 ", mTags=" + mTags +
                 ", mConnections=" + mConnections +
                 ", isEnable=" + isEnable +
                 ", mType=" + mType +
                 ", mStatus=" + mStatus +
                 ", mConfirmUpdate=" + mConfirmUpdate +
                 '}';
    }
}
