/*
 * Describes one device found on the local network: its name, address, device id, and flags for
 * registered and owner. Equality and hashing use only the device id. A list or set lookup
 * therefore treats two discoveries of the same device as one entry, even when their name or
 * address differ. Serializable, so an entry can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models;

import java.io.Serializable;

/**
 * A device found on the LAN. Two entries are equal when their device ids are.
 */
public class DeviceInfo implements Serializable {

    private String mName;

    private String mAddress;

    private String mDeviceId;

    private boolean mRegistered;

    private boolean mOwner;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Takes the TXT record's device id, or the service name when the record has none.
     */
    public void setDeviceId(String txtDeviceId, String serviceName) {
        // Only null falls back. A TXT id "abc" wins over the service name "hub-1", while a null
        // TXT id makes "hub-1" the id. An empty TXT id still wins.
        this.mDeviceId = txtDeviceId != null ? txtDeviceId : serviceName;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public void setRegistered(boolean mRegistered) {
        this.mRegistered = mRegistered;
    }

    public boolean isOwner() {
        return mOwner;
    }

    public void setOwner(boolean mOwner) {
        this.mOwner = mOwner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        String id = ((DeviceInfo) o).mDeviceId;
        // Two entries whose ids are both null are equal, which matches hashCode giving 0 for a
        // null id.
        return mDeviceId != null ? mDeviceId.equals(id) : id == null;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, so only mDeviceId feeds the hash.
        return mDeviceId != null ? mDeviceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mRegistered=" + mRegistered +
                ", mOwner=" + mOwner +
                '}';
    }
}
