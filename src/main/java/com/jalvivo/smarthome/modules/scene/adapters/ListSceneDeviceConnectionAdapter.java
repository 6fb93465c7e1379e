/*
 * Lists a device's connections so the user can choose which ones a scene action sets, and to what
 * value. Each row's check box adds or removes its connection index in listCheck. Its value field
 * opens a picker that writes the chosen number into listValueSelected. Binding a row fills both
 * maps from earlier choices, or from the sub-scene's actions when that sub-scene targets the same
 * device. getChecked turns every checked index that has a value into a VGModelSceneActionTemp.
 * changeDevice clears both maps, because indices only have meaning within one device.
 */
package com.jalvivo.smarthome.modules.scene.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.scenes.VGModelSceneAction;
import com.jalvivo.smarthome.models.scenes.VGModelSceneActionTemp;
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.ViewPickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSceneDeviceConnectionAdapter extends RecyclerView.Adapter<ListSceneDeviceConnectionAdapter.SubSceneViewHolder> {
    /**
     * Stored values for switch-like connections: picker position 0 (Off) maps to "0" and position
     * 1 (On) to "1".
     */
    final ArrayList<String> listOnOff = new ArrayList<String>() {{
        add("0");
        add("1");

    }};
    /**
     * Holds 101 entries, "0" to "100", so a dimmer picker position equals its value; for example,
     * position 37 is "37".
     */
    final ArrayList<String> listDimmer = new ArrayList<String>() {{
        for (int i = 0; i <= 100; i++) {
            add(String.valueOf(i));
        }

    }};
    /**
     * Connection index to chosen value. Binding a row always puts an entry, starting at 0, and a
     * picker choice overwrites it.
     */
    public Map<Integer, Integer> listValueSelected = new HashMap<>();
    /**
     * Connection index to connection, for rows whose check box is on.
     */
    public Map<Integer, Connection> listCheck = new HashMap<>();
    private Device device;
    private Context context;
    /**
     * The sub-scene whose actions preselect rows. It stays null until changeDevice sets it, and
     * while it is null no row is preselected.
     */
    private VGModelSubScene subscene;

    public ListSceneDeviceConnectionAdapter(Context context, Device device) {
        this.device = device;
        this.context = context;
    }

    /**
     * Both maps are cleared before the device is swapped, so choices made for the old device's
     * indices are not carried over.
     */
    public void changeDevice(Device deviceNew, VGModelSubScene subscene) {
        listValueSelected.clear();
        listCheck.clear();
        this.device = deviceNew;
        this.subscene = subscene;
        notifyDataSetChanged();
    }

    @Override
    public SubSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_scene_connection, parent, false);
        return new SubSceneViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SubSceneViewHolder holder, final int position) {
        // getItemCount returns 0 when the device or its connection list is null, so rows are only
        // bound when both exist.
        holder.setData((Connection) device.getConnections().get(position), subscene);
    }

    public ArrayList<VGModelSceneActionTemp> getChecked() {

        ArrayList<VGModelSceneActionTemp> list = new ArrayList<>();
        // Results follow the HashMap's key iteration order, which is not sorted by index.
        for (Integer key : listCheck.keySet()) {

            // Checked indices without a selected value are skipped.
            if (listValueSelected.containsKey(key)) {
                int state = listValueSelected.get(key);
                VGModelSceneActionTemp scene = new VGModelSceneActionTemp();
                scene.setIndex(key);
                scene.setValue(state);
                list.add(scene);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        if (device != null && device.getConnections() != null) {
            return device.getConnections().size();
        }

        return 0;
    }

    public class SubSceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox cbSelect;
        private TextView tvName;
        private View cardView;
        private TextView tvValue;
        private View llValue;
        private Connection item;

        public SubSceneViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.scene_connection_cb);
            cardView = itemView.findViewById(R.id.scene_connection_cardview);
            cardView.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.scene_connection_name_tv);
            tvValue = itemView.findViewById(R.id.scene_connection_value_tv);

            llValue = itemView.findViewById(R.id.scene_connection_value_ll);
            llValue.setOnClickListener(this);
            // The listener is attached only after this call, so it cannot run while item is still
            // null.
            cbSelect.setChecked(false);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener reads the holder's current item, so it always updates the index
                    // of the connection last bound to this row.
                    if (isChecked) {
                        if (!listCheck.containsKey(item.getIndex())) {
                            listCheck.put(item.getIndex(), item);
                        }
                    } else {
                        if (listCheck.containsKey(item.getIndex())) {
                            listCheck.remove(Integer.valueOf(item.getIndex()));
                        }
                    }
                }
            });
        }

        /**
         * Setting the box fires the listener above, which adds or removes this row's index in
         * listCheck.
         */
        public void check(boolean check) {
            if (cbSelect == null) return;
            cbSelect.setChecked(check);
        }

        public void setData(Connection item, VGModelSubScene subscene) {
            this.item = item;
            // Both earlier choices are read before the resets below overwrite them. A non-null
            // picked value shows the row was bound before.
            boolean wasChecked = listCheck.containsKey(item.getIndex());
            Integer picked = listValueSelected.get(item.getIndex());
            // Unchecking fires the listener and removes this index from listCheck. The index is
            // put back below if it was checked before or the sub-scene has an action for it.
            cbSelect.setChecked(false);
            tvValue.setText(getStringValue("0"));
            // A row bound for the first time starts at value 0, so a checked row with no picked
            // value reports 0.
            listValueSelected.put(item.getIndex(), 0);
            if (picked != null) {
                // A rebound row keeps the check state and value it had before.
                cbSelect.setChecked(wasChecked);
                tvValue.setText(getStringValue(String.valueOf(picked)));
                listValueSelected.put(item.getIndex(), picked);
            } else if (subscene != null && subscene.getDeviceId().equalsIgnoreCase(device.getId())) {
                List<VGModelSceneAction> actions = subscene.getActions();
                if (actions != null && actions.size() > 0) {
                    label:
                    for (VGModelSceneAction action : actions) {
                        if (item.getIndex() == action.getIndex()) {
                            cbSelect.setChecked(true);
                            if (!listCheck.containsKey(item.getIndex())) {
                                listCheck.put(item.getIndex(), item);
                            }
                            int value = action.getValue();
                            tvValue.setText(getStringValue(String.valueOf(value)));
                            listValueSelected.put(item.getIndex(), value);
                            break label;
                        }
                    }
                }
            }

            tvName.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            // Card clicks also reach this listener, but only the value area opens the picker.
            if (v == llValue) {
                showViewPicker();
            }
        }

        private void showViewPicker() {

            final ArrayList pickerItems;
            // Socket, switch and AC switch connections get a two-item Off/On picker. Every other
            // type gets the 0 to 100 list.
            if (item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SOCKET.getName())
                    || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SWITCH.getName())
                    || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_AC_SWITCH.getName())) {
                pickerItems = new ArrayList();
                pickerItems.add(context.getString(R.string.off_label));
                pickerItems.add(context.getString(R.string.on_label));
            } else {
                pickerItems = listDimmer;
            }


            ViewPickerUtils.buildPickerView(context, null, "", new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3,
                                            View v) {
                    // The picked label is shown, and the stored value comes from the same position
                    // in listOnOff or listDimmer. For example, position 1 on a switch shows the On
                    // label and stores 1, while position 40 on a dimmer shows and stores 40.
                    String content = (String) pickerItems.get(options1);

                    tvValue.setText(content);

                    listValueSelected.put(item.getIndex(), Integer.valueOf(getStringValueConvert(options1)));

                }
            }, pickerItems).show();
        }

        /**
         * Turns a stored value into display text. For switch-like types "1" becomes the On label
         * and any other value the Off label; other types show the number unchanged.
         */
        private String getStringValue(String value) {

            if (item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SOCKET.getName())
                    || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SWITCH.getName()) || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_AC_SWITCH.getName())) {
                if (value.equalsIgnoreCase("1")) {
                    return context.getString(R.string.on_label);
                }
                return context.getString(R.string.off_label);
            }
            return value;
        }

        /**
         * Maps a picker position back to the stored value string for the connection's type. The
         * position must be within that list's range: 0 to 1 for switch-like types, 0 to 100
         * otherwise.
         */
        private String getStringValueConvert(int value) {

            if (item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SOCKET.getName())
                    || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_SWITCH.getName()) || item.getType().equalsIgnoreCase(Config.ConnectionType.TYPE_AC_SWITCH.getName())) {
                return listOnOff.get(value);
            }
            return listDimmer.get(value);
        }
    }
}
