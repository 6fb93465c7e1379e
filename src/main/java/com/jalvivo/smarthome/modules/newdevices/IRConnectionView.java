/*
 * Configures the add-connection view for an IR device, using the IR connection type and one
 * localized label. customView calls showFixTypeConnection, then showConnections(0), the only view
 * here that passes zero, and then disableAddConnection.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class IRConnectionView extends AddConnectionView {
    public IRConnectionView(Context context) {
        super(context);
    }

    public IRConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.ir_label));
        showFixTypeConnection(Config.DeviceType.IR.getType(),
                Config.ConnectionType.TYPE_IR.getName(), connections);
        showConnections(0);
        disableAddConnection();
    }
}
