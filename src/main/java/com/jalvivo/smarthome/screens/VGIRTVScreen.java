/*
 * TV remote screen with two panels, a number pad and the other controls, showing one at a time.
 * The base class calls showNumberView for the "number" key to show the pad, and the hide button
 * swaps back. Other handling is inherited, and numberHandle does nothing.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.IRDevice;

public class VGIRTVScreen extends VGIRDeviceBaseScreen {

    public static VGIRTVScreen newInstance(IRDevice device, boolean isRaw) {
        VGIRTVScreen vgKsScreen = new VGIRTVScreen();

        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("raw", isRaw);
        vgKsScreen.setArguments(args);

        return vgKsScreen;
    }

    /**
     * The two panels shown in turn; exactly one is made visible by each swap.
     */
    private View viewNumber, viewOther;
    private Button hideNumber;

    private TextView textView;

    @Override
    protected void initView(View view) {
        super.initView(view);

        viewNumber = view.findViewById(R.id.scrollview_number);
        viewOther = view.findViewById(R.id.scrollview);

        hideNumber = (Button) view.findViewById(R.id.ir_tv_number_hide_btn);
        hideNumber.setOnClickListener(this);

        textView = (TextView) view.findViewById(R.id.ir_tv_info_link);
        textView.setText(device.getmDeviceId() != null ? device.getmDeviceId().getmName() :
        mContext.getString(R.string.ir_device_add_layout_link_to_null));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_tv_device;
    }

    /**
     * super handles back and edit first; the hide button then returns to the main control panel.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == hideNumber) {
            viewNumber.setVisibility(View.GONE);
            viewOther.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the base class for the "number" key in both normal and edit mode.
     */
    @Override
    protected void showNumberView() {
        viewNumber.setVisibility(View.VISIBLE);
        viewOther.setVisibility(View.GONE);
    }

    @Override
    void numberHandle(String key) {
    }
}
