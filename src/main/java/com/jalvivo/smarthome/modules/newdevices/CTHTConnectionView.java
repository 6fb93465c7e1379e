/*
 * Configures the add-connection view for the CTHT device type. customView passes one localized
 * label and the CTHT connection-type name to showFixTypeConnection. It then calls
 * showConnections(1) and disableAddConnection, the same steps RGBConnectionView takes with its own
 * type and label.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class CTHTConnectionView extends AddConnectionView {
    public CTHTConnectionView(Context context) {
        super(context);
    }

    public CTHTConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTHTConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.ctht_label));
        showFixTypeConnection(Config.DeviceType.CTHT.getType(),
                Config.ConnectionType.TYPE_CTHT.getName(), connections);
        showConnections(1);
        disableAddConnection();
    }
}
