/*
 * Shows a device's connections as a checkable list and keeps the checked connection indexes in a
 * shared list that callers read. `changeDevice` swaps the device, clears the selection and
 * supplies indexes to pre-select; each bound row then merges its checkbox state into `listCheck`.
 * The checkbox listener and `setData` both edit `listCheck`. `setData` stores the row's connection
 * before touching the checkbox, because `setChecked` fires the listener, which reads that
 * connection.
 */
package com.jalvivo.smarthome.modules.rule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;

import java.util.ArrayList;
import java.util.List;

public class ListRuleDeviceConnectionAdapter extends RecyclerView.Adapter<ListRuleDeviceConnectionAdapter.RuleConnectionViewHolder> {
    /**
     * Holds connection indexes, not row positions, of every checked row; public so the caller can
     * read the selection, and emptied on each device change.
     */
    public List<Integer> listCheck = new ArrayList<>();
    private Device device;
    private Context context;
    /**
     * Indexes to force-check as rows are bound; null or empty leaves selection to `listCheck`
     * alone.
     */
    private List<Integer> indexes;

    public ListRuleDeviceConnectionAdapter(Context context, Device device) {
        this.device = device;
        this.context = context;
    }

    /**
     * Clearing `listCheck` first drops checks from the previous device, since `indexes` is then
     * the only source of pre-selection.
     */
    public void changeDevice(Device device, List<Integer> indexes) {
        listCheck.clear();
        this.indexes = indexes;
        this.device = device;
        notifyDataSetChanged();
    }

    @Override
    public RuleConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_rule_connection, parent, false);
        return new RuleConnectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RuleConnectionViewHolder holder, int position) {
        // Position maps directly into the device's connection list, which `getItemCount` sizes.
        holder.setData(device.getConnections().get(position));
    }

    @Override
    public int getItemCount() {
        // A null device or null connection list yields an empty list instead of failing.
        return (device != null && device.getConnections() != null) ? device.getConnections().size() : 0;
    }

    public class RuleConnectionViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelect;
        private View cardView;
        private TextView tvName;
        private TextView tvIndex;
        private Connection item;

        public RuleConnectionViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.rule_connection_cb);
            cardView = itemView.findViewById(R.id.rule_connection_cardview);
            tvName = itemView.findViewById(R.id.rule_connection_name_tv);
            tvIndex = itemView.findViewById(R.id.rule_connection_index_tv);
            // Runs before the listener is attached, while `item` is still null.
            cbSelect.setChecked(false);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the index once; unchecking removes it. Removal goes by the
                    // position from `indexOf`, so the Integer value is never read as a list
                    // position by `remove(int)`.
                    if (isChecked) {
                        if (!listCheck.contains(item.getIndex())) {
                            listCheck.add(item.getIndex());
                        }
                    } else {
                        if (listCheck.contains(item.getIndex())) {
                            int i = listCheck.indexOf(item.getIndex());
                            if (i != -1) {
                                listCheck.remove(i);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Goes through `setChecked`, so the listener also updates `listCheck`.
         */
        public void check(boolean check) {
            if (cbSelect == null) {
                return;
            }
            cbSelect.setChecked(check);
        }

        /**
         * Example with indexes [2, 5]: the row for index 5 is force-checked and added once. The
         * row for index 3 keeps whatever `listCheck` already said, and its entry is dropped if its
         * box ends up unchecked.
         */
        public void setData(Connection item) {
            this.item = item;
            // Restores a recycled row to this connection's own state; the listener fires and keeps
            // `listCheck` consistent.
            cbSelect.setChecked(listCheck.contains(item.getIndex()));
            tvName.setText(item.getName());
            tvIndex.setText(String.valueOf(item.getIndex()));
            // A null or empty indexes list checks only the boxes already in listCheck.
            if (indexes != null) {
                if (indexes.size() > 0) {
                    if (indexes.contains(item.getIndex())) {
                        cbSelect.setChecked(true);
                        if (!listCheck.contains(item.getIndex())) {
                            listCheck.add(item.getIndex());
                        }
                    } else if (!cbSelect.isChecked()) {
                        if(listCheck.contains(item.getIndex())){
                            int i = listCheck.indexOf(item.getIndex());
                            if(i!=-1){
                                listCheck.remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

}
