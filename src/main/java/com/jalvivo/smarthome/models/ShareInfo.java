/*
 * Groups a user, a role number and a device with no JSON mapping; each field is set through its
 * own setter.
 */
package com.jalvivo.smarthome.models;

public class ShareInfo {
    private User mUser;
    /**
     * Held as Integer, so it stays null until setRole is called; setRole takes an int, so it can't
     * set it back to null.
     */
    private Integer mRole;
    private Device mDevice;

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public Integer getRole() {
        return mRole;
    }

    public void setRole(int mRole) {
        this.mRole = mRole;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "mUser=" + mUser +
                ", mRole=" + mRole +
                ", mDevice=" + mDevice +
                '}';
    }
}
