/*
 * Configures the add-connection view for a socket, using the socket connection type and one
 * localized socket label. customView calls showFixTypeConnection, then showConnections(2), then
 * disableAddConnection. SocketSwitchConnectionView uses the same count but passes socket and
 * switch labels to showTypeConnections instead.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class SocketConnectionView extends AddConnectionView {
    public SocketConnectionView(Context context) {
        super(context);
    }

    public SocketConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocketConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.socket_label));
        showFixTypeConnection(Config.DeviceType.SOCKET.getType(),
                Config.ConnectionType.TYPE_SOCKET.getName(), connections);
        showConnections(2);
        disableAddConnection();
    }
}
