/*
 * Shows the user's devices, with each row drawn by a custom AbstractDeviceView subclass chosen by
 * device type rather than by an inflated layout. getItemViewType folds the device's type into a
 * view type. Several types share the socket view, a listed set keep their own type, and any other
 * type falls back to the socket view. onCreateViewHolder maps that view type to a view class, and
 * onBindViewHolder gives the view the shared click listener and the Device so the view fills
 * itself. The holder has no fields, so all row state lives in the view.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.modules.newdevices.views.ACSwitchDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.BarrierDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.CTHTDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.Curtain2DeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.CurtainDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.DimmerDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.IRDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.RGBDeviceView;
import com.jalvivo.smarthome.modules.newdevices.views.SensorDeviceView;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.SocketView;
import com.jalvivo.smarthome.views.SwitchSocketView;

import java.util.List;

public class ListDevicesAdapter extends RecyclerView.Adapter<ListDevicesAdapter.DeviceHolder> {

    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private List<Device> mDevices;
    private Context mContext;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private final int SOCKET_VIEW_TYPE = 0x01;
    private final int CURTAIN_VIEW_TYPE = 0x02;
    private final int RGB_VIEW_TYPE = 0x03;
    private final int DIMMER_VIEW_TYPE = 0x04;
    private final int CTHT_VIEW_TYPE = 0x05;
    private final int IR_VIEW_TYPE = 0x06;

    /**
     * getItemCount calls size() with no null check, so the list passed here must not be null.
     */
    public ListDevicesAdapter(Context context, List<Device> list , BaseActivity.OnClickViewListener onClickViewListener){
        this.mContext = context;
        this.mDevices = list;
        mOnClickViewListener = onClickViewListener;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        DeviceHolder holder;
        // Each branch builds a new view for the view type that getItemViewType returned. A view
        // type matched by no branch gets a SocketView, the same fallback that getItemViewType
        // uses.
        if (viewType == Config.DeviceType.SOCKET.getType()) {
            AbstractDeviceView view = new SocketView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.AC_SWITCH.getType()) {
            AbstractDeviceView view = new ACSwitchDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == 14) {
            AbstractDeviceView view = new SwitchSocketView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.CURTAIN.getType()) {
            AbstractDeviceView view = new CurtainDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.RGB.getType()) {
            AbstractDeviceView view = new RGBDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.DIMMER.getType()) {
            AbstractDeviceView view = new DimmerDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.CTHT.getType()) {
            AbstractDeviceView view = new CTHTDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.IR.getType()) {
            AbstractDeviceView view = new IRDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.Barrier.getType()) {
            AbstractDeviceView view = new BarrierDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.CURTAIN_2.getType()) {
            AbstractDeviceView view = new Curtain2DeviceView(mContext);
            holder = new DeviceHolder(view);
        } else if (viewType == Config.DeviceType.SENSOR_CENTER.getType()){
            AbstractDeviceView view = new SensorDeviceView(mContext);
            holder = new DeviceHolder(view);
        } else {
            AbstractDeviceView view = new SocketView(mContext);
            holder = new DeviceHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a SWITCH or SENSOR device returns SOCKET's type and is drawn by SocketView,
        // while a CURTAIN device keeps CURTAIN and gets a CurtainDeviceView.
        Device device = mDevices.get(position);
        int type = device.getType();

        // SOCKET, SWITCH, SENSOR, OTHER and CUSTOM all share the socket view, so RecyclerView can
        // recycle rows among them.
        if(type == Config.DeviceType.SOCKET.getType() || type == Config.DeviceType.SWITCH.getType()
                || type == Config.DeviceType.SENSOR.getType() || type == Config.DeviceType.OTHER.getType()
                || type == Config.DeviceType.CUSTOM.getType()){
            type = Config.DeviceType.SOCKET.getType();
        } else if(type == Config.DeviceType.CTHT.getType() || type == Config.DeviceType.CURTAIN.getType() ||
                type == Config.DeviceType.CURTAIN_2.getType() || type == Config.DeviceType.DIMMER.getType()
                || type == Config.DeviceType.RGB.getType() || type == Config.DeviceType.IR.getType()|| type == Config.DeviceType.AC_SWITCH.getType() || type == Config.DeviceType.Barrier.getType() || type == Config.DeviceType.SENSOR_CENTER.getType() || type == 14){
            // these types have their own view, keep the type as it is
        } else {
            // Any type not listed above also becomes SOCKET, so an unknown device still gets a row
            // instead of a missing view class.
            type = Config.DeviceType.SOCKET.getType();
        }
        // Logs the raw device type next to the chosen view type on every call, which shows how
        // each device was mapped.
        VGLog.dWithTag(TAG, "device type: " + device.getType() + " View type: " + type);
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        Device device = mDevices.get(position);

        // The cast below holds because every branch of onCreateViewHolder builds an
        // AbstractDeviceView.
        View view = holder.itemView;
        // The background is reset to transparent on each bind, so a recycled view does not keep a
        // color from its earlier use.
        view.setBackgroundColor(Color.TRANSPARENT);
        ((AbstractDeviceView)view).setOnClickViewListener(mOnClickViewListener);
        ((AbstractDeviceView)view).bindData(device);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Holds no child references, because each AbstractDeviceView finds and updates its own views
     * in bindData.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder{

        public DeviceHolder(View itemView) {
            super(itemView);
        }
    }
}
