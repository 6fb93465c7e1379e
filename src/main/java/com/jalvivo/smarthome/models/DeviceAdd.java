/*
 * Plain holder for the data used to add a device: a serial number, a name, the owning user's id as
 * a String and the ConnectionAdd entries to create. Unlike the response models in this package, it
 * has no Gson annotations and is not Serializable.
 */
package com.jalvivo.smarthome.models;

import java.util.List;

public class DeviceAdd {

    private String mSerialNumber;

    /**
     * The field is named nName, with accessors getnName and setnName; the owner is only an id
     * string here, whereas Device holds a full User.
     */
    private String nName;

    private String mOwnedUser;

    private List<ConnectionAdd> mConnectionAdds;

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public String getnName() {
        return nName;
    }

    public void setnName(String nName) {
        this.nName = nName;
    }

    public String getOwnedUser() {
        return mOwnedUser;
    }

    public void setOwnedUser(String mOwnedUser) {
        this.mOwnedUser = mOwnedUser;
    }

    public List<ConnectionAdd> getConnectionAdds() {
        return mConnectionAdds;
    }

    public void setConnectionAdds(List<ConnectionAdd> mConnectionAdds) {
        this.mConnectionAdds = mConnectionAdds;
    }

    @Override
    public String toString() {
        return "DeviceAdd{" +
                 "mSerialNumber='" + mSerialNumber + '\'' +
                 ", nName='" + nName + '\'' +
                 ", mOwnedUser='" + mOwnedUser + '\'' +
                 ", mConnectionAdds=" + mConnectionAdds +
                 '}';
    }
}
