/*
 * Shows custom devices in a RecyclerView, one row per CustomDeviceRespone with its name and on,
 * off and setting icons. Each bind wires the three icons to the shared OnClickViewListener. The
 * listener gets the row's item and a Constants type code, so one callback can tell the three
 * actions apart. On and off taps are passed on only while the tapped icon is not selected, and
 * setting taps are passed on every time.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.CustomDeviceRespone;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Utils;

import java.util.List;

public class ListCustomDevicesAdapter extends RecyclerView.Adapter<ListCustomDevicesAdapter.CustomDeviceHolder> {

    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private List<CustomDeviceRespone> mCustomDeviceRespones;
    private Context mContext;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    /**
     * Keeps the caller's list itself, so rows change only after the caller edits that list and
     * notifies this adapter.
     */
    public ListCustomDevicesAdapter(Context context, List<CustomDeviceRespone> list ,
                                    BaseActivity.OnClickViewListener onClickViewListener){
        this.mContext = context;
        this.mCustomDeviceRespones = list;
        this.mOnClickViewListener = onClickViewListener;
    }

    @NonNull
    @Override
    public CustomDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_custom_device2, parent, false);
        return new CustomDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomDeviceHolder holder, int position) {
        // The listeners below capture this item, so when a recycled row is rebound for another
        // position, they are replaced with listeners for the new item.
        final CustomDeviceRespone customDeviceRespone = mCustomDeviceRespones.get(position);
        holder.nameTv.setText(customDeviceRespone.getName());
        holder.onIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an icon in the selected state is dropped; nothing in this adapter sets
                // that state.
                if(!v.isSelected()){
                    mOnClickViewListener.OnClickView(v, customDeviceRespone, Constants.TYPE_ON_CUSTOM_DEVICE);
                }
            }
        });
        holder.offIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isSelected()){
                    mOnClickViewListener.OnClickView(v, customDeviceRespone, Constants.TYPE_OFF_CUSTOM_DEVICE);
                }
            }
        });
        holder.settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting taps have no selected check and always reach the listener.
                mOnClickViewListener.OnClickView(v, customDeviceRespone, Constants.TYPE_SETTING_CUSTOM_DEVICE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        if(mCustomDeviceRespones != null){
            return mCustomDeviceRespones.size();
        }
        return 0;
    }

    /**
     * An inner, non-static class, so the constructor can reach the adapter's mContext for the tint
     * color.
     */
    public class CustomDeviceHolder extends RecyclerView.ViewHolder{

        private ImageView onIv, offIv;
        private TextView nameTv;
        private ImageView settingIv;

        public CustomDeviceHolder(View itemView) {
            super(itemView);

            this.nameTv = itemView.findViewById(R.id.name_tv);
            this.onIv = itemView.findViewById(R.id.on_iv);
            this.offIv = itemView.findViewById(R.id.off_iv);
            this.settingIv = itemView.findViewById(R.id.setting_iv);
            // The tint is applied once when the holder is created, not on each bind; the null
            // check allows layouts without setting_iv.
            if(this.settingIv != null){
                Utils.changeColor(this.settingIv, mContext.getResources().getColor(R.color.color_text_color_def));
            }
        }
    }
}
