/*
 * Configures the add-connection view for a barrier device. customView offers a single localized
 * switch label and passes it, with the barrier device type and the switch connection name, to
 * showFixTypeConnection. It then calls showConnections(2) and finally disableAddConnection. The
 * curtain views follow the same steps; only the device type and the count passed to
 * showConnections differ.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.views.AddConnectionView;

import java.util.ArrayList;
import java.util.List;

public class BarrierConnectionView extends AddConnectionView {
    public BarrierConnectionView(Context context) {
        super(context);
    }

    public BarrierConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrierConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.switch_label));
        showFixTypeConnection(Config.DeviceType.Barrier.getType(),
                Config.ConnectionType.TYPE_SWITCH.getName(), connections);
        showConnections(2);
        disableAddConnection();
    }
}
