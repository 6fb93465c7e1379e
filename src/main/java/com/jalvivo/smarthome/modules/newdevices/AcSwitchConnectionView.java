/*
 * Configures the add-connection view for an AC switch. customView fills the choices with two
 * connection-type names taken from Config rather than string resources, AC switch first and plain
 * switch second. It passes them to showFixTypeConnection with AC switch as the fixed type, then
 * calls showConnections(2). It does not call disableAddConnection.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class AcSwitchConnectionView extends AddConnectionView {
    public AcSwitchConnectionView(Context context) {
        super(context);
    }

    public AcSwitchConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcSwitchConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(Config.ConnectionType.TYPE_AC_SWITCH.getName());
        connections.add(Config.ConnectionType.TYPE_SWITCH.getName());
        showFixTypeConnection(Config.DeviceType.AC_SWITCH.getType(),
                Config.ConnectionType.TYPE_AC_SWITCH.getName(), connections);
        showConnections(2);
    }
}
