/*
 * Configures the add-connection view for the CURTAIN device type, using the switch connection type
 * and one localized switch label. customView calls showFixTypeConnection, then showConnections(3),
 * then disableAddConnection. Curtain2ConnectionView follows the same steps with its own type and a
 * count of 4.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class CurtainConnectionView extends AddConnectionView {
    public CurtainConnectionView(Context context) {
        super(context);
    }

    public CurtainConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.switch_label));
        showFixTypeConnection(Config.DeviceType.CURTAIN.getType(),
                Config.ConnectionType.TYPE_SWITCH.getName(), connections);
        showConnections(3);
        disableAddConnection();
    }
}
