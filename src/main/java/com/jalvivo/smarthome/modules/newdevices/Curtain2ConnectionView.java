/*
 * Configures the add-connection view for the CURTAIN_2 device type, reusing the switch connection
 * type and a single localized switch label. customView calls showFixTypeConnection, then
 * showConnections(4), then disableAddConnection. It differs from CurtainConnectionView only in the
 * device type and in passing 4 instead of 3.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class Curtain2ConnectionView extends AddConnectionView {
    public Curtain2ConnectionView(Context context) {
        super(context);
    }

    public Curtain2ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Curtain2ConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.switch_label));
        showFixTypeConnection(Config.DeviceType.CURTAIN_2.getType(),
                Config.ConnectionType.TYPE_SWITCH.getName(), connections);
        showConnections(4);
        disableAddConnection();
    }
}
