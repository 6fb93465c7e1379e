/*
 * Shows IRDevice entries as plain, non-swipeable rows from view_item_ir, each with a name, a
 * branch name and an icon picked by device type and tinted with colorWhite. The adapter reads the
 * caller's list by position and gives each entry to the view holder. Tapping anywhere on the row
 * reports the bound device through IRItemListener.onItemClick. There is no swipe menu, no
 * ownership text and no linked-device text.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.List;

public class ListIRDevicesAdapter2 extends RecyclerView.Adapter<ListIRDevicesAdapter2.IRDeviceViewHolder> {

    /**
     * Read directly, not copied, so it must be non-null when the RecyclerView asks for the count.
     */
    List<IRDevice> devices;
    Context context;
    protected IRItemListener listener;

    public ListIRDevicesAdapter2(Context context, List<IRDevice> devices, IRItemListener listener) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public IRDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_ir, parent, false);
        IRDeviceViewHolder vHolder = new IRDeviceViewHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(IRDeviceViewHolder holder, int position) {
        holder.setData(devices.get(position));

    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView asks for the count many times during layout and
        // scrolling.
        VGLog.dWithTag("ListIRDevicesAdapter", String.valueOf(devices.size()));
        return devices.size();
    }

    public class IRDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IRDevice item;
        public TextView textView;
        public TextView textViewBranch;
        public ImageView imageView;
        public RelativeLayout relativeLayout;

        public IRDeviceViewHolder(View itemView) {
            super(itemView);
            // The whole item view takes taps, rather than a child card.
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.textView);
            textViewBranch = (TextView) itemView.findViewById(R.id.textViewBranch);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }

        public void setData(IRDevice item) {
            this.item = item;

            textView.setText(item.getName());
            imageView.setImageResource(R.mipmap.vg_ic_device_ir);

            // With a support entry, its type code picks the icon: 2 gives AC, 1 gives TV, 0 gives
            // fan, and anything else gives the plain untinted IR icon.
            IRDeviceSupport supportDevice = item.getDeviceSupport();
            if (supportDevice != null) {
                if (supportDevice.getDeviceType().getTypeCode() == 2) {
                    setImage(true, R.mipmap.vg_ic_device_ir_ac, context.getResources().getColor(R.color.colorWhite));
                } else if (supportDevice.getDeviceType().getTypeCode() == 1) {
                    setImage(true, R.mipmap.vg_ic_device_ir_tv, context.getResources().getColor(R.color.colorWhite));
                } else if (supportDevice.getDeviceType().getTypeCode() == 0) {
                    setImage(true, R.mipmap.vg_ic_device_ir_fan, context.getResources().getColor(R.color.colorWhite));
                } else {
                    setImage(false, R.mipmap.vg_ic_device_ir, 0);
                }

                if (supportDevice.getBranch() != null) {
                    textViewBranch.setText(supportDevice.getBranch().getName());
                } else {
                    textViewBranch.setText("");
                }
            } else {
                // Without a support entry, the device's own type uses a different scale: 1 gives
                // AC, 2 gives TV, 3 gives fan. So a value of 2 shows the TV icon here but the AC
                // icon when it comes from a support entry.
                if (item.getDeviceType() == 1) {
                    setImage(true, R.mipmap.vg_ic_device_ir_ac, context.getResources().getColor(R.color.colorWhite));

                } else if (item.getDeviceType() == 2) {
                    setImage(true, R.mipmap.vg_ic_device_ir_tv, context.getResources().getColor(R.color.colorWhite));

                } else if (item.getDeviceType() == 3) {
                    setImage(true, R.mipmap.vg_ic_device_ir_fan, context.getResources().getColor(R.color.colorWhite));

                } else {
                    setImage(false, R.mipmap.vg_ic_device_ir, 0);

                }

                // The branch text is cleared for devices without a support entry, where
                // ListIRDevicesAdapter shows a raw label instead.
                textViewBranch.setText("");
            }
        }

        /**
         * When colorFilterRequired is false, the color is ignored and the filter is cleared, so a
         * recycled row drops the white tint from an earlier typed icon.
         */
        private void setImage(boolean colorFilterRequired, int drawableId, int color) {
            if (colorFilterRequired) {
                imageView.setImageResource(drawableId);
                Utils.changeColor(imageView, color);
            } else {
                imageView.setImageResource(drawableId);

                imageView.setColorFilter(null);
            }
        }

        @Override
        public void onClick(View v) {
            // A null listener makes row taps do nothing.
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    public interface IRItemListener {
        public void onItemClick(IRDevice device);
    }
}
