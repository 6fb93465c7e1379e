/*
 * Renders a switch device card with up to four connection slots, a role label, and share, settings
 * and info icons. It decides from the stored owned-user id whether the viewer controls the device
 * or may only view it, and it reports taps through the inherited mOnClickViewListener. bindData
 * must run first, because it sets mDevice, mRole and the index-to-Connection map that the click
 * and subscribe paths use. Tapping a slot sends a 0/1 toggle as a MessageControl. The listener
 * later calls subscribe with the confirmed value, which is stored and redrawn, and
 * updateOnlineMode keeps the Device's status and the wifi icon in step.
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
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchView extends AbstractDeviceView{
    private TextView mNameDeviceTv;
    private RelativeLayout mActionRl;
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ConnectionView mConnection3Cv;
    private ConnectionView mConnection4Cv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;
    private ImageView mOnlineIv;
    private TextView mActionTv;

    private List<Connection> mConnections;
    /**
     * Rebuilt on every bindData and keyed by Connection.getIndex(). The click handlers read
     * indexes 0 to 3 from it, and subscribe updates the stored value in place.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    /**
     * Set to 1 on the owner path, otherwise taken from the matching shared-user entry, and 0 when
     * none matches.
     */
    private int mRole; //0: view, 1: control
    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Attaching to this view means findViewById on the returned root searches this card's own
        // children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_switch_device, this, true);
        findView(root);
    }

    /**
     * Wires every icon and all four slots to this view as click listener, and OnClickOnDevice
     * tells them apart by identity.
     */
    private void findView(View root) {
        mNameDeviceTv = root.findViewById(R.id.name_device_tv);
        mActionRl = root.findViewById(R.id.action_rl);

        mShareIv = root.findViewById(R.id.share_iv);
        mShareIv.setOnClickListener(this);
        mMoreIv = root.findViewById(R.id.more_iv);
        mMoreIv.setOnClickListener(this);
        mInfoIv = root.findViewById(R.id.info_iv);
        mInfoIv.setOnClickListener(this);
        mConnection1Cv = root.findViewById(R.id.connection1_cv);
        // Here the whole ConnectionView is the click target, unlike the socket card, where only
        // the status and timer icons are wired.
        mConnection1Cv.setOnClickListener(this);
        mConnection2Cv = root.findViewById(R.id.connection2_cv);
        mConnection2Cv.setOnClickListener(this);
        mConnection3Cv = root.findViewById(R.id.connection3_cv);
        mConnection3Cv.setOnClickListener(this);
        mConnection4Cv = root.findViewById(R.id.connection4_cv);
        mConnection4Cv.setOnClickListener(this);

        mOnlineIv = root.findViewById(R.id.online_iv);
        mActionTv = root.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(Device device) {
        // A null device returns without changes, leaving the previous binding in place.
        if(device != null) {
            mDevice = device;
            mNameDeviceTv.setText(device.getName());
            User owner = device.getUser();
            // The owner has the stored owned-user id equal to the device user's id. The owner gets
            // control (role 1) and the action row, and the info icon and role label are hidden.
            if(owner != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);
            } else {
                // Non-owners get the info icon and role label, and showPermissionShare sets mRole
                // from the shared users.
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                showPermissionShare();
            }

            // Shows as many slots as there are connections, in order. For example, a count of 3
            // shows slots 1 to 3 and hides slot 4. A count of 0 or above 4 leaves visibility
            // unchanged.
            int typeConnection = device.getConnections().size();
            switch (typeConnection) {
                case 1:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(GONE);
                    mConnection3Cv.setVisibility(GONE);
                    mConnection4Cv.setVisibility(GONE);
                    break;
                case 2:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    mConnection3Cv.setVisibility(GONE);
                    mConnection4Cv.setVisibility(GONE);
                    break;
                case 3:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    mConnection3Cv.setVisibility(VISIBLE);
                    mConnection4Cv.setVisibility(GONE);
                    break;
                case 4:
                    mConnection1Cv.setVisibility(VISIBLE);
                    mConnection2Cv.setVisibility(VISIBLE);
                    mConnection3Cv.setVisibility(VISIBLE);
                    mConnection4Cv.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }

            mConnections = device.getConnections();
            // A new map is created so that entries from a previously bound device do not survive a
            // rebind.
            mMapConnectionsIndex = new HashMap<>();

            for (int i = 0; i < mConnections.size(); i++) {
                Connection connection = mConnections.get(i);
                // The value is truncated to int before drawing, so 1.0f draws as 1. The name is
                // non-null here, which leads to bindDataNormalConnection.
                turnConnection(connection.getIndex(), connection.getType(),
                        (int) connection.getValue(), connection.getName(), connection.isPair());
                mMapConnectionsIndex.put(connection.getIndex(), connection);
                // Asks the listener to register this view for updates on the device's serial
                // number and this index.
                registerListenerView(connection.getIndex(), device.getSerialNumber());
            }
            updateOnlineMode(device.isStatus());
        }
    }

    /**
     * Resets mRole to 0 and then adopts the role of the first shared-user entry whose user id
     * matches the stored owned-user id. The label changes only for roles 0 and 1.
     */
    private void showPermissionShare() {
        mRole = 0;
        List<SharedUser> sharedUsers = mDevice.getSharedUser();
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
     * Only indexes 0 to 3 are forwarded, each with the same call, and only when a listener is set.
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
     * Index 0 to 3 selects slots 1 to 4, and any other index falls back to slot 1. A non-null name
     * rebinds the slot fully, while the null name sent by subscribe only redraws its state.
     */
    private void turnConnection(int index, String type, int value, String name, boolean isUsePair) {
        ConnectionView connectionView = mConnection1Cv;
        if(index == 0 ) {
            connectionView = mConnection1Cv;
        } else if(index == 1) {
            connectionView = mConnection2Cv;
        } else if(index == 2) {
            connectionView = mConnection3Cv;
        } else if(index ==3) {
            connectionView = mConnection4Cv;
        }
        if(name != null){
            connectionView.bindDataNormalConnection(type, value, name, isUsePair);
        }else{
            connectionView.turnNormalConnection(type, value, isUsePair);
        }
    }

    @Override
    protected void OnClickOnDevice(View v) {
        Context context = getContext();
        // Slot tap for index 0: an offline device only shows a message. Otherwise a toggle command
        // is sent, but only when a listener exists and mRole is 1.
        if(v ==  mConnection1Cv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else {
                if (mOnClickViewListener != null && mRole == 1) {
                    // Toggles from the last stored value: 1 gives 0, and any other value, for
                    // example 0 or 2, gives 1.
                    int currentValue =  (int) mMapConnectionsIndex.get(0).getValue();
                    int newValue = (1 == currentValue) ? 0 : 1;
                    // The command carries the access token, the owned-user id, the serial number,
                    // the index as text, the field "value" and the new value. The slot is not
                    // redrawn until subscribe delivers the value.
                    MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), mDevice.getSerialNumber(),
                            String.valueOf(0), "value", String.valueOf(newValue));
                    mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
                } else {
                    // Reached both when the viewer lacks control and when no listener is set.
                    showMessage(context.getString(R.string.msg_havent_permission_control), false);
                }
            }
        } else if( v == mConnection2Cv) {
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

        } else if( v == mConnection3Cv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else {
                if (mOnClickViewListener != null && mRole == 1) {
                    int currentValue =  (int) mMapConnectionsIndex.get(2).getValue();
                    int newValue = (1 == currentValue) ? 0 : 1;
                    MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), mDevice.getSerialNumber(),
                            String.valueOf(2), "value", String.valueOf(newValue));
                    mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
                } else {
                    showMessage(context.getString(R.string.msg_havent_permission_control), false);
                }
            }

        } else if( v == mConnection4Cv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
            } else {
                if (mOnClickViewListener != null && mRole == 1) {
                    int currentValue =  (int) mMapConnectionsIndex.get(3).getValue();
                    int newValue = (1 == currentValue) ? 0 : 1;
                    MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), mDevice.getSerialNumber(),
                            String.valueOf(3), "value", String.valueOf(newValue));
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
        // Writes the status into the Device, which the offline check in OnClickOnDevice reads.
        mDevice.setStatus(status);
        if(status) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }
}
