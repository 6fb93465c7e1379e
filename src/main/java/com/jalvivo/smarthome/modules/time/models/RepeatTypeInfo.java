/*
 * Plain Serializable holder for one repeat option: an id string, a display-name string, and two
 * flags, isSelected and isRepeated. The class sets and reads the two flags separately and never
 * ties one to the other.
 */
package com.jalvivo.smarthome.modules.time.models;

import java.io.Serializable;

public class RepeatTypeInfo implements Serializable {

    private String mNameTypeId;
    private String mNameType;
    private boolean isSelected;
    private boolean isRepeated;

    public String getNameTypeId() {
        return mNameTypeId;
    }

    public void setNameTypeId(String nameTypeId) {
        mNameTypeId = nameTypeId;
    }

    public String getNameType() {
        return mNameType;
    }

    public void setNameType(String nameType) {
        mNameType = nameType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    /**
     * Arguments follow field order: id, name, then the selected and repeated flags. Swapping the
     * two booleans still compiles, so keep this order at every call site.
     */
    public RepeatTypeInfo(String nameTypeId, String nameType, boolean selected, boolean repeated) {
        mNameTypeId = nameTypeId;
        mNameType = nameType;
        isSelected = selected;
        isRepeated = repeated;
    }

    @Override
    public String toString() {
        return "RepeatTypeInfo{" +
                "mNameTypeId='" + mNameTypeId + '\'' +
                ", mNameType='" + mNameType + '\'' +
                ", isSelected=" + isSelected +
                ", isRepeated=" + isRepeated +
                '}';
    }
}
