/*
 * Configures the add-connection view for a socket-switch device. customView lists two localized
 * labels, socket first and switch second, and hands them with the SOCKET_SWITCH device type to
 * showTypeConnections, with no fixed connection-type name. It then calls showConnections(2) and
 * disableAddConnection.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class SocketSwitchConnectionView extends AddConnectionView {
    public SocketSwitchConnectionView(Context context) {
        super(context);
    }

    public SocketSwitchConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocketSwitchConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.socket_label));
        connections.add(getContext().getString(R.string.switch_label));
        showTypeConnections(Config.DeviceType.SOCKET_SWITCH.getType(), connections);
        showConnections(2);
        disableAddConnection();
    }
}
