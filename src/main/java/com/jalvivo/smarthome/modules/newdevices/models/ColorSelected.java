package com.jalvivo.smarthome.modules.newdevices.models;

import com.jalvivo.smarthome.utils.Utils;

/**
 * One colour of an RGB colour sequence and how many seconds it stays.
 */
public class ColorSelected {

    private int mColor;

    private int mTimeDelay;

    public int getColor() {
        return mColor;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public int getTimeDelay() {
        return mTimeDelay;
    }

    public void setTimeDelay(int mTimeDelay) {
        this.mTimeDelay = mTimeDelay;
    }

    /**
     * Six upper-case hex digits without '#', e.g. "FF8800".
     */
    public String getHexColor() {
        return Utils.getHexColor(mColor);
    }
}
