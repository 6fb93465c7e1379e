/*
 * Renders a single-connection device card showing the device name, an open or closed door image
 * taken from the connection value, an online icon, and owner or sharer header controls. bindData
 * must run first. It stores the device, keeps the first connection in a one-entry map keyed by
 * that connection's own index, and registers the view with the listener for index 0. subscribe
 * later updates the stored value and the door image. Taps on the share, more and info icons are
 * forwarded to the listener.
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
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;

import java.util.HashMap;
import java.util.Map;

public class CTHTDeviceView extends AbstractDeviceView {
    private TextView mNameDeviceTv, mNameConnectionTv;
    private TextView mActionTv;
    private RelativeLayout mActionRl;
    private ImageView mOnlineIv, mMoreIv, mShareIv, mInfoIv;
    /**
     * Public, unlike the other views; no click listener is set on it in this class, so it only
     * displays.
     */
    public ImageView statusIv;

    // device only has one connection
    private Connection mConnection;
    /**
     * Holds only the first connection, keyed by its own index, so subscribe ignores pushes for any
     * other index.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    private int mRole;

    public CTHTDeviceView(Context context) {
        super(context);
    }

    public CTHTDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTHTDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_ctht_device, this, true);
        findView(rootView);
    }

    private void findView(View rootView) {
        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);

        mActionRl = (RelativeLayout)rootView.findViewById(R.id.action_rl);

        mShareIv = (ImageView) rootView.findViewById(R.id.share_iv);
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

        statusIv = (ImageView) rootView.findViewById(R.id.status_iv);

        mNameConnectionTv = (TextView) rootView.findViewById(R.id.name_connection_tv);
    }

    @Override
    public void bindData(Device device) {

        VGLog.dWithTag("CTHT Device View", "CTHTDeviceView");

        // A null device leaves the previous binding in place.
        if (device == null) return;

        mDevice = device;

        mNameDeviceTv.setText(device.getName());

        // The owner sees the action row with no label; any other user, including when no one is
        // logged in, sees the info icon and the label.
        if ((device.getUser() != null) && (Prefs.getOwnedUser() != null) &&
                Prefs.getOwnedUser().equals(device.getUser().getId())) {

            mRole = 1;

            mActionRl.setVisibility(View.VISIBLE);
            mInfoIv.setVisibility(View.GONE);

            mActionTv.setVisibility(View.GONE);
        } else {
            mActionRl.setVisibility(View.GONE);
            mInfoIv.setVisibility(View.VISIBLE);

            mActionTv.setVisibility(View.VISIBLE);
        }

        // Expects at least one connection; only the first one is used.
        mConnection = device.getConnections().get(0);

        mMapConnectionsIndex = new HashMap<>();
        mMapConnectionsIndex.put(mConnection.getIndex(), mConnection);

        // Registration always uses index 0, whatever the connection's own index is.
        registerListenerView(mDevice.getSerialNumber());

        updateOnlineMode(device.isStatus());

        // The float value is truncated to int, so values from 1.0 up to just under 2.0 show the
        // open door; 0.5 and 2.0 show it closed.
        if (1 == (int) mConnection.getValue()) {
            statusIv.setImageResource(R.mipmap.ic_door_open);
        } else {
            statusIv.setImageResource(R.mipmap.ic_door_close);
        }
        mNameConnectionTv.setText(mConnection.getName());
    }

    private void registerListenerView(String serial) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnRegisterListenerView(this, serial, 0);
        }
    }

    /**
     * Only the three header icons react; the status image and the connection name have no click
     * listener set here.
     */
    @Override
    protected void OnClickOnDevice(View view) {
        Context context = getContext();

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
        }
    }

    @Override
    public void subscribe(int index, int value) {
        try {
            int newStatus = value;
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue((float)value);

                if (statusIv != null) {
                    if (1 == value) {
                        statusIv.setImageResource(R.mipmap.ic_door_open);
                    } else {
                        statusIv.setImageResource(R.mipmap.ic_door_close);
                    }
                }
            }
            VGLog.dWithTag("SwitchView", "New Status : " + newStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineMode(boolean isOnline) {
        mDevice.setStatus(isOnline);

        if (isOnline) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }
}
