/*
 * Configures the add-connection view for a dimmer. customView passes a one-item list holding the
 * localized dimmer label to showTypeConnections, which, unlike the showFixTypeConnection views,
 * takes no connection-type name. It then calls showConnections(2) and does not call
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

public class DimmerConnectionView extends AddConnectionView {
    public DimmerConnectionView(Context context) {
        super(context);
    }

    public DimmerConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DimmerConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
        List<String> connections = new ArrayList<>();
        connections.add(getContext().getString(R.string.dimmer_label));
        showTypeConnections(Config.DeviceType.DIMMER.getType(), connections);
        showConnections(2);
    }
}
