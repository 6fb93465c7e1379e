/*
 * Add-connection view with an empty customView, so it sets no connection choices, type or count
 * beyond what AddConnectionView itself does.
 */
package com.jalvivo.smarthome.modules.newdevices;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivo.smarthome.views.AddConnectionView;

public class OtherConnectionView extends AddConnectionView {
    public OtherConnectionView(Context context) {
        super(context);
    }

    public OtherConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void customView() {
    }
}
