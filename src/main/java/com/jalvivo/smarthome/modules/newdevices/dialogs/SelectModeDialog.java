/*
 * Lets the user pick one of three modes for the device's first connection. Each mode row writes
 * mode 1, 2 or 3 into that connection, closes the dialog and passes the device to the listener.
 * The caller can then act on the new mode, which ColorPickerDialog reads to choose its layout and
 * encoding. When no listener is set, taps on the mode rows do nothing.
 */
package com.jalvivo.smarthome.modules.newdevices.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;

public class SelectModeDialog extends BaseDialog {
    private Button mExitBtn;
    private RelativeLayout mode1Rl, mode2Rl, mode3Rl;
    private Device device;
    private Connection connection;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public SelectModeDialog() {

    }

    public static SelectModeDialog newInstance(Device device) {
        SelectModeDialog dialog = new SelectModeDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected void initDialog(View rootView) {
        mode1Rl = (RelativeLayout) rootView.findViewById(R.id.mode_1_rl);
        mode1Rl.setOnClickListener(this);

        mode2Rl = (RelativeLayout) rootView.findViewById(R.id.mode_2_rl);
        mode2Rl.setOnClickListener(this);

        mode3Rl = (RelativeLayout) rootView.findViewById(R.id.mode_3_rl);
        mode3Rl.setOnClickListener(this);

        mExitBtn = (Button) rootView.findViewById(R.id.exit_btn);
        mExitBtn.setOnClickListener(this);

        getArgs();
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_selected_mode;
    }

    private void getArgs() {
        device = (Device) getArguments().getSerializable("device");
        // Like ColorPickerDialog, only the first connection is used.
        connection = device.getConnections().get(0);
    }

    @Override
    public void onClick(View view) {
        if (view == mExitBtn) {
            dismiss();
        } else if (view == mode1Rl) {
            // The mode is written only when a listener exists. The dialog closes before the
            // listener is called.
            if (mOnClickViewListener != null) {
                connection.setMode(1);
                dismiss();
                // All three rows pass the same code 33, so the listener tells the modes apart by
                // the view or the connection's mode.
                mOnClickViewListener.OnClickView(mode1Rl, device, 33);
            }
        } else if (view == mode2Rl) {
            if (mOnClickViewListener != null) {
                connection.setMode(2);
                dismiss();
                mOnClickViewListener.OnClickView(mode2Rl, device, 33);
            }
        } else if (view == mode3Rl) {
            if (mOnClickViewListener != null) {
                connection.setMode(3);
                dismiss();
                mOnClickViewListener.OnClickView(mode3Rl, device, 33);
            }
        }
    }
}
