/*
 * Renders a barrier device card with up to three connection slots, owner or sharer controls, and
 * online and enable indicators, and turns taps into listener callbacks. bindData must run first:
 * it stores the device, derives the role, fills a map from each connection's own index to its
 * Connection, picks which of the three slot views shows each connection, and registers indexes 0
 * to 2 with the listener. Tap handling maps a slot back to a connection index by the same
 * count-based rules. subscribe, updateOnlineMode and updateEnableMode update the stored device and
 * redraw a single slot or icon. mDevice, mConnections, mMapConnectionsIndex and mRole are shared
 * state read by every handler.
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

public class BarrierDeviceView extends AbstractDeviceView {
    private ImageView mOnlineIv, mMoreIv, mShareIv, mInfoIv, mEnableIv;
    private TextView mNameDeviceTv, mActionTv;
    private ConnectionView mConnection1Cv, mConnection2Cv, mConnection3Cv;
    private RelativeLayout mActionRl;

    /**
     * Connections as the device returned them at the last bindData; the list size decides slot
     * placement in both turnConnection and OnClickOnDevice.
     */
    private List<Connection> mConnections;

    /**
     * Rebuilt on each bindData and keyed by each connection's own index rather than its list
     * position; if two connections share an index, the later one wins.
     */
    private Map<Integer, Connection> mMapConnectionsIndex;

    /**
     * A value of 1 allows control of the slots. The owner always gets 1, a sharer gets the role
     * stored for them, and anyone with no matching entry gets 0.
     */
    private int mRole;

    public BarrierDeviceView(Context context) {
        super(context);
    }

    public BarrierDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrierDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_barrier_device, this, true);
        findView(rootView);
    }

    private void findView(View rootView) {
        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);

        mActionRl = (RelativeLayout) rootView.findViewById(R.id.action_rl);

        mEnableIv = (ImageView) rootView.findViewById(R.id.enable_iv);
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        mEnableIv.setOnClickListener(this);

        mShareIv = (ImageView) rootView.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);

        mMoreIv = (ImageView) rootView.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);

        mInfoIv = (ImageView) rootView.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);

        mConnection1Cv = (ConnectionView) rootView.findViewById(R.id.connection1_cv);
        // Only the status and timer icons inside each slot are clickable; OnClickOnDevice tells
        // the slots apart by comparing these icon references.
        mConnection1Cv.statusIv.setOnClickListener(this);
        mConnection1Cv.timeIv.setOnClickListener(this);

        mConnection2Cv = (ConnectionView) rootView.findViewById(R.id.connection2_cv);
        mConnection2Cv.statusIv.setOnClickListener(this);
        mConnection2Cv.timeIv.setOnClickListener(this);

        mConnection3Cv = (ConnectionView) rootView.findViewById(R.id.connection3_cv);
        mConnection3Cv.statusIv.setOnClickListener(this);
        mConnection3Cv.timeIv.setOnClickListener(this);

        mOnlineIv = (ImageView) rootView.findViewById(R.id.online_iv);
        mActionTv = (TextView) rootView.findViewById(R.id.action_tv);
    }

    @Override
    public void bindData(Device device) {

        VGLog.dWithTag("Barrier Device View", "CurtainDeviceView");

        // A null device leaves every view and the stored device as the last bind set them.
        if (device == null) return;

        mDevice = device;

        mNameDeviceTv.setText(device.getName());

        // Owner path: the logged-in user id equals the device user's id, so the owner gets full
        // control, the action row and no role label. Any other user, including when no one is
        // logged in, gets the info icon and a label set from the shared-user entries.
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

            showPermissionShare();
        }

        // All three slots are reset to visible first, so counts other than 1 or 2 (zero, or three
        // and up) show every slot, and a rebind never keeps a slot hidden from an earlier count.
        mConnection1Cv.setVisibility(View.VISIBLE);
        mConnection2Cv.setVisibility(View.VISIBLE);
        mConnection3Cv.setVisibility(View.VISIBLE);

        mConnections = device.getConnections();

        int numOfConnection = mConnections.size();

        // A single connection goes in the middle slot and two go in the outer slots;
        // turnConnection and OnClickOnDevice apply the same placement when mapping an index to a
        // slot.
        if (numOfConnection == 1) {
            // 1 connection
            // connection 1: invisible
            // connection 2: visible
            // connection 3: invisible
            mConnection1Cv.setVisibility(View.INVISIBLE);
            mConnection2Cv.setVisibility(View.VISIBLE);
            mConnection3Cv.setVisibility(View.INVISIBLE);
        } else if (numOfConnection == 2) {
            // 2 connection
            // connection 1: visible
            // connection 2: invisible
            // connection 3: visible
            mConnection1Cv.setVisibility(View.VISIBLE);
            mConnection2Cv.setVisibility(View.INVISIBLE);
            mConnection3Cv.setVisibility(View.VISIBLE);
        }

        // A fresh map, so connections from a previously bound device do not remain.
        mMapConnectionsIndex = new HashMap<>();

        Connection connection;
        // For each connection: draw it in its slot, record it by index for subscribe, and ask the
        // listener to route pushes for that index to this view.
        for (int i = 0; i < mConnections.size(); i++) {
            connection = mConnections.get(i);
            turnConnection(connection.getIndex(), connection.getType(), connection.getValue(),
                    connection.getName(), connection.isPair());
            mMapConnectionsIndex.put(connection.getIndex(), connection);
            registerListenerView(connection.getIndex(), mDevice.getSerialNumber());
        }

        // Writes the status back into the device as well, because the tap handlers read
        // mDevice.isStatus() to block control while offline.
        updateOnlineMode(device.isStatus());
        // The enable toggle appears only for devices that report a socket.
        if (device.hasSocket()) {
            mEnableIv.setVisibility(View.VISIBLE);
            updateEnableMode(device.isEnable());
        } else {
            mEnableIv.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the role from the first shared-user entry whose id matches the current user. This path
     * expects a logged-in user id. If there is no match, mRole is 0.
     */
    private void showPermissionShare() {
        mRole = 0;
        List<SharedUser> sharedUserList = mDevice.getSharedUser();
        if (sharedUserList != null) {
            for (SharedUser sharedUser : sharedUserList) {
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
                    break;
                }
            }
        }

        Context context = getContext();
        // Roles other than 0 or 1 leave the label text unchanged.
        if (mRole == 1) {
            mActionTv.setText(context.getString(R.string.control_label));
        } else if (mRole == 0) {
            mActionTv.setText(context.getString(R.string.view_label));
        }
    }

    private void registerListenerView(int index, String serialNumber) {
        // Without a listener nothing is registered; indexes outside 0 to 2 are skipped and never
        // registered.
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
     * Chooses the slot view for a connection index from the current connection count, then passes
     * drawing to it. For example, with two connections index 0 goes to slot 1 and index 1 to slot
     * 3, while with one connection index 0 goes to slot 2. An index outside 0 to 2 falls back to
     * slot 1. The type argument is not passed on; the device type is fixed as barrier.
     */
    private void turnConnection(int connectionIndex, String type, float value, String name, boolean isPair) {
        ConnectionView connectionView = mConnection1Cv;

        int numOfConnection = mConnections.size();

        if (connectionIndex == 0) {
            if (numOfConnection == 1) {
                connectionView = mConnection2Cv;
            } else {
                connectionView = mConnection1Cv;
            }
        } else if (connectionIndex == 1) {
            if (numOfConnection == 2) {
                connectionView = mConnection3Cv;
            } else {
                connectionView = mConnection2Cv;
            }
        } else if (connectionIndex == 2) {
            connectionView = mConnection3Cv;
        }

        connectionView.turnConnection(connectionIndex, value, isPair, Config.DeviceType.Barrier, name);

    }

    @Override
    protected void OnClickOnDevice(View view) {
        MessageControl controlMessage1, controlMessage;
        Connection connection;

        int numOfConnection = mConnections.size();

        Context context = getContext();

        // Each status tap is refused with an offline message when the device is offline. It is
        // refused with a permission message when the role is not 1 or no listener is set.
        // Otherwise it sends a value of 1 for the slot's connection index.
        if (view == mConnection1Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if ((mOnClickViewListener != null) && (mRole == 1)) {
                connection = mMapConnectionsIndex.get(0);

                // The command always sets the field named value to 1 for the chosen index.
                controlMessage = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(), String.valueOf(0), "value", String.valueOf(1));

                mOnClickViewListener.OnClickView(this, controlMessage, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection2Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            // The middle slot holds index 0 when there is only one connection and index 1
            // otherwise, matching turnConnection.
            if ((mOnClickViewListener != null) && (mRole == 1)) {
                if (numOfConnection == 1) {
                    connection = mMapConnectionsIndex.get(0);
                } else {
                    connection = mMapConnectionsIndex.get(1);
                }

                controlMessage = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(), String.valueOf(0), "value", String.valueOf(1));

                if (numOfConnection == 1) {
                    controlMessage1 = controlMessage;
                } else {
                    controlMessage1 = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                            mDevice.getSerialNumber(), String.valueOf(1), "value", String.valueOf(1));
                }

                mOnClickViewListener.OnClickView(this, controlMessage1, Constants.TYPE_CONNECTION);
            } else {
                showMessage(context.getString(R.string.msg_havent_permission_control), false);
            }
        } else if (view == mConnection3Cv.statusIv) {
            if (!mDevice.isStatus()) {
                showMessage(context.getString(R.string.msg_device_offline), false);
                return;
            }

            if ((mOnClickViewListener != null) && (mRole == 1)) {
                connection = mMapConnectionsIndex.get(1);

                // The right slot holds index 2 when there are three or more connections, and index
                // 1 when there are two.
                if (numOfConnection >= 3) {
                    connection = mMapConnectionsIndex.get(2);
                }

                controlMessage = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                        mDevice.getSerialNumber(), String.valueOf(1), "value", String.valueOf(1));

                if (numOfConnection >= 3) {
                    controlMessage1 = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                            mDevice.getSerialNumber(), String.valueOf(2), "value", String.valueOf(1));
                } else {
                    controlMessage1 = controlMessage;
                }

                mOnClickViewListener.OnClickView(this, controlMessage1, Constants.TYPE_CONNECTION);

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
        } else if (view == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        } else if (view == mConnection1Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice, 0);
                mOnClickViewListener.OnClickView(mEnableIv,
                        deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection2Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice, numOfConnection == 1 ? 0 : 1);
                mOnClickViewListener.OnClickView(mEnableIv,
                        deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        } else if (view == mConnection3Cv.timeIv) {
            if (mOnClickViewListener != null) {
                DeviceTimeInfo deviceTimeInfo = new DeviceTimeInfo(mDevice, numOfConnection >= 3 ? 2 : 1);
                mOnClickViewListener.OnClickView(mEnableIv,
                        deviceTimeInfo, Constants.TYPE_TIME_DEVICE);
            }
        }
    }

    /**
     * Stores the pushed value on the connection with that index and redraws its slot with a null
     * name. Any exception from the lookup or the redraw is caught and printed, so it does not
     * reach the caller.
     */
    @Override
    public void subscribe(int index, int value) {
        try {
            int newStatus = value;
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue((float) value);
            }
            VGLog.dWithTag("CurtainDeviceView", "New Status : " + newStatus);

            turnConnection(connection.getIndex(), connection.getType(),
                    value, null, connection.isPair());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineMode(boolean isOnline) {
        // The status is kept on the device so OnClickOnDevice can refuse control while offline.
        mDevice.setStatus(isOnline);

        if (isOnline) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    /**
     * An enabled device shows the disable image, and a disabled one shows the enable image.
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
