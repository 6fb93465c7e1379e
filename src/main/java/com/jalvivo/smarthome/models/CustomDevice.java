package com.jalvivo.smarthome.models;

/**
 * A custom device being added or edited: its id (edit only), name and selected connections.
 */
public class CustomDevice {

    private String mId;

    private String mName;

    private SelectDevice[] mSelectDevices;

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

    public SelectDevice[] getSelectDevices() {
        return mSelectDevices;
    }

    public void setSelectDevices(SelectDevice[] mSelectDevices) {
        this.mSelectDevices = mSelectDevices;
    }
}
