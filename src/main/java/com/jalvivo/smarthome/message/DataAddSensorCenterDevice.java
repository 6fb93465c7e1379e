/*
 * Gson-mapped message holding a serial number, a device id, a property name and a list of
 * SSValueUpdate values. Each field's JSON key comes from its SerializedName annotation, so
 * renaming a field leaves the JSON unchanged.
 */
package com.jalvivo.smarthome.message;

import com.jalvivo.smarthome.models.SSValueUpdate;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataAddSensorCenterDevice {

    @SerializedName("serial_number")
    String mSerialNumber;

    @SerializedName("deviceid")
    String mDeviceid;

    @SerializedName("property")
    String mProperty;

    /**
     * The "value" key holds a JSON array parsed into SSValueUpdate items; it stays null when the
     * key is absent.
     */
    @SerializedName("value")
    List<SSValueUpdate> mValue;

    public List<SSValueUpdate> getValue() {
        return mValue;
    }

    public void setValue(List<SSValueUpdate> value) {
        this.mValue = value;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public String getDeviceid() {
        return mDeviceid;
    }

    public void setDeviceid(String mDeviceid) {
        this.mDeviceid = mDeviceid;
    }

    public String getProperty() {
        return mProperty;
    }

    public void setProoperty(String property) {
        this.mProperty = property;
    }

    @Override
    public String toString() {
        return "DataSensorCenterDevice{" +
                "mSerialNumber=" + mSerialNumber +
                ", mDeviceid='" + mDeviceid + '\'' +
                ", mProoperty='" + mProperty + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
