/*
 * Renders a curtain-type device card with up to three connection rows, and turns taps into control
 * messages or navigation requests handed to mOnClickViewListener. initView inflates the layout and
 * findView makes this view the click handler for every icon. bindData must run before any click,
 * subscribe or status call, since those read mDevice and mMapConnectionsIndex, which only bindData
 * sets. bindData works out the user's role, draws each connection through turnConnection and
 * registers this view for live updates per connection index. Pushed states arrive through
 * subscribe, which writes them into the shared Connection objects so the next tap toggles from the
 * latest value.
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

public class CurtainDeviceView extends AbstractDeviceView {

    private ImageView mEnableIv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;
    private ImageView mOnlineIv;
    private TextView mActionTv;
    private TextView mNameDeviceTv;

    private RelativeLayout mActionRl;
    private ConnectionView mConnection1Cv;
    private ConnectionView mConnection2Cv;
    private ConnectionView mConnection3Cv;

    private List<Connection> mConnections;
    /**
     * Keyed by Connection.getIndex(), not by list position, because clicks and subscribe look
     * connections up by the device's own index 0 to 2.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;


    /**
     * 1 lets the status icons send control messages; any other value makes them show the
     * no-permission message instead.
     */
    private int mRole;

    public CurtainDeviceView(Context context) {
        super(context);
    }

    public CurtainDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_curtain_device, this, true);
        findView(itemView);

    }

    private void findView(View view) {
        mNameDeviceTv = view.findViewById(R.id.name_device_tv);
        mActionRl = view.findViewById(R.id.action_rl);
        mEnableIv = view.findViewById(R.id.enable_iv);
        // Each header icon is tinted once here with the default text colour, and its taps are
        // routed to OnClickOnDevice through this view.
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


        // Each ConnectionView exposes statusIv and timeIv; OnClickOnDevice tells the three rows
        // apart by comparing against these exact instances.
        mConnection1Cv = view.findViewById(R.id.connection1_cv);
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);

        mConnection2Cv = view.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);

        mConnection3Cv = view.findViewById(R.id.connection3_cv);
        mConnection3Cv.statusIv.setOnClickListener(this);
        mConnection3Cv.timeIv.setOnClickListener(this);

        mOnlineIv = view.findViewById(R.id.online_iv);
        mActionTv = view.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(Device device) {
        VGLog.dWithTag("Curtain Device View","CurtainDeviceView");
        // A null device changes nothing, so the card keeps whatever was bound before.
        if (device != null) {
            mDevice = device;
            mNameDeviceTv.setText(device.getName());

            // The user is the owner only when the logged-in id equals the device owner's id;
            // owners get role 1, the action row, and no info icon or role label.
            if (device.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);
            } else {
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                // Role comes from the shared-user list. If the user is not in it, mRole is 0.
                mRole = 0;
                showPermissionShare();
            }

            // All three rows are shown whatever the number of connections, so a row with no
            // matching connection stays in its inflated state.
            mConnection1Cv.setVisibility(VISIBLE);
            mConnection2Cv.setVisibility(VISIBLE);
            mConnection3Cv.setVisibility(VISIBLE);

            this.mConnections = device.getConnections();
            // A fresh map on every bind keeps entries from a previously bound device from
            // surviving into this one.
            this.mMapConnectionsIndex = new HashMap<>();
            for (int index = 0; index < mConnections.size(); index++) {
                Connection connection = mConnections.get(index);
                turnConnection(connection.getIndex(), connection.getType(), connection.getValue(), connection.getName(), connection.isPair());
                mMapConnectionsIndex.put(connection.getIndex(), connection);
                registerListenerView(connection.getIndex(), device.getSerialNumber());
            }

            // Online state is applied first; the enable icon appears only for devices with a
            // socket and is hidden otherwise.
            updateOnlineMode(device.isStatus());
            if (device.hasSocket()) {
                mEnableIv.setVisibility(VISIBLE);
                updateEnableMode(device.isEnable());
            } else {
                mEnableIv.setVisibility(GONE);
            }
        }
    }

    /**
     * The first shared user whose id matches the logged-in user sets mRole; role 1 shows the
     * control label, role 0 the view label, and any other role leaves the label text untouched.
     */
    private void showPermissionShare() {
        List<SharedUser> listUser = mDevice.getSharedUser();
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
     * Only indexes 0, 1 and 2 are registered; the three branches make the same call, so any other
     * index is silently skipped.
     */
    private void registerListenerView(int index, String serialDevice) {
        if (mOnClickViewListener != null) {
            if (index == 0) {
                mOnClickViewListener.OnRegisterListenerView(this, serialDevice, index);
            } else if (index == 1) {
                mOnClickViewListener.OnRegisterListenerView(this, serialDevice, index);
            } else if (index == 2) {
                mOnClickViewListener.OnRegisterListenerView(this, serialDevice, index);
            }
        }
    }


    /**
     * The row is picked by index, and an index outside 0 to 2 falls back to the first row. A
     * non-null nameConnect does a full bind including the name; a null one, as subscribe passes,
     * only refreshes state with the value cut to an int, so 1.7 becomes 1. The boolean passed as
     * name is connection.isPair(), and Type is not read here.
     */
    private void turnConnection(int index, String Type, float value, String nameConnect, boolean name) {
        ConnectionView connectionView = mConnection1Cv;
        if (index == 0) {
            connectionView = mConnection1Cv;
        } else if (index == 1) {
            connectionView = mConnection2Cv;
        } else if (index == 2) {
            connectionView = mConnection3Cv;
        }
        if (nameConnect != null) {
            connectionView.bindCurtainConnection(index, value, nameConnect, name);
        } else {
            connectionView.turnCurtainConnection(index, (int) value, name);
        }
    }

    @Override
    protected void OnClickOnDevice(View v) {
        Context context = getContext();
        // The offline check comes before the role check, so an offline device reports offline even
        // to users without control rights.
        if (v == mConnection1Cv.statusIv) {

            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                Connection connection = mMapConnectionsIndex.get(0);
                // The stored value is cut to an int and flipped: 1.0 sends 0, while 0.0, 0.9 or
                // 2.0 all send 1.
                int value = (int) connection.getValue() == 1 ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(), mDevice.getSerialNumber(), String.valueOf(0), "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (v == mConnection2Cv.statusIv) {

            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                Connection connection = mMapConnectionsIndex.get(1);
                int value = (int) connection.getValue() == 1 ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(), mDevice.getSerialNumber(), String.valueOf(1), "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }

        } else if (v == mConnection3Cv.statusIv) {

            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if (mOnClickViewListener != null && mRole == 1) {
                Connection connection = mMapConnectionsIndex.get(2);
                // Only the third row returns silently when the device has no connection at index
                // 2.
                if (connection == null) {
                    return;
                }
                int value = (int) connection.getValue() == 1 ? 0 : 1;
                MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
                        Prefs.getOwnedUser(), mDevice.getSerialNumber(), String.valueOf(2), "value", String.valueOf(value));
                mOnClickViewListener.OnClickView(this, messageControl, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (v == mShareIv) {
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
        } else if (v == mConnection1Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 0);
                mOnClickViewListener.OnClickView(mEnableIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (v == mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 1);
                mOnClickViewListener.OnClickView(mEnableIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (v == mConnection3Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo timeInfo = new DeviceTimeInfo(mDevice, 2);
                mOnClickViewListener.OnClickView(mEnableIv, timeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }

    }

    /**
     * Writes the pushed status into the stored Connection before redrawing, so a later tap flips
     * from this value. Unknown indexes are ignored, and any exception, including a call before
     * bindData has built the map, is caught and printed.
     */
    @Override
    public void subscribe(int index, int status) {
        try {
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue(status);
                turnConnection(connection.getIndex(), connection.getType(), status, null, connection.isPair());
            }
            VGLog.dWithTag("CurtainDeviceView", "New Status : " + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is written back to mDevice because OnClickOnDevice reads mDevice.isStatus() to
     * block taps while offline.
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
