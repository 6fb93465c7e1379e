/*
 * Renders a curtain device card with four connection rows, owner or share actions and an online
 * indicator, and turns taps into control messages or navigation requests for the listener it
 * reports to. bindData must run first: it stores the device, works out the user's role, fills an
 * index-to-connection map and registers each connection with the listener. subscribe later writes
 * pushed values into that map and redraws the matching row. OnClickOnDevice reads the same map,
 * role and device status to decide what to send, and updateOnlineMode keeps the device status it
 * checks up to date.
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
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.ConnectionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Curtain2DeviceView extends AbstractDeviceView {

    private TextView mNameDeviceTv;
    private RelativeLayout mActionRl;
    private ImageView mOnlineIv;
    private TextView mActionTv;
    /**
     * Control level for the current user: 1 for the owner or a sharer allowed to control,
     * otherwise the role from the matching shared-user entry (0 when none matches); only 1 lets
     * status taps send commands.
     */
    private int mRole;

    private List<Connection> mConnections;
    /**
     * Rebuilt on each bindData, keyed by connection index 0..3; holds the same Connection objects
     * that subscribe updates and that taps read.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;

    /**
     * Rows in display order: row N shows the connection whose index is N-1.
     */
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ConnectionView mConnection3Cv;
    private ConnectionView mConnection4Cv;

    public Curtain2DeviceView(Context context) {
        super(context);
    }

    public Curtain2DeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Curtain2DeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so findView searches the whole
        // card.
        View mView = mInflater.inflate(R.layout.view_curtain_device_2, this, true);
        findView(mView);
    }

    private void findView(View view) {
        mNameDeviceTv = view.findViewById(R.id.name_device_tv);

        mActionRl = view.findViewById(R.id.action_rl);

        mShareIv = view.findViewById(R.id.share_iv);
        // Tints the action icons with the default text colour; the view listens for its own clicks
        // and routes them through OnClickOnDevice.
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);

        mMoreIv = view.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);

        mInfoIv = view.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);

        mConnection1Cv = view.findViewById(R.id.connection1_cv);
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);

        mConnection2Cv = view.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);

        mConnection3Cv = view.findViewById(R.id.connection3_cv);
        mConnection3Cv.statusIv.setOnClickListener(this);
        mConnection3Cv.timeIv.setOnClickListener(this);

        mConnection4Cv = view.findViewById(R.id.connection4_cv);
        mConnection4Cv.statusIv.setOnClickListener(this);
        mConnection4Cv.timeIv.setOnClickListener(this);

        mOnlineIv = view.findViewById(R.id.online_iv);
        mActionTv = view.findViewById(R.id.action_tv);

        // Timer icons start hidden, so their tap branches in OnClickOnDevice run only once
        // something makes them visible.
        mConnection1Cv.timeIv.setVisibility(GONE);
        mConnection2Cv.timeIv.setVisibility(GONE);
        mConnection3Cv.timeIv.setVisibility(GONE);
        mConnection4Cv.timeIv.setVisibility(GONE);
    }

    @Override
    public void bindData(Device device) {
        VGLog.dWithTag("Curtain Device View 2", "CurtainDeviceView 2");
        if (device != null) {
            this.mDevice = device;
            mNameDeviceTv.setText(device.getName());

            // The owner is the user whose stored id equals the device user's id; the owner gets
            // role 1 and the share/more bar, with no info icon or role label.
            if (device.getUser() != null && Prefs.getOwnedUser() != null
                    && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(View.VISIBLE);
                mInfoIv.setVisibility(View.GONE);
                mActionTv.setVisibility(View.GONE);
            } else {
                mActionRl.setVisibility(View.GONE);
                mInfoIv.setVisibility(View.VISIBLE);
                mActionTv.setVisibility(View.VISIBLE);
                // Non-owners see the info icon and a text label set from the role found in the
                // shared-user list.
                showPermissionShare();
            }

            // All four rows are shown whatever the connection count; a row with no matching
            // connection keeps whatever it last displayed.
            mConnection1Cv.setVisibility(VISIBLE);
            mConnection2Cv.setVisibility(VISIBLE);
            mConnection3Cv.setVisibility(VISIBLE);
            mConnection4Cv.setVisibility(VISIBLE);

            mConnections = device.getConnections();
            // A new map per bind drops indexes left over from a previously bound device.
            mMapConnectionsIndex = new HashMap<>();

            for (int i = 0; i < mConnections.size(); i++) {
                Connection connection = mConnections.get(i);
                // Passing the real name selects the full bind path in turnConnection rather than
                // the value-only update.
                turnConnection(connection.getIndex(), connection.getType(), connection.getValue(), connection.getName(), connection.isPair());
                mMapConnectionsIndex.put(connection.getIndex(), connection);
                registerListenerView(connection.getIndex(), device.getSerialNumber());
            }

            // Runs after the rows are set up and also stores the flag in the device, which the
            // status-tap branches check.
            updateOnlineMode(device.isStatus());
        }
    }

    /**
     * Resets the role to 0, then takes the role of the first shared-user entry whose user id
     * equals the stored user id; a role other than 0 or 1 leaves the label text unchanged.
     */
    private void showPermissionShare() {
        mRole = 0;
        List<SharedUser> sharedUsers = mDevice.getSharedUser();
        if (sharedUsers != null) {
            for (SharedUser sharedUser : sharedUsers) {
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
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
     * Every branch makes the same call, so the effect is that only indexes 0..3 are registered,
     * and nothing at all is registered while no listener is set.
     */
    private void registerListenerView(int connectionIndex, String serialNumber) {
        if (mOnClickViewListener != null) {
            if (connectionIndex == 0){
                mOnClickViewListener.OnRegisterListenerView(this, serialNumber, connectionIndex);
            } else if (connectionIndex == 1) {
                mOnClickViewListener.OnRegisterListenerView(this, serialNumber, connectionIndex);
            } else if (connectionIndex == 2) {
                mOnClickViewListener.OnRegisterListenerView(this, serialNumber, connectionIndex);
            } else if (connectionIndex == 3) {
                mOnClickViewListener.OnRegisterListenerView(this, serialNumber, connectionIndex);
            }
        }
    }

    /**
     * Picks the row for the index; any index outside 0..3 falls back to the first row.
     */
    private void turnConnection(int index, String type, float value, String name, boolean isPair) {
        ConnectionView cv = mConnection1Cv;
        if (index == 0) {
            cv = mConnection1Cv;
        } else if (index == 1) {
            cv = mConnection2Cv;
        } else if (index == 2) {
            cv = mConnection3Cv;
        } else if (index == 3) {
            cv = mConnection4Cv;
        }
        // A name is present on the initial bind; status updates pass null
        if (name != null){
            cv.bindCurtainConnection(index, value, name, isPair);
        } else {
            cv.turnCurtainConnection(index, (int) value, isPair);
        }
    }

    /**
     * Dispatches on the identity of the tapped view. Status icons send a control message for their
     * row's index, share, more and info forward the device with a type constant, and timer icons
     * forward a DeviceTimeInfo holding the device and a connection index.
     */
    @Override
    protected void OnClickOnDevice(View view) {
        Context context = getContext();
        if (view == mConnection1Cv.statusIv) {
            // The offline check comes before the permission check, so any user tapping an offline
            // device sees the offline message.
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }
            if (mOnClickViewListener != null && mRole == 1) {
                // The toggle reads the last stored value, cast to int, so 1.0 sends "0" and
                // anything else sends "1" (0.0 or 0.7 both send "1"). A tap with no connection
                // at index 0 in the map is ignored.
                if (mMapConnectionsIndex.get(0) == null) return;
                int valueConnection = (int) mMapConnectionsIndex.get(0).getValue();
                int value = valueConnection == 1 ? 0 : 1;
                // The message carries the access token, user id, serial number, the connection
                // index as a string, and the key "value" with the toggled 0 or 1.
                MessageControl message = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(0),
                        "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, message, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection2Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                // Same toggle as the first row, for the connection at index 1.
                if (mMapConnectionsIndex.get(1) == null) return;
                int valueConnection = (int) mMapConnectionsIndex.get(1).getValue();
                int value = valueConnection == 1 ? 0 : 1;
                MessageControl message = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(1),
                        "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, message, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection3Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                // Same toggle, for index 2; a stored 0.5 casts to 0 and so sends "1".
                if (mMapConnectionsIndex.get(2) == null) return;
                int valueConnection = (int) mMapConnectionsIndex.get(2).getValue();
                int value = valueConnection == 1 ? 0 : 1;
                MessageControl message = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(2),
                        "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, message, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection4Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                // Same toggle, for index 3.
                if (mMapConnectionsIndex.get(3) == null) return;
                int valueConnection = (int) mMapConnectionsIndex.get(3).getValue();
                int value = valueConnection == 1 ? 0 : 1;
                MessageControl message = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(),
                        String.valueOf(3),
                        "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, message, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mShareIv) {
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
        } else if (view == mConnection1Cv.timeIv) {
            if (mOnClickViewListener != null) {
                // The second argument is the connection index the timer screen is opened for.
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 0);
                mOnClickViewListener.OnClickView(mConnection1Cv.timeIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 1);
                mOnClickViewListener.OnClickView(mConnection2Cv.timeIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection3Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 2);
                mOnClickViewListener.OnClickView(mConnection2Cv.timeIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection4Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 3);
                mOnClickViewListener.OnClickView(mConnection2Cv.timeIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }
    }

    /**
     * Applies a pushed status to the connection at that index. Storing the value first means the
     * next tap toggles from it: after newStatus 1, a tap on that row sends "0". An index with no
     * map entry only logs.
     */
    @Override
    public void subscribe(int connectionIndex, int newStatus) {
        try {
            Connection connection = mMapConnectionsIndex.get(connectionIndex);
            if (connection != null) {
                connection.setValue(newStatus);
                // A null name routes turnConnection to the value-only redraw.
                turnConnection(connection.getIndex(), connection.getType(), newStatus, null, connection.isPair());
            }
            VGLog.dWithTag("CurtainDeviceView", "New Status : " + newStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag into the bound device, so it needs bindData to have set mDevice first;
     * status taps read this flag to reject commands while offline.
     */
    @Override
    public void updateOnlineMode(boolean online) {
        mDevice.setStatus(online);
        if (online) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }
}
