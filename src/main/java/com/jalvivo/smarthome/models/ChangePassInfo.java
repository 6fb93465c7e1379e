/*
 * Plain holder of the old and new password for a password change, read and written through its
 * accessors; both start null.
 */
package com.jalvivo.smarthome.models;

public class ChangePassInfo {

    private String mOldPass;

    private String mNewPass;

    public String getOldPass() {
        return mOldPass;
    }

    public void setOldPass(String mOldPass) {
        this.mOldPass = mOldPass;
    }

    public String getNewPass() {
        return mNewPass;
    }

    public void setNewPass(String mNewPass) {
        this.mNewPass = mNewPass;
    }
}
