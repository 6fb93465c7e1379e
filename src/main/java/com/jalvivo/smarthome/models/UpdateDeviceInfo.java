/*
 * Carries the fields of a device edit. It has no Gson names, so it is a plain holder filled and
 * read through its accessors. UpdateDeviceSensorInfo extends it without adding anything.
 */
package com.jalvivo.smarthome.models;

/**
 * Edited fields of a device: null group id means none, tags are comma-joined, connections are
 * JSON text.
 */
public class UpdateDeviceInfo {

    private String mId;

    private String mName;

    private String mGroupId;

    /**
     * E.g. the tags "kitchen" and "light" are held as "kitchen,light".
     */
    private String mTags;

    private String mConnnections;

    /**
     * The only public field and the only one without an accessor; it starts at 0 and nothing here
     * sets it.
     */
    public int type;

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

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String mTags) {
        this.mTags = mTags;
    }

    public String getConnnections() {
        return mConnnections;
    }

    public void setConnnections(String mConnnections) {
        this.mConnnections = mConnnections;
    }
}
