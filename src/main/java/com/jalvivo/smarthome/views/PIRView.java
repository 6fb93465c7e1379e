/*
 * A RelativeLayout that inflates view_pir into itself to show a sensor's name and a status icon.
 * Every constructor inflates the layout and looks up the icon and name views, so
 * turnNormalConnection works as soon as the view exists. That method sets the name and chooses the
 * icon from the sensor value.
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

public class PIRView extends RelativeLayout {

    public ImageView statusIv;
    private TextView mNameSSDevice;

    public PIRView(Context context) {
        super(context);
        initView(context);
    }

    public PIRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PIRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PIRView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_pir, this, true));
    }

    private void findView(View v) {
        statusIv = (ImageView) v.findViewById(R.id.status_iv);
        mNameSSDevice = (TextView) v.findViewById(R.id.ss_name);

    }
    public void turnNormalConnection(String name, SSValue ssValue) {
        // A null name keeps the text already shown.
        if (name != null) {
            mNameSSDevice.setText(name);
        }
        if (ssValue != null){
            // Only values 1, 0 and 3 pick an icon; any other value, or a null ssValue, leaves the
            // current icon in place.
            if (1 == ssValue.getmValue()){
                statusIv.setImageResource(R.mipmap.ic_pir_not_see);
            }else if (0 == ssValue.getmValue()){
                statusIv.setImageResource(R.mipmap.ic_pir_detect);
            }else if (3 == ssValue.getmValue()){
                statusIv.setImageResource(R.mipmap.ic_pir_disable);
            }

        }
    }
}
