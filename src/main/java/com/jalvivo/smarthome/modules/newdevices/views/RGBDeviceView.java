/*
 * Shows one RGB light as a card with a mode icon, a hex color label, a color swatch, sharing
 * controls and an optional enable toggle. bindData takes the device's first connection, keeps it
 * in a map keyed by its index and draws mode and color from it. The owner or viewer layout is
 * chosen by the stored user id, and viewers get their role from the shared-user list. Taps are
 * forwarded to mOnClickViewListener with a type code, but a tap on the swatch builds a control
 * message that sets the value to zero. The IDeviceRGBValue callbacks update and subscribe change
 * the mapped connection in place, so later taps read the new value.
 */
package com.jalvivo.smarthome.modules.newdevices.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.interfaces.IDeviceRGBValue;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.RGBColorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RGBDeviceView extends AbstractDeviceView implements IDeviceRGBValue {



    /** TextView Name device */
    private TextView mNameDeviceTv;

    /** View Share */
    private ImageView mShareIv;

    /** View More*/
    private ImageView mMoreIv;

    /**
     * The enable toggle is shown only when the device has a socket, and it is hidden otherwise.
     */
    private ImageView mEnableIv;

    /** RelativeLayout for Action */
    private RelativeLayout mActionRl;

    /** Online status icon */
    private ImageView mOnlineIv;

    /** Infomation Image icon*/
    private ImageView mInfoIv;

    /** 0: viewer   1: owner */
    private int mRole;
    

    /**
     * TextView action:Control.View
     */
    private TextView mActionTv;

    /*Connection*/
    private Connection mConnection;

    /*Connections by index*/
    private Map<Integer, Connection> mMapConnectionsIndex;

    /**
     * The swatch shows the connection value as a color, and tapping it sends a turn-off message
     * through turnOff.
     */
    private RGBColorView colorView;
    private ImageView modeIv;
    private TextView colorTxtView;
    /**
     * Tapping the edit label forwards the device with the raw type code 32 rather than a named
     * constant.
     */
    private TextView editColorView;

    /**
     * Constructor
     *
     * @param context
     */
    public RGBDeviceView(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public RGBDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public RGBDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.view_rgb_device, this, true);
        findView(mView);
    }

    /**
     * Method find view
     *
     * @param rootView
     */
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
        colorView = (RGBColorView) rootView.findViewById(R.id.color_iv);
        colorView.setOnClickListener(this);

        modeIv = (ImageView) rootView.findViewById(R.id.mode_iv);
        colorTxtView = (TextView) rootView.findViewById(R.id.color_tv);
        editColorView = (TextView)rootView.findViewById(R.id.edit_tv);
        editColorView.setOnClickListener(this);

        mOnlineIv = (ImageView) rootView.findViewById(R.id.online_iv);
        mActionTv = (TextView) rootView.findViewById(R.id.action_tv);

        // The swatch starts black so it has a color before any device is bound.
        setBgColorView(Color.BLACK);

    }

    /**
     * Method bind data
     *
     * @param mDevice
     */
    @Override
    public void bindData(Device mDevice) {
        VGLog.dWithTag("Curtain Device View", "CurtainDeviceView");

        if (mDevice != null) {
            this.mDevice = mDevice;
            mNameDeviceTv.setText(mDevice.getName());

            // The owner layout needs a device user and a stored user whose ids are equal. Any
            // other case uses the viewer layout, and showPermissionShare then sets the role.
            if (mDevice.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(mDevice.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);

            } else {
                /* Show permission share*/
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                showPermissionShare();

            }
            // Only the first connection is used, so the device must have at least one connection.
            mConnection = mDevice.getConnections().get(0);
            // A new map is created on each bind, so connections from a previously bound device are
            // dropped. It holds one entry, so callbacks for any other index are ignored.
            mMapConnectionsIndex = new HashMap<>();
            mMapConnectionsIndex.put(mConnection.getIndex(), mConnection);

            registerListenerView(mDevice.getSerialNumber());

            // The mode icon and colors are drawn before the online icon, and both use the state
            // just bound.
            showMode(mConnection);
            updateOnlineMode(mDevice.isStatus());

            if (mDevice.hasSocket()) {
                mEnableIv.setVisibility(VISIBLE);
                updateEnableMode(mDevice.isEnable());
            } else {
                mEnableIv.setVisibility(GONE);
            }

        }
    }

    private void showMode(Connection connection) {
        setMode(connection.getMode());
        // The connection value is cast to int and used as a packed color for both the hex text and
        // the swatch.
        setColorText((int)connection.getValue());
        setBgColorView((int)connection.getValue());

    }

    /**
     * Only modes 2 and 3 have their own icons. Any other value, including 0 or an out-of-range
     * number, shows the mode 1 icon.
     */
    private void setMode(int mode) {
        if (modeIv == null) {
            return;
        }
//         mode = 1,2,3
        if (mode == 2) {
            modeIv.setImageResource(R.mipmap.color_mode_2);
        } else if (mode == 3) {
            modeIv.setImageResource(R.mipmap.color_mode_3);
        } else {
            modeIv.setImageResource(R.mipmap.color_mode_1);
        }
    }

    private void setColorText(int value) {
        String data = Utils.getHexColor(value);
        if(colorTxtView!=null){
            colorTxtView.setText(data);
        }

    }

    /**
     * The swatch is not null-checked, unlike the mode icon and the hex label, so this must only
     * run after findView.
     */
    private void setBgColorView(int color) {
        // Set color top view
        colorView.setColor(color);
    }


    /**
     * Check Permission
     */
    private void showPermissionShare() {
        List<SharedUser> sharedUserList = mDevice.getSharedUser();
        // The role is reset to 0 first, so a user with no matching shared entry, or a null shared
        // list, is treated as a viewer.
        mRole = 0;
        if (sharedUserList != null) {
            for (SharedUser sharedUser : sharedUserList) {
                // The first shared entry whose user id matches the stored user wins. With no match
                // mRole stays 0, and a role other than 0 or 1 leaves the action
                // text unchanged.
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
                    break;
                }
            }
        }
        Context context = getContext();
        if (mRole == 1) {
            /* Set text action for Control*/
            mActionTv.setText(context.getString(R.string.control_label));
        } else if (mRole == 0) {
            /*Set text action for View*/
            mActionTv.setText(context.getString(R.string.view_label));
        }

    }


    /**
     * This method use for registering Device View"
     *
     * @param serial
     */
    private void registerListenerView(String serial) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnRegisterListenerView(this, serial, 0);

        }
    }





    /**
     * Method use for excute Event OnClick
     *
     * @param view
     */
    @Override
    protected void OnClickOnDevice(View view) {
        Context mContext = getContext();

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

        } else if (view == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }

        } else if(view == editColorView){
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(editColorView, mDevice, 32);
            }

        } else if(view == colorView){
            // A tap on the swatch does not go to the listener with the device. It goes through
            // turnOff, which may send a control message.
            turnOff();

        }
    }


    /**
     * Turn off rgb
     */
    private void turnOff() {
        // If the value is already 0, no message is sent. The value is read from mConnection, the
        // same object that update and subscribe change, so it reflects the latest callback. For
        // example, after update sets 16711680 a tap sends the message, and after update sets 0 a
        // tap does nothing.
        if (mConnection.getValue()!=0) {
            MessageControl messageControl = MessageControl.build(
                    Prefs.getAccessToken(),
                    Prefs.getOwnedUser(),
                    mDevice.getSerialNumber(),
                    String.valueOf(0),
                    "value",
                    "000000",
                    1
            );
            // The message, not the device, is passed to the listener with TYPE_CONNECTION,
            // together with the swatch view.
            mOnClickViewListener.OnClickView(colorView, messageControl, Constants.TYPE_CONNECTION);
        }
    }


    @Override
    public void subscribe(int index, int value) {
        try {
            // Only the stored value changes here. The mode icon, hex text and swatch keep their
            // old values until update or bindData runs. Any exception is caught and printed, for
            // example when the map is still null because bindData has not run.
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue(value);
            }
            VGLog.dWithTag("RGBDeviceView", "New value : " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method update On/Off Online
     *
     * @param online online status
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

    public void updateEnableMode(boolean enable) {
        // The flag is written back to mDevice before the icon is chosen: an enabled device shows
        // the vg_disable image and a disabled one shows vg_enable.
        mDevice.setEnable(enable);
        if (enable) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);

        }
    }

    @Override
    public void update(int index, String serial, int value, int mode, String sMode) {
        try {
            // For a known index, value, mode and mode string are stored first and then the mode
            // icon, hex text and swatch are redrawn. An unknown index changes nothing, but the
            // value is still logged.
            Connection connection = mMapConnectionsIndex.get(index);
            if (connection != null) {
                connection.setValue(value);
                connection.setMode(mode);
                connection.setModeValue(sMode);
                setMode(mode);
                setColorText(value);
                setBgColorView(value);
            }
            VGLog.dWithTag("RGBDeviceView", "New value : " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
