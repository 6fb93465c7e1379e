/*
 * Renders a socket-style device card with at most two connection slots, a role label, and share,
 * settings, info, enable and timer icons. It decides from the stored owned-user id whether the
 * viewer controls the device or may only view it. Taps go through the inherited
 * mOnClickViewListener. bindData must run before any tap or subscribe call, because it sets
 * mDevice, mRole and the index-to-Connection map that those paths read. A status-icon tap sends a
 * 0/1 toggle as a MessageControl, and later subscribe calls store the pushed value and redraw the
 * slot.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchSocketView extends AbstractDeviceView{
    private TextView mNameDeviceTv;
    private RelativeLayout mActionRl;
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;
    private ImageView mOnlineIv;
    private TextView mActionTv;
    private ImageView mEnableIv;

    private List<Connection> mConnections;
    /**
     * Keyed by Connection.getIndex() and rebuilt on every bindData. The click handlers read slots
     * 0 and 1 from it, and subscribe updates the stored Connection value in place.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    /**
     * Set to 1 on the owner path, or taken from the matching shared-user entry. If nothing
     * matches, it is set to 0.
     */
    private int mRole; //0: view, 1: control
    public SwitchSocketView(Context context) {
        super(context);
    }

    public SwitchSocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchSocketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // findView searches this card.
        View root = LayoutInflater.from(context).inflate(R.layout.view_socket_device, this, true);
        findView(root);
    }

    /**
     * Looks up the card's children and registers this view as the click listener on each icon, and
     * OnClickOnDevice then tells them apart by identity. Within each ConnectionView only the
     * status and timer icons are wired, not the slot itself.
     */
    private void findView(View root) {
        mNameDeviceTv = root.findViewById(R.id.name_device_tv);
        mActionRl = root.findViewById(R.id.action_rl);

        mEnableIv = root.findViewById(R.id.enable_iv);
        // Each action icon is tinted with the default text colour before its listener is set.
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        mEnableIv.setOnClickListener(this);
        mShareIv = root.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);
        mMoreIv = root.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);
        mInfoIv = root.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);
        mConnection1Cv = root.findViewById(R.id.connection1_cv);
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);
        mConnection2Cv = root.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);

        mOnlineIv = root.findViewById(R.id.online_iv);
        mActionTv = root.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(Device device) {
        VGLog.dWithTag("Socket view", "Socketview");
        // A null device returns without touching mDevice or any child view, so the card keeps its
        // previous binding.
        if(device != null) {
            mDevice = device;
            mNameDeviceTv.setText(device.getName());
            // The owner is found by comparing the stored owned-user id with the device user's id.
            // The owner gets control (role 1) and the action row, and the info icon and role label
            // are hidden.
            if(device.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);
            } else {
                // Non-owners see the info icon and role label instead of the action row, and mRole
                // comes from the shared-user list.
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                showPermissionShare();
            }

            // Slot visibility depends only on the connection count. A count of 1 hides the second
            // slot, and counts 2 to 4 all show both slots. A count of 0 or above 4 leaves
            // visibility as it was.
            int typeConnection = device.getConnections().size();
            switch (typeConnection) {
                case 1:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(GONE);
                    break;
                case 2:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    break;
                case 3:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    break;
                case 4:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }

            mConnections = device.getConnections();
            // A fresh map is created each time, so a rebound view keeps no entries from a
            // previously bound device.
            mMapConnectionsIndex = new HashMap<>();

            for (int i = 0; i < mConnections.size(); i++) {
                Connection connection = mConnections.get(i);
                // The connection is drawn with its name; when the name is non-null, turnConnection
                // takes the bindDataNormalConnection branch.
                turnConnection(connection.getIndex(), connection.getType(),
                        connection.getValue(), connection.getName(), connection.isPair());
                mMapConnectionsIndex.put(connection.getIndex(), connection);
                // Asks the listener to register this view for updates on this serial number and
                // index.
                registerListenerView(connection.getIndex(), device.getSerialNumber());
            }
            updateOnlineMode(device.isStatus());
            // The enable icon is made visible only when hasSocket() is true, and its image then
            // follows the device's enable flag.
            if(device.hasSocket()){
                mEnableIv.setVisibility(VISIBLE);
                updateEnableMode(device.isEnable());
            }
        }
    }

    /**
     * Resets mRole to 0, then takes the role of the first shared-user entry whose user id equals
     * the stored owned-user id. The label is set only for roles 0 and 1; any other role leaves the
     * label text as it was.
     */
    private void showPermissionShare() {
        List<SharedUser> sharedUsers = mDevice.getSharedUser();
        mRole = 0;
        if(sharedUsers != null) {
            for (SharedUser sharedUser : sharedUsers) {
                if(Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
                    break;
                }
            }
        }
        Context context = getContext();
        if(mRole == 1) {
            mActionTv.setText(context.getString(R.string.control_label));
        } else if(mRole == 0) {
            mActionTv.setText(context.getString(R.string.view_label));
        }
    }

    /**
     * Forwards a registration only when a listener is set and the index is 0 to 3, and every
     * accepted index makes the same call.
     */
    private void registerListenerView(int index, String deviceID) {
        if(mOnClickViewListener != null ) {
            if(index == 0 ) {
                mOnClickViewListener.OnRegisterListenerView(this, deviceID, index);
            } else if(index == 1) {
                mOnClickViewListener.OnRegisterListenerView(this, deviceID, index);
            } else if(index == 2) {
                mOnClickViewListener.OnRegisterListenerView(this, deviceID, index);
            } else if(index ==3) {
                mOnClickViewListener.OnRegisterListenerView(this, deviceID, index);
            }
        }
    }

    /**
     * Picks the slot from the index: 1 selects the second slot, and every other value, including
     * 0, uses the first. A non-null name rebinds type, value, name and pair flag. A null name, as
     * passed from subscribe, only redraws the state, with the value truncated to int, so 1.0f
     * draws as 1.
     */
    private void turnConnection(int index, String type,float value, String name, boolean isUsePair) {
        ConnectionView connectionView = mConnection1Cv;
        if(index == 0 ) {
            connectionView = mConnection1Cv;
        } else if(index == 1) {
            connectionView = mConnection2Cv;
        }
        if(name != null){
            connectionView.bindDataNormalConnection(type, value, name, isUsePair);
        }else{
            connectionView.turnNormalConnection(type, (int) value, isUsePair);
        }
    }

    @Override
    protected void OnClickOnDevice(View v) {
        Context context = getContext();
        // Status tap on slot 0: an offline device only shows a message. Otherwise a toggle command
        // is sent, but only when a listener exists and the viewer has control.
        if(v ==  mConnection1Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else {
                if (mOnClickViewListener != null && mRole == 1) {
                    // The last known value for index 0 is read from the map. A value of 1 becomes
                    // 0 and any other value, such as 0 or 2, becomes 1.
                    int currentValue =  (int) mMapConnectionsIndex.get(0).getValue();
                    int newValue = (1 == currentValue) ? 0 : 1;
                    // The command carries the access token, the owned-user id, the serial number,
                    // the index as text, the field name "value" and the new value. The icon is not
                    // redrawn here; that happens when subscribe receives the value.
                    MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), mDevice.getSerialNumber(),
                            String.valueOf(0), "value", String.valueOf(newValue));
                    mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
                } else {
                    // Shown both when the role is not 1 and when no listener is set.
                    showMessage(context.getString(R.string.msg_havent_permission_control), false);
                }
            }
        } else if( v == mConnection2Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else {
                if (mOnClickViewListener != null && mRole == 1) {
                    int currentValue =  (int) mMapConnectionsIndex.get(1).getValue();
                    int newValue = (1 == currentValue) ? 0 : 1;
                    MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), mDevice.getSerialNumber(),
                            String.valueOf(1), "value", String.valueOf(newValue));
                    mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
                } else {
                    showMessage(context.getString(R.string.msg_havent_permission_control), false);
                }
            }
        } else if(v == mShareIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mShareIv, mDevice, Constants.TYPE_SHOW_SHARE_POPUP);
            }
        } else if(v==mMoreIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mMoreIv, mDevice, Constants.TYPE_SETTING_DEVICE);
            }
        } else if(v== mInfoIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mInfoIv, mDevice, Constants.TYPE_SHOW_SHARED_DEVICE);
            }
        } else if (v == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        } else if(v ==  mConnection1Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 0);
                mOnClickViewListener.OnClickView(mEnableIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }
        else if(v ==  mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 1);
                mOnClickViewListener.OnClickView(mEnableIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }
    }

    @Override
    public void subscribe(int index, int value) {
        try {
            Connection connection = mMapConnectionsIndex.get(index);
            if(connection != null) {
                connection.setValue(value);
            }
            VGLog.dWithTag("SwitchView", "New Status : "+value);
            turnConnection(connection.getIndex(), connection.getType(), value, null, connection.isPair());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineMode(boolean status) {
        // Writes the status back into the Device, so the online check in OnClickOnDevice sees the
        // latest value.
        mDevice.setStatus(status);
        if(status) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    public void updateEnableMode(boolean mode) {
        // Stores the flag in the Device before the icon is chosen, so a later enable tap hands the
        // listener the current state.
        mDevice.setEnable(mode);
        if(mode) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);
        }
    }
}
