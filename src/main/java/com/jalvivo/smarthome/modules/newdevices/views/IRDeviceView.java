/*
 * Shows one IR device as a card with its name, owner or viewer controls and an online icon, and
 * forwards taps to the listener set on it. initView inflates the layout, and findView caches the
 * child views and makes this view their click listener. bindData stores the device, picks the
 * owner or viewer layout, registers the view under the device serial and shows the online state.
 * OnClickOnDevice maps the tapped view to a Constants type code and passes it, with the stored
 * device, to mOnClickViewListener. Tap handling and updateOnlineMode read mDevice, so they rely on
 * bindData having run with a non-null device.
 */
package com.jalvivo.smarthome.modules.newdevices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;

public class IRDeviceView extends AbstractDeviceView {
    private TextView mNameDeviceTv;
    private RelativeLayout mActionRl;
    private ImageView mOnlineIv;
    private RelativeLayout mConnectionRl;
    private ImageView mMoreIv;
    private ImageView mInfoIv;
    private TextView mActionTv;
    private ImageView mShareIv;
    /**
     * 0: viewer
     * 1: owner
     */
    private int mRole;
    public ImageView statusIv;

    private TextView mNameConnectionTv;


    public IRDeviceView(Context context) {
        super(context);
    }

    public IRDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children are added to this view, so findView
        // looks them up inside this view.
        View mView = mInflater.inflate(R.layout.view_ir_device, this, true);
        findView(mView);

    }

    private void findView(View rootView) {

        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);

        mActionRl = (RelativeLayout) rootView.findViewById(R.id.action_rl);
        mConnectionRl = (RelativeLayout) rootView.findViewById(R.id.connection_rl);

        mShareIv = (ImageView) rootView.findViewById(R.id.share_iv);
        // The share, more and info icons are tinted with the default text color so they match the
        // labels.
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);

        mMoreIv = (ImageView) rootView.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);

        mInfoIv = (ImageView) rootView.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);

        mOnlineIv = (ImageView) rootView.findViewById(R.id.online_iv);
        mActionTv = (TextView) rootView.findViewById(R.id.action_tv);


        statusIv = (ImageView) rootView.findViewById(R.id.ir_status_iv);
        mNameConnectionTv = (TextView) rootView.findViewById(R.id.name_connection_tv);

        // The status icon and the connection row both report TYPE_DEVICE, so the listener cannot
        // tell which of them was tapped.
        statusIv.setOnClickListener(this);
        mConnectionRl.setOnClickListener(this);

    }

    @Override
    public void bindData(Device mDevice) {
        VGLog.dWithTag("CTHT Device View", "CTHTDeviceView");

        if (mDevice != null) {
            this.mDevice = mDevice;
            mNameDeviceTv.setText(mDevice.getName());

            // The owner layout is used only when the device has a user, a stored user exists and
            // the two ids are equal; a missing id on either side selects the viewer layout.
            if (mDevice.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(mDevice.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);

            } else {
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);

            }

            // The view is registered under the serial number with index 0, so updates for that
            // serial can be routed back to this view.
            registerListenerView(mDevice.getSerialNumber());
            updateOnlineMode(mDevice.isStatus());

        }
    }

    /**
     * If no listener has been attached yet, nothing is registered, so the listener must be set
     * before bindData.
     */
    private void registerListenerView(String serial) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnRegisterListenerView(this, serial, 0);
        }

    }


    @Override
    protected void OnClickOnDevice(View view) {
        Context mContext = getContext();

        // Views are compared by reference, so only the exact views cached in findView are matched,
        // and any other view is ignored.
        if (view == mShareIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mShareIv, mDevice, Constants.TYPE_SHOW_SHARE_POPUP);
            }
        } else if (view == mMoreIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mMoreIv, mDevice, Constants.TYPE_SETTING_DEVICE);
            }

        } else if (view == mInfoIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mInfoIv, mDevice, Constants.TYPE_SHOW_SHARED_DEVICE);
            }
        } else if (view == statusIv || view == mConnectionRl) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(view, mDevice, Constants.TYPE_DEVICE);
            }
        }

    }


    @Override
    public void updateOnlineMode(boolean isOnline) {
        // The flag is written back to mDevice, so a later bindData of the same object shows this
        // latest status.
        mDevice.setStatus(isOnline);
        if (isOnline) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);

        }
    }
}
