/*
 * Pairs a Device with an index into its connections and turns that index into the selected
 * Connection only when it is asked for. Being Serializable, it can be passed whole wherever Java
 * serialization is used, as long as the Device it holds can be serialized too.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;

import java.io.Serializable;

public class DeviceTimeInfo implements Serializable {

    private Device mDevice;
    private int mIndexSelected;

    public int getIndexSelected() {
        return mIndexSelected;
    }

    public void setIndexSelected(int indexSelected) {
        mIndexSelected = indexSelected;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public DeviceTimeInfo(Device device, int indexSelected) {
        mDevice = device;
        mIndexSelected = indexSelected;
    }

    /**
     * Reads the element at mIndexSelected on each call, with no range check, and casts it to
     * Connection. A null mDevice gives a NullPointerException, and an element of another type
     * gives a ClassCastException.
     */
    public Connection getConnectionSelected() {
        return (Connection) mDevice.getConnections().get(mIndexSelected);
    }

    @Override
    public String toString() {
        return "DeviceTimeInfo{" +
                "mDevice=" + mDevice +
                ", mIndexSelected=" + mIndexSelected +
                '}';
    }
}
