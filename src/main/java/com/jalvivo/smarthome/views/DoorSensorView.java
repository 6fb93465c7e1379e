/*
 * A compound view inflated from view_door_sensor that shows a door sensor's name and a status
 * image. turnNormalConnection updates both, and the public statusIv lets callers change the image
 * directly.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.SSValue;

public class DoorSensorView extends RelativeLayout {
    public ImageView statusIv;
    private TextView mNameSSDevice;

    public DoorSensorView(Context context) {
        super(context);
        initView(context);
    }

    public DoorSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoorSensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DoorSensorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_door_sensor, this, true));
    }

    private void findView(View rootView) {
        statusIv = (ImageView) rootView.findViewById(R.id.ssdevice_image);
        mNameSSDevice = (TextView) rootView.findViewById(R.id.door_sensor);
    }

    /**
     * A null or empty name keeps the text already shown, and a null ssValue leaves the image
     * alone. Values 1, 0 and 3 select the open, closed and disabled images; any other value, such
     * as 2, keeps the previous image.
     */
    public void turnNormalConnection(String nameSSDevice, SSValue ssValue) {
        if (nameSSDevice != null && !nameSSDevice.isEmpty()) {
            mNameSSDevice.setText(nameSSDevice);
        }
        if (ssValue != null) {
            if (1 == ssValue.getmValue()) {
                statusIv.setImageResource(R.mipmap.ic_door_open);
            } else if (ssValue.getmValue() == 0) {
                statusIv.setImageResource(R.mipmap.ic_door_close);
            } else if (3 == ssValue.getmValue()) {
                statusIv.setImageResource(R.mipmap.ic_door_disable);
            }
        }
    }
}
