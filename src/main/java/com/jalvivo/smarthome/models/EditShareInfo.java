/*
 * Plain holder bundling a device id, the SharedUser it concerns and an integer role; it has no
 * Gson annotations and is not Serializable.
 */
package com.jalvivo.smarthome.models;

public class EditShareInfo {

    private String mDeviceId;

    private SharedUser mSharedUser;

    /**
     * Stays 0 until setRole is called.
     */
    private int mRole;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public SharedUser getSharedUser() {
        return mSharedUser;
    }

    public void setSharedUser(SharedUser mSharedUser) {
        this.mSharedUser = mSharedUser;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int mRole) {
        this.mRole = mRole;
    }

    @Override
    public String toString() {
        return "EditShareInfo{" +
                 "mDeviceId='" + mDeviceId + '\'' +
                 ", mSharedUser=" + mSharedUser +
                 ", mRole=" + mRole +
                 '}';
    }
}
