/*
 * A compound view inflated from view_connection that shows one connection of a device as a status
 * icon, a name, a timer icon and, for sensors, a numeric value. Callers set it up with a bind
 * method, which sets the name and hands icon selection to the matching turn method. The turn
 * methods can also be called alone to refresh only the icon and value. Type strings are compared
 * with names from Config.ConnectionType, and a type or index that matches no branch leaves the
 * view unchanged. The public mValueTv, statusIv and timeIv are filled once in findView during
 * construction.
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
import com.jalvivo.smarthome.utils.Config;

public class ConnectionView extends RelativeLayout {
    private TextView mNameConnectionTv;
    public TextView mValueTv;
    public ImageView statusIv;
    public ImageView timeIv;

    public ConnectionView(Context context) {
        super(context);
        initView(context);
    }

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ConnectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * With attachToRoot true the layout's views become children of this view, and the returned
     * root is searched for the child views.
     */
    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_connection, this, true));
    }

    private void findView(View rootView) {
        mValueTv = (TextView) rootView.findViewById(R.id.value_tv);
        statusIv = (ImageView) rootView.findViewById(R.id.status_iv);
        mNameConnectionTv = (TextView) rootView.findViewById(R.id.name_connection_tv);
        timeIv = (ImageView) rootView.findViewById(R.id.time_iv);
    }

    /**
     * The float value is truncated to int, so 0.9 counts as off and 23.7 is shown as 23. Socket
     * and switch types keep the previous name when name is null and show the timer icon.
     * Temperature and humidity hide the timer icon (INVISIBLE keeps its space) and display a null
     * name as the text "null".
     */
    public void bindDataNormalConnection(String type, float value, String name, boolean hasTimer) {
        turnNormalConnection(type, (int) value, hasTimer);
        if (Config.ConnectionType.TYPE_SOCKET.getName().equals(type) || Config.ConnectionType.TYPE_SWITCH.getName().equals(type)
                || Config.ConnectionType.TYPE_AC_SWITCH.getName().equals(type)) {
            if (name != null) {
                mNameConnectionTv.setText(name);
            }
            timeIv.setVisibility(View.VISIBLE);
        } else if (Config.ConnectionType.TYPE_TEMPERATURE.getName().equals(type) || Config.ConnectionType.TYPE_HUMIDITY.getName().equals(type)) {
            timeIv.setVisibility(View.INVISIBLE);
            mNameConnectionTv.setText(String.valueOf(name));
        }
    }

    /**
     * Only a value of exactly 1 counts as on; any other value, such as 0 or 2, selects the off
     * icon. Sockets and switches hide the value text and use the paired icon set when hasTimer is
     * true. Humidity and temperature show the value as text next to a fixed icon.
     */
    public void turnNormalConnection(String type, int value, boolean hasTimer) {
        if (Config.ConnectionType.TYPE_SOCKET.getName().equals(type)) {
            mValueTv.setVisibility(View.GONE);
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.ic_socket);
                } else {
                    statusIv.setImageResource(R.mipmap.ic_socket_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.vg_device_socket_on_paired);
                } else {
                    statusIv.setImageResource(R.mipmap.vg_device_socket_off_paired);
                }
            }
        } else if (Config.ConnectionType.TYPE_SWITCH.getName().equals(type) || Config.ConnectionType.TYPE_AC_SWITCH.getName().equals(type)) {
            mValueTv.setVisibility(View.GONE);
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.ic_switch);
                } else {
                    statusIv.setImageResource(R.mipmap.ic_switch_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.vg_device_switch_on_paired);
                } else {
                    statusIv.setImageResource(R.mipmap.vg_device_switch_off_paired);
                }
            }
        } else if (Config.ConnectionType.TYPE_HUMIDITY.getName().equals(type)) {
            mValueTv.setVisibility(View.VISIBLE);
            mValueTv.setText(String.valueOf(value));
            statusIv.setImageResource(R.mipmap.ic_humid);
        } else if (Config.ConnectionType.TYPE_TEMPERATURE.getName().equals(type)) {
            mValueTv.setVisibility(View.VISIBLE);
            mValueTv.setText(String.valueOf(value));
            statusIv.setImageResource(R.mipmap.ic_temp);
        }
    }

    /**
     * Unlike the normal binding, the name is set unconditionally, even when it is null.
     */
    public void bindCurtainConnection(int nodeIndex, float value, String name, boolean hasTimer) {
        turnCurtainConnection(nodeIndex, (int) value, hasTimer);
        mNameConnectionTv.setText(name);
    }

    /**
     * Indices 0 and 2 use the left icons and 1 and 3 use the right ones; for example, nodeIndex 3
     * with value 1 shows right_on. hasTimer does not change the image, and any other index leaves
     * the image as it was.
     */
    public void turnCurtainConnection(int nodeIndex, int value, boolean hasTimer) {
        if (nodeIndex == 0) {
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.left_on);
                } else {
                    statusIv.setImageResource(R.mipmap.left_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.left_on);
                } else {
                    statusIv.setImageResource(R.mipmap.left_off);
                }
            }
        } else if (nodeIndex == 1) {
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.right_on);
                } else {
                    statusIv.setImageResource(R.mipmap.right_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.right_on);
                } else {
                    statusIv.setImageResource(R.mipmap.right_off);
                }
            }
        } else if (nodeIndex == 2) {
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.left_on);
                } else {
                    statusIv.setImageResource(R.mipmap.left_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.left_on);
                } else {
                    statusIv.setImageResource(R.mipmap.left_off);
                }
            }
        } else if (nodeIndex == 3) {
            if (!hasTimer) {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.right_on);
                } else {
                    statusIv.setImageResource(R.mipmap.right_off);
                }
            } else {
                if (1 == value) {
                    statusIv.setImageResource(R.mipmap.right_on);
                } else {
                    statusIv.setImageResource(R.mipmap.right_off);
                }
            }
        }
    }

    /**
     * Defaults mode to 0, so an AC switch at index 0 that is on shows the vg_ic_device_ac_on_off
     * icon.
     */
    public void turnConnection(int index, float value, boolean hasTimer, Config.DeviceType type, String name) {
        turnConnection(index, value, hasTimer, type, name, 0f);
    }

    /**
     * Handles only the Barrier and AC_SWITCH device types; any other type changes nothing. value
     * and mode are floats compared exactly with 1, so 0.99 counts as off. For AC_SWITCH, index 0
     * uses the AC icons and every other index uses the plain switch icons.
     */
    public void turnConnection(int index, float value, boolean hasTimer, Config.DeviceType type, String name, float mode) {
        if (type == Config.DeviceType.Barrier) {
            if (name != null) {
                mNameConnectionTv.setText(name);
            }
            if (1 == value) {
                statusIv.setImageResource(R.mipmap.vg_ic_device_barrier_on);
            } else {
                statusIv.setImageResource(R.mipmap.vg_ic_device_barrier_off);
            }
        } else if (type == Config.DeviceType.AC_SWITCH) {
            if (name != null) {
                mNameConnectionTv.setText(name);
            }
            if (1 == value) {
                if (index == 0) {
                    // While the connection is on, mode 1 picks the full-on AC icon and any other
                    // mode picks the on_off variant.
                    if (mode == 1) {
                        statusIv.setImageResource(R.mipmap.vg_ic_device_ac_on);
                    } else {
                        statusIv.setImageResource(R.mipmap.vg_ic_device_ac_on_off);
                    }

                } else {
                    statusIv.setImageResource(R.mipmap.ic_switch);
                }
            } else {
                if (index == 0) {
                    statusIv.setImageResource(R.mipmap.vg_ic_device_ac_off);
                } else {
                    statusIv.setImageResource(R.mipmap.ic_switch_off);
                }
            }
        }
    }
}
