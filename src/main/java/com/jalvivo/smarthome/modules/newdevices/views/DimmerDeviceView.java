/*
 * Renders a dimmer device card with one or two arc sliders, and sends a brightness level for a
 * channel each time the user releases an arc. initView inflates the layout; findView makes this
 * view the click handler for the header icons and gives each arc its own listener, so arc gestures
 * never reach OnClickOnDevice. bindData must run first, because it sets mDevice and
 * mMapConnectionsIndex, which the slider, subscribe and status methods all read. Pushed values
 * arrive through subscribe, which goes through the same private bindData(int, int) used at bind
 * time, so initial and live states are drawn by one path.
 */
package com.jalvivo.smarthome.modules.newdevices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.triggertrap.seekarc.SeekArc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DimmerDeviceView extends AbstractDeviceView {

    private ImageView mEnableIv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;
    private ImageView mOnlineIv;
    private TextView mActionTv;
    private RelativeLayout mActionRl;
    private TextView mNameDeviceTv;

    /**
     * dimmnerSA and its text views serve channel 0, and dimmner2SA serves channel 1, matching the
     * type argument given to controlDimmer and bindData(int, int).
     */
    private SeekArc dimmnerSA;
    private SeekArc dimmner2SA;
    private LinearLayout dimmner1Rl;
    private LinearLayout dimmner2Rl;
    private TextView dimmner1Tv;
    private TextView dimmner2Tv;
    private TextView dimmer1NameTv;
    private TextView dimmer2NameTv;

    private Connection mConnection;
    private Connection mConnection2;
    /**
     * Keyed by Connection.getIndex(), while bindData(int, int) looks entries up by channel 0 or 1,
     * so a channel is drawn only when its connection carries that index.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    /**
     * 0 unless the user owns the device or is listed as a shared user with another role.
     */
    private int mRole;

    public DimmerDeviceView(Context context) {
        super(context);
    }

    public DimmerDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DimmerDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_dimmer_device, this, true);
        findView(itemView);
    }

    private void findView(View view) {


        mNameDeviceTv = view.findViewById(R.id.name_device_tv);
        mActionRl = view.findViewById(R.id.action_rl);
        mEnableIv = view.findViewById(R.id.enable_iv);
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        mEnableIv.setOnClickListener(this);
        mShareIv = view.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);
        mMoreIv = view.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);
        mInfoIv = view.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);



        dimmner1Tv = view.findViewById(R.id.dimmer1_tv);
        dimmner2Tv = view.findViewById(R.id.dimmer2_tv);

        dimmer1NameTv = view.findViewById(R.id.dimmer1_name_tv);
        dimmer2NameTv = view.findViewById(R.id.dimmer2_name_tv);

        dimmner1Rl = view.findViewById(R.id.dimmer1_rl);
        dimmner2Rl = view.findViewById(R.id.dimmer2_rl);

        dimmner2SA = view.findViewById(R.id.dimmer2_sarc);
        dimmnerSA = view.findViewById(R.id.dimmer_sarc);
        dimmnerSA.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

            }

            // onProgressChanged does nothing, so the number label and the outgoing message change
            // only on release: one control message per drag.
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                int progress = seekArc.getProgress();
                if ( dimmner1Tv!= null ) {
                    dimmner1Tv.setText(String.valueOf(progress));
                }
                controlDimmer(progress, 0);
            }
        });

        dimmner2SA.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                int progress = seekArc.getProgress();
                if ( dimmner2Tv!= null ) {
                    dimmner2Tv.setText(String.valueOf(progress));
                }
                controlDimmer(progress, 1);
            }
        });


        mOnlineIv = view.findViewById(R.id.online_iv);
        mActionTv = view.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(Device device) {
        VGLog.dWithTag("Curtain Device View","CurtainDeviceView");
        if (device != null) {
            this.mDevice = device;
            mNameDeviceTv.setText(device.getName());

            // The owner gets role 1 and the action row; everyone else gets the info icon and a
            // role label filled by showPermissionShare.
            if (device.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);
            } else {
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                showPermissionShare();
            }
            // The second channel starts hidden each bind and is shown only when the device has
            // more than one connection.
            dimmner2Rl.setVisibility(GONE);


            // Assumes at least one connection; the first two list entries become channels 0 and 1,
            // and any further ones are not shown.
            mConnection = device.getConnections().get(0);
            this.mMapConnectionsIndex = new HashMap<>();
            mMapConnectionsIndex.put(mConnection.getIndex(), mConnection);
            bindData(0, (int) mConnection.getValue());

            if (device.getConnections().size() > 1) {
                dimmner2Rl.setVisibility(VISIBLE);
                mConnection2 = device.getConnections().get(1);
                mMapConnectionsIndex.put(mConnection2.getIndex(), mConnection2);
                bindData(1, (int) mConnection2.getValue());
            }

            registerListenerView(device.getSerialNumber());

            updateOnlineMode(device.isStatus());
            // Without a socket the enable icon's visibility is left as it was.
            if (device.hasSocket()) {
                mEnableIv.setVisibility(VISIBLE);
                updateEnableMode(device.isEnable());
            }
        }
    }

    private void showPermissionShare() {
        List<SharedUser> listUser = mDevice.getSharedUser();
        // Resetting to 0 first keeps a role from a previous bind from carrying over when the user
        // is no longer in the list.
        mRole = 0;
        if (listUser != null) {
            for (SharedUser user : listUser) {
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(user.getUser().getId())) {
                    mRole = user.getRole();
                    break;
                }
            }
        }
        Context context = getContext();
        if (mRole == 1) {
            mActionTv.setText(context.getString(R.string.control_label));
        } else if (mRole == 0) {
            mActionTv.setText(context.getString(R.string.view_label));
        }
    }

    /**
     * Channel 0 is always registered; channel 1 only when there is more than one connection.
     */
    private void registerListenerView(String serialDevice) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnRegisterListenerView(this, serialDevice, 0);
            if (mDevice.getConnections().size() > 1) {
                mOnClickViewListener.OnRegisterListenerView(this, serialDevice, 1);
            }
        }
    }

    /**
     * Only the four header icons are handled here; the arcs report through their own listeners.
     */
    @Override
    protected void OnClickOnDevice(View v) {
        getContext();
        if (v == mShareIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mShareIv, mDevice, Constants.TYPE_SHOW_SHARE_POPUP);
            }
        } else if (v == mMoreIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mMoreIv, mDevice, Constants.TYPE_SETTING_DEVICE);
            }
        } else if (v == mInfoIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mInfoIv, mDevice, Constants.TYPE_SHOW_SHARED_DEVICE);
            }
        } else if (v == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        }

    }

    /**
     * The channel number becomes the connection field as a string, "0" or "1", and the progress is
     * padded by Utils.formatWithZeroLeading to width 3 and wrapped in "$" signs. The source view
     * is always dimmnerSA, even for channel 1.
     */
    private void controlDimmer(int status, int type) {
        VGLog.dWithTag("dimmmer","progress: "+status);
        MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                Prefs.getOwnedUser(), mDevice.getSerialNumber(), String.valueOf(type), "value", "$"+Utils.formatWithZeroLeading(status, 3)+"$");
        mOnClickViewListener.OnClickView(dimmnerSA, messageControl, Constants.TYPE_CONNECTION);
    }

    /**
     * Channel 0 updates the first arc and labels; any other key that is in the map updates the
     * second. The stored Connection value is updated too, and a key missing from the map changes
     * nothing.
     */
    private void bindData(int type, int status) {
        try {
            Connection connection = mMapConnectionsIndex.get(type);
            if (connection != null) {
                connection.setValue(status);
                if (type == 0) {
                    if (dimmnerSA != null) {
                        dimmnerSA.setProgress(status);
                    }

                    if (dimmner1Tv != null) {
                        dimmner1Tv.setText(String.valueOf(status));
                    }
                    if (dimmer1NameTv != null) {
                        dimmer1NameTv.setText(connection.getName());
                    }
                } else {
                    if (dimmner2SA != null) {
                        dimmner2SA.setProgress(status);
                    }
                    if (dimmner2Tv != null) {
                        dimmner2Tv.setText(String.valueOf(status));
                    }
                    if (dimmer2NameTv != null)
                        dimmer2NameTv.setText(connection.getName());
                }
            }
            VGLog.dWithTag("DimmerDeviceView", "New Status : " + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushed statuses take the same path as the initial bind, so the arc, the number and the
     * connection name are refreshed together.
     */
    @Override
    public void subscribe(int type, int status) {
        try {
            bindData(type, status);
            VGLog.dWithTag("DimmerDeviceView", "New Status : " + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineMode(boolean online) {
        // The flag is written back to mDevice so the device model stays in step with the icon
        // shown.
        mDevice.setStatus(online);
        if (online) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    /**
     * The image names run opposite to the flag: an enabled device shows vg_disable and a disabled
     * one shows vg_enable.
     */
    public void updateEnableMode(boolean isEnable) {
        mDevice.setEnable(isEnable);
        if (isEnable) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);
        }
    }

}
