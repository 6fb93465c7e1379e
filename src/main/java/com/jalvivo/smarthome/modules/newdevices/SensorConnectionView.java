/*
 * Configures the add-connection view for a sensor. customView builds two localized labels, temp
 * first and humidity second, and passes them with the sensor device type to showTypeConnections,
 * which takes no fixed connection-type name. It then calls showConnections(2) and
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

public class SensorConnectionView extends AddConnectionView {
    public SensorConnectionView(Context context) {
        super(context);
    }

    public SensorConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensorConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.temp_label));
        connections.add(getContext().getString(R.string.humidity_label));
        showTypeConnections(Config.DeviceType.SENSOR.getType(), connections);
        showConnections(2);
        disableAddConnection();
    }
}
