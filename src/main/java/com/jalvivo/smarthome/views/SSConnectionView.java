/*
 * A RelativeLayout that inflates view_connection_sensor and shows one sensor as an icon and a text
 * line. turnNormalConnection picks what to show from the sensor type: door and PIR sensors get an
 * icon chosen by value, while type 4 writes the reading with its unit into the text line and sets
 * a temperature or humidity icon. Every constructor inflates and looks up the views, so the method
 * works right after creation.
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

public class SSConnectionView extends RelativeLayout {

    public ImageView statusIv;
    private TextView mNameSSDevice;

    public SSConnectionView(Context context) {
        super(context);
        initView(context);
    }

    public SSConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SSConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SSConnectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_connection_sensor, this, true));
    }

    private void findView(View v) {
        statusIv = (ImageView) v.findViewById(R.id.ssdevice_image);
        mNameSSDevice = (TextView) v.findViewById(R.id.ssdevice_name);

    }
    // SSType: 1 door, 2 PIR, 4 temperature/humidity
    public void turnNormalConnection(int SSType, SSValue ssValue, int hideValue) {
        // For the door type, values 1, 0 and 3 pick the open, closed and disabled icons; any other
        // value or a null ssValue leaves the icon unchanged, and types 1 and 2 never write to the
        // name line.
        if (SSType == 1) {
            if (ssValue != null){
              if (1 == ssValue.getmValue()){
                  statusIv.setImageResource(R.mipmap.ic_door_open);
              }else if (0 == ssValue.getmValue()){
                  statusIv.setImageResource(R.mipmap.ic_door_close);
              }else if (3 == ssValue.getmValue()){
                  statusIv.setImageResource(R.mipmap.ic_door_disable);

              }

            }
        } else if (SSType == 2) {
            // PIR readings use the same 1, 0, 3 scheme as PIRView.
            if (ssValue != null){
                if (1 == ssValue.getmValue()){
                    statusIv.setImageResource(R.mipmap.ic_pir_not_see);
                }else if (0 == ssValue.getmValue()){
                    statusIv.setImageResource(R.mipmap.ic_pir_detect);
                }else if (3 == ssValue.getmValue()){
                    statusIv.setImageResource(R.mipmap.ic_pir_disable);
                }

            }
        } else if (SSType == 4) {
            // Type 4 needs a non-null ssValue, since getmType is called on it before any null
            // check; a type string other than "temp" or "humi" changes nothing, and so does any
            // SSType other than 1, 2 or 4.
            if (ssValue.getmType().equals("temp")){
                // The text line is forced visible and recolored on every type 4 call, overriding
                // whatever visibility or color the layout gave it.
                this.mNameSSDevice.setVisibility(VISIBLE);
                // A hideValue of 1 masks the reading with dashes; any other value shows the number
                // followed by the degree unit.
                if(hideValue == 1){
                    mNameSSDevice.setText("---");
                }
                else {
                    this.mNameSSDevice.setText(ssValue.getmValue()+"ᵒC");
                }
                this.mNameSSDevice.setTextColor(getContext().getResources().getColor(R.color.value_sensor_name_sensor_screen));
                if (ssValue != null)
                statusIv.setImageResource(R.mipmap.ic_temp);
            }
            else if (ssValue.getmType().equals("humi")){
                this.mNameSSDevice.setVisibility(VISIBLE);
                if(hideValue == 1){
                    mNameSSDevice.setText("---");
                }
                else {
                    // Humidity shows as the number followed by a percent sign, again unless
                    // hideValue is 1.
                    this.mNameSSDevice.setText(ssValue.getmValue()+"%");
                }
                this.mNameSSDevice.setTextColor(getContext().getResources().getColor(R.color.value_sensor_name_sensor_screen));
                if (ssValue != null)
                statusIv.setImageResource(R.mipmap.ic_humid);
            }
        }
    }
}
