/*
 * Configures the add-connection view for an RGB device. customView passes a one-item list holding
 * the localized RGB label to showFixTypeConnection, along with the RGB device type and the RGB
 * connection-type name. It then calls showConnections(1) and disableAddConnection, in that order.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class RGBConnectionView extends AddConnectionView {
    public RGBConnectionView(Context context) {
        super(context);
    }

    public RGBConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RGBConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.rgb_label));
        showFixTypeConnection(Config.DeviceType.RGB.getType(),
                Config.ConnectionType.TYPE_RGB.getName(), connections);
        showConnections(1);
        disableAddConnection();
    }
}
