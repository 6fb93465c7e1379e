/*
 * Configures the add-connection view for a switch, using the switch connection type and one
 * localized switch label. customView calls only showFixTypeConnection. Unlike the barrier and
 * curtain views, which share this type and label, it calls neither showConnections nor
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

public class SwitchConnectionView extends AddConnectionView {
    public SwitchConnectionView(Context context) {
        super(context);
    }

    public SwitchConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.switch_label));
        showFixTypeConnection(Config.DeviceType.SWITCH.getType(),
                Config.ConnectionType.TYPE_SWITCH.getName(), connections);
    }
}
