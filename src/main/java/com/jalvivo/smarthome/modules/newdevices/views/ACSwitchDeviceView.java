/*
 * Renders a switch device card from a Device and turns taps on it into control commands or popup
 * requests for the registered listener. bindData fills mConnections and mMapConnectionsIndex and
 * works out the viewer's role, so it has to run before any click, subscribe or update call. Each
 * connection index, 0 or 1, is drawn in one of three ConnectionView slots, and which slot it uses
 * depends on how many connections exist. Status taps toggle the stored value and send it as a
 * MessageControl. Incoming subscribe and update calls change the stored Connection, then redraw
 * the slot it maps to.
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
import com.jalvivo.smarthome.interfaces.IDeviceSubvalue;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.ConnectionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACSwitchDeviceView extends AbstractDeviceView implements IDeviceSubvalue {

    /**
     * Connections of the bound device. Their count decides the slot layout in bindData,
     * turnConnection and OnClickOnDevice.
     */
    private List<Connection> mConnections;
    // View
    private TextView mNameDeviceTv;

    private RelativeLayout mActionRl;
    private ImageView mEnableIv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;

    /**
     * Slot layout: with one connection only the middle slot shows, and it holds index 0. With any
     * other count the first slot holds index 0, the third holds index 1, and the middle slot is
     * hidden.
     */
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ConnectionView mConnection3Cv;

    private TextView mActionTv;
    private ImageView mOnlineIv;
    /**
     * 1 allows sending control commands from the status icons. The owner always gets 1. Any other
     * user starts at 0 and may take the role of their entry in the shared-user list.
     */
    private int mRole;

    /**
     * Maps connection index to its Connection and is rebuilt on every bindData. Click handlers and
     * updates look up indices 0 and 1 here, so those must match the indices the device reports.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    public ACSwitchDeviceView(Context context) {
        super(context);
    }

    public ACSwitchDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACSwitchDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // The layout is attached to this view itself (attachToRoot is true), so the returned view
        // is this container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_barrier_device, this, true);
        findView(view);
    }

    /**
     * Tints the four header icons in the default text colour and registers this view as click
     * listener on them and on each slot's status and time icons.
     */
    private void findView(View view) {
        mNameDeviceTv = (TextView) view.findViewById(R.id.name_device_tv);
        mActionRl = (RelativeLayout) view.findViewById(R.id.action_rl);
        mEnableIv = (ImageView) view.findViewById(R.id.enable_iv);
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        mEnableIv.setOnClickListener(this);
        mShareIv = (ImageView) view.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);
        mMoreIv = (ImageView) view.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);
        mInfoIv = (ImageView) view.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);

        mConnection1Cv = (ConnectionView) view.findViewById(R.id.connection1_cv);
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);
        mConnection2Cv = (ConnectionView) view.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);
        mConnection3Cv = (ConnectionView) view.findViewById(R.id.connection3_cv);
        mConnection3Cv.statusIv.setOnClickListener(this);
        mConnection3Cv.timeIv.setOnClickListener(this);

        mOnlineIv = (ImageView) view.findViewById(R.id.online_iv);
        mActionTv = (TextView) view.findViewById(R.id.action_tv);
    }


    @Override
    public void bindData(Device mDevice) {
        VGLog.dWithTag("Barrier Device View", "CurtainDeviceView");
        // A null device is ignored, and the view keeps whatever it showed before.
        if (mDevice == null) return;

        this.mDevice = mDevice;
        mNameDeviceTv.setText(mDevice.getName());
        // Owner test: the stored owned-user id must equal the id of the device's user. Owners see
        // the action row; other users see the info icon and a role label instead.
        if(mDevice.getUser() !=null && Prefs.getOwnedUser()!= null && Prefs.getOwnedUser().equals(mDevice.getUser().getId())){
            mRole = 1;
            mActionRl.setVisibility(VISIBLE);
            mInfoIv.setVisibility(GONE);
            mActionTv.setVisibility(GONE);
        }else{
            mRole = 0;
            mActionRl.setVisibility(GONE);
            mInfoIv.setVisibility(VISIBLE);
            mActionTv.setVisibility(VISIBLE);
            showPermissionShare();
        }

        mConnection1Cv.setVisibility(VISIBLE);
        mConnection2Cv.setVisibility(VISIBLE);
        mConnection3Cv.setVisibility(VISIBLE);
        // All three slots are first made visible, then the size check below hides the unused ones.
        mConnections = mDevice.getConnections();
        // A single connection is shown in the middle slot
        if(mConnections.size()==1){
            mConnection1Cv.setVisibility(INVISIBLE);
            mConnection2Cv.setVisibility(VISIBLE);
            mConnection3Cv.setVisibility(INVISIBLE);

        } else {
            mConnection1Cv.setVisibility(VISIBLE);
            mConnection2Cv.setVisibility(INVISIBLE);
            mConnection3Cv.setVisibility(VISIBLE);

        }

        // If two connections share an index, the later one replaces the earlier one in the map and
        // is drawn over the same slot.
        mMapConnectionsIndex = new HashMap<>();
        for (int i = 0; i < mConnections.size(); i++) {
            Connection connection = mConnections.get(i);

            turnConnection(connection.getIndex(),
                    connection.getType(),
                    connection.getValue(),
                    connection.getName(),
                    connection.isPair());
            mMapConnectionsIndex.put(connection.getIndex(), connection);
            // Only indices 0 to 2 are registered with the listener; nothing happens if no listener
            // is set.
            registerListenerView(connection.getIndex(),mDevice.getSerialNumber());
        }

        updateOnlineMode(mDevice.isStatus());
        // The enable icon is only made visible here. Without a socket its visibility is not reset,
        // so it keeps its previous state.
        if (mDevice.hasSocket()) {
            mEnableIv.setVisibility(VISIBLE);
            updateEnableMode(mDevice.isEnable());
        }

    }

    /**
     * Looks for the current user in the shared-user list and takes the first match's role. With no
     * match mRole stays 0. Roles other than 0 or 1 leave the label text unchanged.
     */
    private void showPermissionShare() {
        List<SharedUser> sharedUserList = mDevice.getSharedUser();
        if (sharedUserList != null) {
            for (SharedUser user : sharedUserList) {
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

    private void registerListenerView(int index,String serialNumber) {
        if (mOnClickViewListener == null) return;
        if (index == 0) {
            mOnClickViewListener.OnRegisterListenerView(this, serialNumber, index);
        } else if (index == 1) {
            mOnClickViewListener.OnRegisterListenerView(this, serialNumber, index);
        } else if (index == 2) {
            mOnClickViewListener.OnRegisterListenerView(this, serialNumber, index);
        }
    }

    /**
     * Picks the slot for an index. Example: index 0 with one connection goes to the middle slot,
     * index 0 with two goes to the first slot, and index 1 goes to the third slot. Any other index
     * falls back to the first slot.
     */
    private void turnConnection(int index, String type, float value, String name, boolean pair) {
        int length = mConnections.size();

        ConnectionView connection = mConnection1Cv;
        if (index == 0) {
            if (length == 1) {
                connection = mConnection2Cv;
            }
        } else if (index == 1) {
            connection = mConnection3Cv;
        }
        connection.turnConnection(index, value, pair, Config.DeviceType.AC_SWITCH,name);
    }

    /**
     * Same slot mapping as above, but also forwards subValue to the slot.
     */
    private void turnConnection(int index, String type, float value, String name, boolean pair, float subValue) {
        int length = mConnections.size();

        ConnectionView connection = mConnection1Cv;
        if (index == 0) {
            if (length == 1) {
                connection = mConnection2Cv;
            }
        } else if (index == 1) {
            connection = mConnection3Cv;
        }
        connection.turnConnection(index, value, pair, Config.DeviceType.AC_SWITCH,name, subValue);
    }


    /**
     * Every status icon checks in the same order: device offline first, then listener presence and
     * role 1, then the toggle. Failing the second check shows the no-permission message.
     */
    @Override
    protected void OnClickOnDevice(View view) {
        int size = mConnections.size();
        Context context = getContext();

        if(view == mConnection1Cv.statusIv){
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else if (mOnClickViewListener != null && mRole == 1) {
                // Toggle from the stored value truncated to int: 1 becomes 0, and anything else,
                // for example 0 or 0.6 (which truncates to 0), becomes 1. The command sets key
                // "value" on connection "0".
                int value = 1== (int)  mMapConnectionsIndex.get(0).getValue() ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(0),
                        "value",
                        String.valueOf(value));
                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }

            return;
        }

        if(view == mConnection2Cv.statusIv){
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else if (mOnClickViewListener != null && mRole == 1) {
                // The middle slot stands for index 0 when there is one connection and for index 1
                // otherwise, so the current value is read from the matching entry.
                int value = 1== (int)  (size==1 ? mMapConnectionsIndex.get(0) : mMapConnectionsIndex.get(1)).getValue() ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(1),
                        "value",
                        String.valueOf(value));

                // With a single connection the command built above for connection "1" is replaced
                // by one for connection "0", using the same toggled value.
                if(size ==1){
                    messageControl = MessageControl.build(Prefs.getAccessToken(),
                            Prefs.getOwnedUser(),
                            mDevice.getSerialNumber(),
                            String.valueOf(0),
                            "value",
                            String.valueOf(value));
                }

                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }

            return;
        }
        if(view == mConnection3Cv.statusIv){
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else if (mOnClickViewListener != null && mRole == 1) {
                int value = 1== (int)  mMapConnectionsIndex.get(1).getValue() ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(1),
                        "value",
                        String.valueOf(value));
                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }

            return;
        }

        // Header icons pass the whole device to the listener with a type constant that tells it
        // which action to take.
        if (view == mShareIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mShareIv, mDevice, Constants.TYPE_SHOW_SHARE_POPUP);
            }
        }else if (view == mMoreIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mMoreIv, mDevice, Constants.TYPE_SETTING_DEVICE);
            }
        }else if (view == mInfoIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mInfoIv, mDevice, Constants.TYPE_SHOW_SHARED_DEVICE);
            }
        }else if (view == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        }else if (view == mConnection1Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice,0);
                mOnClickViewListener.OnClickView(mEnableIv, deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }else if (view == mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice, size == 1 ? 0 : 1);
                mOnClickViewListener.OnClickView(mEnableIv, deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }else if (view == mConnection3Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice,1);
                mOnClickViewListener.OnClickView(mEnableIv, deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }

    }


    /**
     * Stores the new value and redraws the slot with a null name. If the index is not in the map,
     * the method call on the null connection throws, and the catch only prints the stack trace.
     */
    @Override
    public void subscribe(int index, int value) {
        try {
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue(value);
            }
            VGLog.dWithTag("CurtainDeviceView", "New Status : " + value);
            turnConnection(connection.getIndex(),
                    connection.getType(),
                    value,
                    null,
                    connection.isPair());


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the status back into the device, so the offline check in OnClickOnDevice sees the
     * latest value.
     */
    @Override
    public void updateOnlineMode(boolean status) {
        mDevice.setStatus(status);
        if (status) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    /**
     * Writes the flag back into the device. true shows the vg_disable image and false shows
     * vg_enable.
     */
    public void updateEnableMode(boolean status) {
        mDevice.setEnable(status);
        if (status) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);
        }
    }

    /**
     * Key "value" updates the stored value and redraws with the connection's name. Key "subvalue"
     * updates the stored sub-value and redraws with the stored value plus the new sub-value. Any
     * other key changes nothing and is only logged.
     */
    @Override
    public void update(int index, String key, float value) {
        try {
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                if("value".equals(key)){
                    connection.setValue(value);
                }else if("subvalue".equals(key)){
                    connection.setSubValue(value);
                }
            }
            VGLog.dWithTag("CurtainDeviceView", "New Status : " + value);
            if("subvalue".equals(key)){
                turnConnection(connection.getIndex(),
                        connection.getType(),
                        connection.getValue(),
                        null,
                        connection.isPair(),value);
            }else if("value".equals(key)){
                turnConnection(connection.getIndex(),
                        connection.getType(),
                        value,
                        connection.getName(),
                        connection.isPair());
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
