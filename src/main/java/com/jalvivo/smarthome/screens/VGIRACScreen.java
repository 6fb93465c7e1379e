/*
 * Air-conditioner screen built on VGIRDeviceBaseScreen. newInstance stores the device and a "raw"
 * flag as fragment arguments, numberHandle ignores number input, and the screen uses the
 * screen_ac_device layout.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.IRDevice;

public class VGIRACScreen extends VGIRDeviceBaseScreen {
    public static TextView textViewLinkTo;
    public static VGIRACScreen newInstance(IRDevice irDevice, boolean isIrSupport) {
        VGIRACScreen vgiracScreen = new VGIRACScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", irDevice);
        bundle.putBoolean("raw", isIrSupport);
        vgiracScreen.setArguments(bundle);
        return vgiracScreen;
    }

    @Override
    void numberHandle(String number) {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_ac_device;
    }
}
