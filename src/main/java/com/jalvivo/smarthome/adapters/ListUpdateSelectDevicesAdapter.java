/*
 * Shows each Device in a DeviceCustomView and edits a selection map that the caller passes in,
 * rather than starting from an empty one. When a row is bound, the device's saved selection is
 * looked up by id and passed to the view. The view's changes come back through the shared
 * OnDataUpdate callback, which writes a copy into the same map. Because the map is held by
 * reference, the caller sees the updates without calling getMapSelectDevices.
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

public class ListUpdateSelectDevicesAdapter extends RecyclerView.Adapter<ListUpdateSelectDevicesAdapter.DeviceHolder> {
    private final String TAG = ListUpdateSelectDevicesAdapter.class.getSimpleName();

    private Context mContext;

    private ArrayList<Device> mDevices;

    /**
     * Device id to its selection list; the constructor stores the caller's map itself, so both
     * sides share it.
     */
    private Map<String, ArrayList<SelectDevice>> mapSelectDevice;


    public ListUpdateSelectDevicesAdapter(Context mContext, ArrayList<Device> devices, HashMap<String, ArrayList<SelectDevice>> hashMap) {
        this.mContext = mContext;
        this.mDevices = devices;
        this.mapSelectDevice = hashMap;
    }

    public Map<String, ArrayList<SelectDevice>> getMapSelectDevices() {
        return mapSelectDevice;
    }

    private ListSelectDevicesAdapter.OnDataUpdate mOnDataUpdate = new ListSelectDevicesAdapter.OnDataUpdate() {
        @Override
        public void OnChangeSelected(String deviceId, List<SelectDevice> listSelect) {
            if (mapSelectDevice != null && deviceId != null) {
                // The list is copied into a new ArrayList to match the map's value type; new
                // ArrayList throws NullPointerException on a null list, so the view must report a
                // list.
                mapSelectDevice.put(deviceId, new ArrayList<>(listSelect));
            }
        }
    };

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceCustomView itemView = new DeviceCustomView(mContext);
        return new DeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        Device device = mDevices.get(position);
        DeviceCustomView deviceCustomView = (DeviceCustomView) holder.itemView;
        deviceCustomView.setOnDataUpdate(mOnDataUpdate);
        // The map must be non-null here; a device with no entry passes null as its saved
        // selection.
        deviceCustomView.bindData(device, mapSelectDevice.get(device.getId()));
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {

        public DeviceHolder(View mView) {
            super(mView);
        }
    }
}
