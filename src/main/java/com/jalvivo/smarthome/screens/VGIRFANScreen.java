/*
 * Fan remote screen: it supplies its layout and shows the name of the linked device, or a
 * placeholder, while all button, learning and control handling come from the base class.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.IRDevice;

public class VGIRFANScreen extends VGIRDeviceBaseScreen {

    /**
     * Packs the device and raw flag under the "device" and "raw" keys that getArgs reads back.
     */
    public static VGIRFANScreen newInstance(IRDevice device, boolean isRaw) {
        VGIRFANScreen vgKsScreen = new VGIRFANScreen();

        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("raw", isRaw);
        vgKsScreen.setArguments(args);

        return vgKsScreen;
    }

    private TextView textView;

    @Override
    protected void initView(View view) {
        super.initView(view);

        textView = (TextView) view.findViewById(R.id.ir_fan_info_link);
        // Relies on device already being set; falls back to the placeholder string when the device
        // has no linked device.
        textView.setText(device.getmDeviceId() != null ? device.getmDeviceId().getmName() :
                mContext.getString(R.string.ir_device_add_layout_link_to_null));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_fan_device;
    }

    @Override
    void numberHandle(String key) {
    }
}
