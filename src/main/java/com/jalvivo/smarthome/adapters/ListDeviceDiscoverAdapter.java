/*
 * Lists devices found on the network, showing each DeviceInfo's formatted name and address. Each
 * row then shows one of three things, chosen by registration and ownership: an add icon, a
 * registered label or a not-owner marker. Tapping the add icon sends the row's DeviceInfo to the
 * OnClickViewListener with Constants.TYPE_ADD_NEW_DEVICE. changeDataSet swaps in a whole new list
 * and rebinds every row, and row backgrounds alternate by position.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.DeviceInfo;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Utils;

import java.util.List;

public class ListDeviceDiscoverAdapter extends RecyclerView.Adapter<ListDeviceDiscoverAdapter.DeviceDiscoverHolder> {

    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private List<DeviceInfo> mDeviceInfos;
    private Context mContext;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public ListDeviceDiscoverAdapter(Context context, List<DeviceInfo> list, BaseActivity.OnClickViewListener onClickViewListener){
        this.mContext = context;
        this.mDeviceInfos = list;
        this.mOnClickViewListener = onClickViewListener;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound;
     * passing null leaves zero rows because getItemCount checks for it.
     */
    public void changeDataSet(List<DeviceInfo> list){
        mDeviceInfos = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceDiscoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_device_discover, parent, false);
        return new DeviceDiscoverHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceDiscoverHolder holder, final int position) {
        final DeviceInfo info = mDeviceInfos.get(position);
        String name = info.getName();
        // The shown name comes from Utils.formatNameDevice, which gets both the raw name and the
        // device id.
        holder.nameTv.setText(Utils.formatNameDevice(name, info.getDeviceId()));
        holder.ipTv.setText(info.getAddress());
        // The click listener is set even when the add icon is hidden below; a hidden icon cannot
        // be tapped, so no event is sent for registered devices.
        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickViewListener != null) {
                    // Reports the device that was bound to this row.
                    mOnClickViewListener.OnClickView(v, info, Constants.TYPE_ADD_NEW_DEVICE);
                }
            }
        });

        // Registered and owned shows only the registered label, registered but not owned shows
        // only the not-owner marker, and unregistered shows only the add icon. Each branch sets
        // all three visibilities because a recycled row keeps whatever the previous bind left.
        if(info.isRegistered() && info.isOwner()) {
            holder.registedTv.setVisibility(View.VISIBLE);
            holder.addIv.setVisibility(View.GONE);
            holder.notOwnerIv.setVisibility(View.GONE);
        } else if(info.isRegistered() && !info.isOwner()) {
            holder.registedTv.setVisibility(View.GONE);
            holder.addIv.setVisibility(View.GONE);
            holder.notOwnerIv.setVisibility(View.VISIBLE);
        } else {
            holder.registedTv.setVisibility(View.GONE);
            holder.addIv.setVisibility(View.VISIBLE);
            holder.notOwnerIv.setVisibility(View.GONE);
        }

        // Positions 0, 2, 4… get colorMediaController and 1, 3, 5… get transparent; both cases are
        // set so a recycled row never keeps its old color.
        if(position % 2 == 0){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorMediaController));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTransparent));
        }
    }

    @Override
    public int getItemCount() {
        if(mDeviceInfos != null){
            return mDeviceInfos.size();
        }
        return 0;
    }

    public class DeviceDiscoverHolder extends RecyclerView.ViewHolder{

        private TextView nameTv, ipTv,registedTv, notOwnerIv;
        private ImageView addIv;

        public DeviceDiscoverHolder(View itemView) {
            super(itemView);
            this.nameTv = itemView.findViewById(R.id.name_device_tv);
            this.ipTv = itemView.findViewById(R.id.ip_device_tv);
            this.addIv = itemView.findViewById(R.id.add_iv);
            this.registedTv = itemView.findViewById(R.id.registed_tv);
            this.notOwnerIv = itemView.findViewById(R.id.not_owner_iv);
            // The add icon's image and tint are set once per holder, and the null check allows
            // layouts that lack add_iv.
            if(this.addIv != null){
                this.addIv.setImageResource(R.mipmap.vg_ic_add);
                Utils.changeColor(this.addIv, mContext.getResources().getColor(R.color.color_text_color_def));
            }
        }
    }
}
