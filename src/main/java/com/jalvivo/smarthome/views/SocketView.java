/*
 * Shows a socket device with up to four outlet slots, an online icon, an enable toggle and share,
 * settings and info buttons. bindData works out the user's role from stored preferences, sizes the
 * slots to the device's connections, draws each one and indexes it by outlet index in
 * mMapConnectionsIndex. OnClickOnDevice turns taps into callbacks on the inherited listener:
 * outlet taps build a toggle MessageControl, and the other buttons pass the device or a
 * DeviceTimeInfo. subscribe applies incoming outlet values through the same map, and
 * updateOnlineMode and updateEnableMode write their flags back into the bound Device.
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

public class SocketView extends AbstractDeviceView {
    private ImageView mMoreIv;
    private ImageView mShareIv;
    private ImageView mInfoIv;
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ConnectionView mConnection3Cv;
    private ConnectionView mConnection4Cv;
    private TextView mNameDeviceTv;
    /**
     * Holds what device.getConnections returned at the last bindData.
     */
    private List<Connection> mConnections;
    /**
     * Maps outlet index to its Connection; it is rebuilt on every bindData and read by outlet taps
     * and by subscribe, so those only find the indices the last bind supplied.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;
    private ImageView mOnlineIv;
    private ImageView mEnableIv;
    /**
     * A role of 1 allows toggling outlets; otherwise the user can only view. It is 1 on the owner
     * path, the matching shared user's role when one is found, and 0 otherwise.
     */
    private int mRole;
    private TextView mActionTv;
    private RelativeLayout mActionRl;

    public SocketView(Context context) {
        super(context);
    }

    public SocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_socket_device, this, true));
    }

    private void findView(View v) {
        mNameDeviceTv = (TextView) v.findViewById(R.id.name_device_tv);
        mActionRl = (RelativeLayout) v.findViewById(R.id.action_rl);
        mEnableIv = (ImageView) v.findViewById(R.id.enable_iv);
        // The four header icons are tinted to the default text color when the layout is inflated.
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        // Every button and each slot's status and time icon get this view as click listener;
        // OnClickOnDevice tells them apart by comparing the clicked view against these fields by
        // reference.
        mEnableIv.setOnClickListener(this);
        mShareIv = (ImageView) v.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);
        mMoreIv = (ImageView) v.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);
        mInfoIv = (ImageView) v.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);
        // Each slot is a ConnectionView whose public statusIv and timeIv are wired here, so all
        // four slots must exist in the layout under these ids.
        mConnection1Cv = (ConnectionView) v.findViewById(R.id.connection1_cv);
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);
        mConnection2Cv = (ConnectionView) v.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);
        mConnection3Cv = (ConnectionView) v.findViewById(R.id.connection3_cv);
        mConnection3Cv.statusIv.setOnClickListener(this);
        mConnection3Cv.timeIv.setOnClickListener(this);
        mConnection4Cv = (ConnectionView) v.findViewById(R.id.connection4_cv);
        mConnection4Cv.statusIv.setOnClickListener(this);
        mConnection4Cv.timeIv.setOnClickListener(this);
        mOnlineIv = (ImageView) v.findViewById(R.id.online_iv);
        mActionTv = (TextView) v.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(final Device device) {
        VGLog.dWithTag("Socket view", "Socketview");
        // A null device leaves both the view and mDevice untouched.
        if (device != null) {
            // mDevice is set first because showPermissionShare, the click handlers and both update
            // methods read it.
            mDevice = device;
            mNameDeviceTv.setText(device.getName());
            // The user owns the device when the stored owned user equals the device user's id;
            // only then are the action icons shown and the role set to 1 without consulting the
            // shares.
            if (device.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(View.VISIBLE);
                mInfoIv.setVisibility(View.GONE);
                mActionTv.setVisibility(View.GONE);
            } else {
                mActionRl.setVisibility(View.GONE);
                mInfoIv.setVisibility(View.VISIBLE);
                mActionTv.setVisibility(View.VISIBLE);
                // Reset to 0 before showPermissionShare, which only overwrites mRole on a match,
                // so a role left over from an earlier bind of this view cannot carry over.
                mRole = 0;
                showPermissionShare();
            }
            // getConnections must be non-null. Sizes 0 to 4 change visibility; more than 4 keeps
            // whatever visibility the slots already had.
            int size = device.getConnections().size();
            // For example, three connections show slots 1 to 3 and hide slot 4.
            if (size == 0) {
                mConnection1Cv.setVisibility(View.GONE);
                mConnection2Cv.setVisibility(View.GONE);
                mConnection3Cv.setVisibility(View.GONE);
                mConnection4Cv.setVisibility(View.GONE);
            } else if (size == 1) {
                mConnection1Cv.setVisibility(View.VISIBLE);
                mConnection2Cv.setVisibility(View.GONE);
                mConnection3Cv.setVisibility(View.GONE);
                mConnection4Cv.setVisibility(View.GONE);
            } else if (size == 2) {
                mConnection1Cv.setVisibility(View.VISIBLE);
                mConnection2Cv.setVisibility(View.VISIBLE);
                mConnection3Cv.setVisibility(View.GONE);
                mConnection4Cv.setVisibility(View.GONE);
            } else if (size == 3) {
                mConnection1Cv.setVisibility(View.VISIBLE);
                mConnection2Cv.setVisibility(View.VISIBLE);
                mConnection3Cv.setVisibility(View.VISIBLE);
                mConnection4Cv.setVisibility(View.GONE);
            } else if (size == 4) {
                mConnection1Cv.setVisibility(View.VISIBLE);
                mConnection2Cv.setVisibility(View.VISIBLE);
                mConnection3Cv.setVisibility(View.VISIBLE);
                mConnection4Cv.setVisibility(View.VISIBLE);
            }
            mConnections = device.getConnections();
            // A fresh map drops the entries of whichever device was bound before.
            this.mMapConnectionsIndex = new HashMap<>();
            for (int i = 0; i < mConnections.size(); i++) {
                Connection connection = mConnections.get(i);
                // Connections draw in list order; two with the same index draw into the same slot,
                // and the later one stays in the map. An index outside 0 to 3 draws into slot 1
                // and gets no listener registration.
                turnConnection(connection.getIndex(), connection.getType(), connection.getValue(), connection.getName(), connection.isPair());
                mMapConnectionsIndex.put(connection.getIndex(), connection);
                // Registration happens only here, so a listener attached after bindData gets no
                // OnRegisterListenerView calls until the next bind.
                registerListenerView(connection.getIndex(), device.getSerialNumber());
            }
            // This runs after the loop and also stores the status in mDevice, which every outlet
            // tap checks before sending.
            updateOnlineMode(device.isStatus());
            // The enable button is shown only when hasSocket is true.
            // When hasSocket is false it is hidden.
            if (device.hasSocket()) {
                mEnableIv.setVisibility(View.VISIBLE);
                updateEnableMode(device.isEnable());
            } else {
                mEnableIv.setVisibility(View.GONE);
            }
        }
    }

    // for permission: 1 = control, 0 = view
    private void showPermissionShare() {
        // Each shared user's user must be non-null here, because getId is called on it.
        List<SharedUser> sharedUsers = mDevice.getSharedUser();
        // The first shared user whose user id matches the stored owned user decides the role; with
        // no match, a null list or no stored user, the role stays at the 0 that bindData set.
        if (sharedUsers != null) {
            for (SharedUser sharedUser : sharedUsers) {
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
                    break;
                }
            }
        }
        Context context = getContext();
        // A role other than 1 or 0 leaves the label text as it was; outlet taps still treat it as
        // view-only, since they send only for role 1.
        if (mRole == 1) {
            mActionTv.setText(context.getString(R.string.control_label));
        } else if (mRole == 0) {
            mActionTv.setText(context.getString(R.string.view_label));
        }
    }

    private void registerListenerView(int index, String serial) {
        // Does nothing without a listener; indices 0 to 3 each get the same call carrying this
        // view, the serial and the index, and any other index is skipped.
        if (mOnClickViewListener != null) {
            if (index == 0) {
                mOnClickViewListener.OnRegisterListenerView(this, serial, index);
            } else if (index == 1) {
                mOnClickViewListener.OnRegisterListenerView(this, serial, index);
            } else if (index == 2) {
                mOnClickViewListener.OnRegisterListenerView(this, serial, index);
            } else if (index == 3) {
                mOnClickViewListener.OnRegisterListenerView(this, serial, index);
            }
        }
    }

    private void turnConnection(int index, String type, float value, String name, boolean isPaired) {
        // Slot 1 is the default, so an index outside 0 to 3 redraws the first outlet.
        ConnectionView connectionCv = mConnection1Cv;
        if (index == 0) {
            connectionCv = mConnection1Cv;
        } else if (index == 1) {
            connectionCv = mConnection2Cv;
        } else if (index == 2) {
            connectionCv = mConnection3Cv;
        } else if (index == 3) {
            connectionCv = mConnection4Cv;
        }
        // With a name, the slot gets the full binding with the float value; without one, as from
        // subscribe, only the state is redrawn with the value truncated to int, so 0.9f becomes 0
        // and 1.0f becomes 1.
        if (name != null) {
            connectionCv.bindDataNormalConnection(type, value, name, isPaired);
        } else {
            connectionCv.turnNormalConnection(type, (int) value, isPaired);
        }
    }

    // callback
    @Override
    protected void OnClickOnDevice(View view) {
        Context context = getContext();
        // A status tap is refused with the offline message while the device is offline; otherwise
        // it sends a toggle only for role 1 with a listener attached, and shows the no-permission
        // message in every other case.
        if (view == mConnection1Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }
            if (mOnClickViewListener != null && mRole == 1) {
                // The map must hold outlet 0 here, because getValue is called on the lookup
                // directly.
                float currentValue = mMapConnectionsIndex.get(0).getValue();
                // The stored value is truncated and flipped: 1.0 becomes 0, while 0.0 or any other
                // value such as 2.0 becomes 1.
                int newValue = 1 == (int) currentValue ? 0 : 1;
                // The message carries the access token, owned user, serial, outlet index as text
                // and the new value under the key "value". Nothing local changes here; the stored
                // value and icon change only through subscribe or a new bindData.
                MessageControl controlInfo = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(0),
                        "value",
                        String.valueOf(newValue));
                mOnClickViewListener.OnClickView(this, controlInfo, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection2Cv.statusIv) {
            // Slots 2 to 4 repeat the slot 1 logic with outlet indices 1, 2 and 3.
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }
            if (mOnClickViewListener != null && mRole == 1) {
                float currentValue = mMapConnectionsIndex.get(1).getValue();
                int newValue = 1 == (int) currentValue ? 0 : 1;
                MessageControl controlInfo = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(1),
                        "value",
                        String.valueOf(newValue));
                mOnClickViewListener.OnClickView(this, controlInfo, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection3Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }
            if (mOnClickViewListener != null && mRole == 1) {
                float currentValue = mMapConnectionsIndex.get(2).getValue();
                int newValue = 1 == (int) currentValue ? 0 : 1;
                MessageControl controlInfo = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(2),
                        "value",
                        String.valueOf(newValue));
                mOnClickViewListener.OnClickView(this, controlInfo, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection4Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }
            if (mOnClickViewListener != null && mRole == 1) {
                float currentValue = mMapConnectionsIndex.get(3).getValue();
                int newValue = 1 == (int) currentValue ? 0 : 1;
                MessageControl controlInfo = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(3),
                        "value",
                        String.valueOf(newValue));
                mOnClickViewListener.OnClickView(this, controlInfo, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mShareIv) {
            // The header buttons forward the whole device with a type constant that tells the
            // listener which action to open; without a listener a tap does nothing.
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
        } else if (view == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        } else if (view == mConnection1Cv.timeIv) {
            // Time icons wrap the device and the slot's outlet index, 0 to 3, in a DeviceTimeInfo;
            // unlike status taps, these are not blocked when the device is offline or the role is
            // view-only.
            if (mOnClickViewListener != null) {
                DeviceTimeInfo info = new DeviceTimeInfo(mDevice, 0);
                mOnClickViewListener.OnClickView(mEnableIv, info, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo info = new DeviceTimeInfo(mDevice, 1);
                mOnClickViewListener.OnClickView(mEnableIv, info, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection3Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo info = new DeviceTimeInfo(mDevice, 2);
                mOnClickViewListener.OnClickView(mEnableIv, info, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection4Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo info = new DeviceTimeInfo(mDevice, 3);
                mOnClickViewListener.OnClickView(mEnableIv, info, Constants.TYPE_TIME_DEVICE);
            }
        }
    }

    @Override
    public void subscribe(int index, int value) {
        try {
            // The stored value is updated first, so a later tap toggles from the new value, and
            // then the slot is redrawn without a name.
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue(value);
            }
            VGLog.dWithTag("SwitchView", "New Status : " + value);
            // An index the map lacks leaves connection null, so this call throws and the catch
            // below prints the trace, leaving the views as they were.
            turnConnection(connection.getIndex(), connection.getType(), value, null, connection.isPair());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineMode(boolean enable) {
        // Writing the flag into mDevice keeps the offline check on outlet taps current; mDevice
        // must already be bound, so this should only run after bindData.
        mDevice.setStatus(enable);
        if (enable) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    public void updateEnableMode(boolean enable) {
        // Storing the flag in mDevice means the device passed with a later enable tap carries it;
        // like updateOnlineMode, this needs a bound device.
        mDevice.setEnable(enable);
        if (enable) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);
        }
    }
}
