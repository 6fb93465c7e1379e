/*
 * Shows a RecyclerView list of IRDeviceSupport entries, one card per entry, with the entry's name,
 * its branch name and a fixed IR icon. The adapter reads the list it was given by position and
 * inflates each row from view_item_ir_support. It hands each entry to the view holder, which keeps
 * it so that a card tap reports that same entry to the IRSupportItemListener. The list reference
 * is held as given, so changes the caller makes to it show up on the next bind.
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
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.utils.Utils;

import java.util.List;

public class ListIRDeviceSupportsAdapter extends RecyclerView.Adapter<ListIRDeviceSupportsAdapter.IRDeviceSupportViewHolder> {

    /**
     * Backing list shared with the caller. getItemCount and onBindViewHolder read it directly, so
     * it has to be non-null before the RecyclerView asks for items.
     */
    List<IRDeviceSupport> devices;
    Context context;
    /**
     * May be null; a card tap then does nothing.
     */
    protected IRSupportItemListener listener;

    public ListIRDeviceSupportsAdapter(Context context, List<IRDeviceSupport> devices, IRSupportItemListener listener) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ListIRDeviceSupportsAdapter.IRDeviceSupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_ir_support, parent, false);
        ListIRDeviceSupportsAdapter.IRDeviceSupportViewHolder vHolder = new ListIRDeviceSupportsAdapter.IRDeviceSupportViewHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(ListIRDeviceSupportsAdapter.IRDeviceSupportViewHolder holder, int position) {
        // Holders are reused across positions, so each bind overwrites the stored item and every
        // text and image field.
        holder.setData(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Keeps the last bound entry in item, so onClick reports the entry currently shown rather than
     * the one present when the holder was created.
     */
    public class IRDeviceSupportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IRDeviceSupport item;
        public View cardView;
        public TextView textView;
        public TextView textViewBranch;
        public ImageView imageView;
        public RelativeLayout relativeLayout;

        public IRDeviceSupportViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            // Only the card view takes taps here, not the whole row.
            cardView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.textView);
            textViewBranch = (TextView) itemView.findViewById(R.id.textViewBranch);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }

        public void setData(IRDeviceSupport item) {
            this.item = item;
            textView.setText(item.getName());
            imageView.setImageResource(R.mipmap.vg_ic_device_ir);
            if (item != null) {
                setImage(false, R.mipmap.vg_ic_device_ir, 0);
                // The branch text is cleared when there is no branch, so a recycled row does not
                // keep the previous entry's branch name.
                if (item.getBranch() != null) {
                    textViewBranch.setText(item.getBranch().getName());
                } else {
                    textViewBranch.setText("");
                }
            }

        }

        /**
         * When colorFilterRequired is false, the color argument is ignored and any filter is
         * removed, so a recycled row loses a tint left by an earlier bind.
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
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    public interface IRSupportItemListener {
        public void onItemClick(IRDeviceSupport device);
    }
}
