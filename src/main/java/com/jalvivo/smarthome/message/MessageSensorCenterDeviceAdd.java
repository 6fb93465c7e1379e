/*
 * Holds a DataAddSensorCenterDevice payload under "data" next to the inherited "type". There is no
 * factory, so the type is set through setType() or comes from parsed JSON.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageSensorCenterDeviceAdd extends Message {
    @SerializedName("data")
    private DataAddSensorCenterDevice dataAddSensorCenterDevice;

    public DataAddSensorCenterDevice getDataAddSensorCenterDevice() {
        return dataAddSensorCenterDevice;
    }

    public void setDataAddSensorCenterDevice(DataAddSensorCenterDevice dataAddSensorCenterDevice) {
        this.dataAddSensorCenterDevice = dataAddSensorCenterDevice;
    }

    @Override
    public String toString() {
        return "MessageSensorCenterDevice{" +
                super.toString() +
                "mDataConnectionDevice=" + dataAddSensorCenterDevice +
                '}';
    }
}
