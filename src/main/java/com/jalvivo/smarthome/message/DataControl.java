/*
 * Gson-mapped control command with six string fields: token, user id, device id, node index,
 * property and value. The fields are protected so that DataControlMode can add a mode while
 * sharing them.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataControl {

    /**
     * The JSON key here is "tk", and the user id below uses "uid"; these differ from the "token"
     * and "userid" keys in the IR and learn messages.
     */
    @SerializedName("tk")
    protected String mToken;

    @SerializedName("uid")
    protected String mUserId;

    @SerializedName("deviceid")
    protected String mDeviceId;

    /**
     * The node index and the value are sent as JSON strings, for example "3" rather than 3.
     */
    @SerializedName("nodeindex")
    protected String mNodeIndex;

    @SerializedName("property")
    protected String mProperty;

    @SerializedName("value")
    protected String mValue;

    /**
     * The constructor is the only way shown to set all six fields at once.
     */
    public DataControl(String mToken, String mUserId, String mDeviceId, String mNodeIndex, String mProperty, String mValue) {
        this.mToken = mToken;
        this.mUserId = mUserId;
        this.mDeviceId = mDeviceId;
        this.mNodeIndex = mNodeIndex;
        this.mProperty = mProperty;
        this.mValue = mValue;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getNodeIndex() {
        return mNodeIndex;
    }

    public void setNodeIndex(String nodeIndex) {
        this.mNodeIndex = nodeIndex;
    }

    public String getProperty() {
        return mProperty;
    }

    public void setProperty(String property) {
        this.mProperty = property;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        return "DataControl{" +
                "mToken='" + mToken + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNodeIndex='" + mNodeIndex + '\'' +
                ", mProperty='" + mProperty + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
