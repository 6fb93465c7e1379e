/*
 * Shows IRDevice entries as swipeable rows from view_item_ir_2, each with a name, a linked device
 * name, a branch name or raw label, an ownership text and an icon chosen by device type.
 * ViewBinderHelper keeps each row's swipe state by device id, so a recycled holder opens or closes
 * to match the device it now shows. Tapping the card closes the swipe and reports the device
 * through onItemClick. The edit and delete buttons revealed by a swipe report menu codes 0 and 1
 * through onMenuItemClick. Rows can only be dragged open when the device owner equals
 * Prefs.getOwnedUser().
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.List;

public class ListIRDevicesAdapter extends RecyclerView.Adapter<ListIRDevicesAdapter.IRDeviceViewHolder> {

    /**
     * One helper per adapter, so the open or closed state of each row survives scrolling and view
     * recycling.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    List<IRDevice> devices;
    Context context;
    protected IRItemListener listener;

    public ListIRDevicesAdapter(Context context, List<IRDevice> devices, IRItemListener listener) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ListIRDevicesAdapter.IRDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_ir_2, parent, false);
        ListIRDevicesAdapter.IRDeviceViewHolder vHolder = new ListIRDevicesAdapter.IRDeviceViewHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(ListIRDevicesAdapter.IRDeviceViewHolder holder, int position) {
        // Restores the swipe state remembered for this device id onto the reused layout. Two
        // devices with the same id would share one swipe state.
        binderHelper.bind(holder.swipeLayout, devices.get(position).getId());
        holder.setData(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Stores the bound device in item, so both the card tap and the two swipe buttons act on the
     * device currently displayed.
     */
    public class IRDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IRDevice item;
        public View cardView;
        private SwipeRevealLayout swipeLayout;
        public TextView textViewEdit;
        public TextView textViewDelete;
        public TextView textViewLinkTo;
        public TextView textViewOwn;
        public TextView textView;
        public TextView textViewBranch;
        public ImageView imageView;
        public LinearLayout relativeLayout;

        public IRDeviceViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            cardView.setOnClickListener(this);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            textViewEdit = (TextView) itemView.findViewById(R.id.ir_swipe_edit);
            textViewDelete = (TextView) itemView.findViewById(R.id.ir_swipe_delete);
            textView = (TextView) itemView.findViewById(R.id.textView);
            textViewBranch = (TextView) itemView.findViewById(R.id.textViewBranch);
            textViewLinkTo = (TextView) itemView.findViewById(R.id.text_link_to);
            textViewOwn = (TextView) itemView.findViewById(R.id.ir_ac_info_own);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (LinearLayout) itemView.findViewById(R.id.relativeLayout);
            textViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VGLog.dWithTag("RuleConnectionViewHolder", "edit");
                    // close(false) snaps the row shut without animation before the listener is
                    // called.
                    swipeLayout.close(false);
                    if (listener != null) {
                        // Code 0 means edit. The third argument is the linked device's name, or
                        // "No Device" when getmDeviceId() is null.
                        listener.onMenuItemClick(0, item, item.getmDeviceId() != null ? item.getmDeviceId().getmName() : "No Device");
                    }
                }
            });
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    swipeLayout.close(false);
                    if (listener != null) {
                        // Code 1 means delete, and the name argument here is always "No Device".
                        listener.onMenuItemClick(1, item, "No Device");
                    }
                }
            });
        }

        public void setData(IRDevice item) {
            this.item = item;

            // Only the owner may swipe to edit or delete
            swipeLayout.setLockDrag(!item.getOwner().equals(Prefs.getOwnedUser()));
            // The owner sees a single space, and any other user sees "control".
            textViewOwn.setText(item.getOwner().equals(Prefs.getOwnedUser()) ? " " : "control");
            // Left empty when the IR device is linked to no device.
            textViewLinkTo.setText(item.getmDeviceId() != null ? item.getmDeviceId().getmName() : "");
            textView.setText(item.getName());
            imageView.setImageResource(R.mipmap.vg_ic_device_ir);

            // Two numbering schemes pick the icon. With a support entry, its type code maps 2 to
            // the AC icon, 1 to TV and 0 to fan. Without one, getDeviceType maps 1 to AC, 2 to TV
            // and 3 to fan. For example, a value of 2 gives the AC icon through a support entry
            // but the TV icon without one.
            IRDeviceSupport supportDevice = item.getDeviceSupport();
            if (supportDevice != null) {
                if (supportDevice.getDeviceType().getTypeCode() == 2) {
                    // Typed icons are tinted with the ir_image_color resource, while the fallback
                    // plain IR icon is left untinted.
                    setImage(true, R.mipmap.vg_ic_device_ir_ac, context.getResources().getColor(R.color.ir_image_color));
                } else if (supportDevice.getDeviceType().getTypeCode() == 1) {
                    setImage(true, R.mipmap.vg_ic_device_ir_tv, context.getResources().getColor(R.color.ir_image_color));
                } else if (supportDevice.getDeviceType().getTypeCode() == 0) {
                    setImage(true, R.mipmap.vg_ic_device_ir_fan, context.getResources().getColor(R.color.ir_image_color));
                } else {
                    setImage(false, R.mipmap.vg_ic_device_ir, 0);
                }

                if (supportDevice.getBranch() != null) {
                    textViewBranch.setText(supportDevice.getBranch().getName());
                } else {
                    textViewBranch.setText("");
                }
            } else {
                // Any getDeviceType value other than 1, 2 or 3 falls through to the plain IR icon
                // with no tint.
                if (item.getDeviceType() == 1) {
                    setImage(true, R.mipmap.vg_ic_device_ir_ac, context.getResources().getColor(R.color.ir_image_color));

                } else if (item.getDeviceType() == 2) {
                    setImage(true, R.mipmap.vg_ic_device_ir_tv, context.getResources().getColor(R.color.ir_image_color));

                } else if (item.getDeviceType() == 3) {
                    setImage(true, R.mipmap.vg_ic_device_ir_fan, context.getResources().getColor(R.color.ir_image_color));

                } else {
                    setImage(false, R.mipmap.vg_ic_device_ir, 0);

                }
                // A device without a support entry shows the ir_raw_label string where a branch
                // name would go.
                textViewBranch.setText(R.string.ir_raw_label);
            }
        }

        /**
         * When colorFilterRequired is false, the color is ignored and the filter is cleared, so a
         * recycled row drops the tint from a typed icon bound earlier.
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
            // Closes any open swipe on this row before reporting the tap.
            swipeLayout.close(false);
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    public interface IRItemListener {
        public void onItemClick(IRDevice device);

        public void onMenuItemClick(int code, IRDevice item, String deviceName);
    }
}
