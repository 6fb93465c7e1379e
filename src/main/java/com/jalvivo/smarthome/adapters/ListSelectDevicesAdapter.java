/*
 * Shows each Device in a DeviceCustomView built in code and collects the user's selections per
 * device. Every bound view gets the same OnDataUpdate callback, which stores the latest selection
 * list under the device id. Callers read what has been gathered through getMapSelectDevices. The
 * map starts empty and holds only devices whose views have reported a change.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SelectDevice;
import com.jalvivo.smarthome.views.DeviceCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSelectDevicesAdapter extends RecyclerView.Adapter<ListSelectDevicesAdapter.DeviceHolder> {
    private final String TAG = ListSelectDevicesAdapter.class.getSimpleName();

    private Context mContext;

    private ArrayList<Device> mDevices;

    /**
     * Device id to the last reported selection list; a newer report for the same id replaces the
     * old one, and the list is stored as passed, not copied.
     */
    private Map<String, List<SelectDevice>> mapSelectDevice;


    public ListSelectDevicesAdapter(Context mContext, ArrayList<Device> mDevices) {
        this.mContext = mContext;
        this.mDevices = mDevices;
        mapSelectDevice = new HashMap<>();
    }

    public Map<String, List<SelectDevice>> getMapSelectDevices() {
        return mapSelectDevice;
    }

    private OnDataUpdate mOnDataUpdate = new OnDataUpdate() {
        @Override
        public void OnChangeSelected(String deviceId, List<SelectDevice> listSelect) {
            // Reports with a null device id are dropped; a null list is stored as the value.
            if (mapSelectDevice != null && deviceId != null) {
                mapSelectDevice.put(deviceId, listSelect);
            }
        }
    };

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is created directly rather than inflated, and the holder adds no fields of
        // its own.
        DeviceCustomView itemView = new DeviceCustomView(mContext);
        return new DeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        Device device = mDevices.get(position);
        DeviceCustomView deviceCustomView = (DeviceCustomView) holder.itemView;
        // The callback is set before bindData so the view already has it when it is filled.
        deviceCustomView.setOnDataUpdate(mOnDataUpdate);
        deviceCustomView.bindData(device);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {

        public DeviceHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnDataUpdate {

        /**
         * ListUpdateSelectDevicesAdapter implements this same interface for its own map.
         */
        void OnChangeSelected(String deviceId, List<SelectDevice> listSelect);
    }
}
