/*
 * Dialog for creating or editing one device-based rule condition: the user picks a device, some of
 * its connections, an operator and a value. The resulting VGQueryRuleCondition is written into the
 * caller's shared conditions list. newInstance stores an optional existing condition in the
 * arguments, and onCreate reads it back; its presence switches the whole dialog into edit mode.
 * initDialog finds the views and calls bindData to set defaults, and the picker callbacks then
 * update currentDevice, currentOp and currentValue. clickAdd builds the query, rejects duplicate
 * device conditions by rolling the list back, and otherwise posts an ADD or UPDATE event on RxBus.
 */
package com.jalvivo.smarthome.modules.rule.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.rules.VGConditionDeviceObject;
import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;
import com.jalvivo.smarthome.models.rules.VGQueryRuleCondition;
import com.jalvivo.smarthome.models.rules.VGRuleConditionType;
import com.jalvivo.smarthome.modules.rule.adapters.ListRuleDeviceConnectionAdapter;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.utils.ViewPickerUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DialogAddConditionRule extends BaseDialog {

    /**
     * Only the first entry is read, to set the label of the type row.
     */
    private final VGRuleConditionType[] listTypes = VGRuleConditionType.listSupport4Rule();
    private final String[] values01 = new String[2];
    /**
     * Entry i holds String.valueOf(i), so a picker position equals the value it shows; the values
     * picker relies on this when it stores the position as currentValue.
     */
    private final String[] values0100 = new String[101];
    /**
     * Supplied by the caller and changed in place by clickAdd, which dereferences it without a
     * null check, so it must be assigned before the add/edit button is pressed. Each entry's index
     * is expected to match its list position.
     */
    public List<VGQueryRuleCondition> conditions;
    private ViewGroup contentView;

    private VGConditionDeviceObject.VGConditionDeviceOp[] ops;
    private String[] values;
    /**
     * Serves both as the picker position into values and as the stored condition value.
     */
    private int currentValue;
    private VGConditionDeviceObject.VGConditionDeviceOp currentOp;
    private Device currentDevice;

    private List<Device> devices;
    private VGModelRuleCondition condition;
    private List<String> sDevices = new ArrayList<>();
    private ListRuleDeviceConnectionAdapter mAdapter;

    private View llType;
    private TextView tvType;
    private View llDevice;
    private TextView tvDevice;
    private ImageView imgDevice;
    private RecyclerView rvConnections;
    private ViewGroup llOp;
    private TextView tvOp;
    private ImageView imgOp;
    private ViewGroup llValue;
    private TextView tvValue;
    private Button btnEdit;

    /**
     * Fills the two value tables once per instance: values01 with "0" and "1", and values0100 with
     * "0" through "100".
     */
    public DialogAddConditionRule() {
        values01[0] = "0";
        values01[1] = "1";
        for (int i = 0; i <= 100; i++) {
            values0100[i] = String.valueOf(i);
        }
    }

    /**
     * Passing null leaves the "condition" key out, which onCreate and every later null check on
     * condition treat as add mode.
     */
    public static DialogAddConditionRule newInstance(VGModelRuleCondition condition) {
        Bundle bundle = new Bundle();
        DialogAddConditionRule dialog = new DialogAddConditionRule();
        if (condition != null) {
            bundle.putSerializable("condition", condition);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("condition")) {
            condition = (VGModelRuleCondition) bundle.getSerializable("condition");

        }
    }

    @Override
    protected void initDialog(View view) {

        // Used as the parent view for every picker this dialog opens.
        contentView = (ViewGroup) view.findViewById(R.id.content_layout);
        TextView tvHeader = (TextView) view.findViewById(R.id.condition_header_tv);
        if (condition != null) {
            tvHeader.setText(R.string.rule_condition_edit_title);
        } else {
            tvHeader.setText(R.string.rule_condition_add_title);
        }

        llType = view.findViewById(R.id.condition_type_ll);
        tvType = (TextView) view.findViewById(R.id.condition_type_tv);
        llDevice = view.findViewById(R.id.condition_device_name_ll);
        tvDevice = (TextView) view.findViewById(R.id.condition_device_name_tv);
        imgDevice = (ImageView) view.findViewById(R.id.condition_device_img);
        rvConnections = (RecyclerView) view.findViewById(R.id.condition_connection_rv);
        rvConnections.setLayoutManager(new LinearLayoutManager(mContext));
        llOp = (ViewGroup) view.findViewById(R.id.condition_op_ll);
        tvOp = (TextView) view.findViewById(R.id.condition_op_tv);
        imgOp = (ImageView) view.findViewById(R.id.condition_op_img);
        llValue = (ViewGroup) view.findViewById(R.id.condition_value_ll);
        tvValue = (TextView) view.findViewById(R.id.condition_value_tv);
        btnEdit = (Button) view.findViewById(R.id.edit_device_btn);

        // Runs after all findViewById calls because bindData writes into these views and the
        // RecyclerView.
        bindData();

        btnEdit.setOnClickListener(this);
        llValue.setOnClickListener(this);
        llType.setOnClickListener(this);
        llOp.setOnClickListener(this);
        llDevice.setOnClickListener(this);
    }

    private void bindData() {
        // sDevices is built in the same order as devices, so a device-picker position indexes both
        // lists.
        devices = Utils.getDevices(mContext.mDevices, Prefs.getOwnedUser(), true);
        tvType.setText(listTypes[0].getString(mContext));

        // default device
        if (devices.size() > 0) {
            // When the filtered list is empty, currentDevice stays null, no connection adapter is
            // created, and clickAdd stops at the connection-validation toast.
            currentDevice = devices.get(0);
            sDevices = new ArrayList<>();
            for (Device d : devices) {
                sDevices.add(d.getName());
            }
        }

        // default op value
        currentOp = VGConditionDeviceObject.VGConditionDeviceOp.EQUAL;
        currentValue = 0;
        btnEdit.setText(R.string.add_btn_label);
        if (condition != null) {
            btnEdit.setText(R.string.edit_label);
            // In edit mode the device is looked up in the full mContext.mDevices, not the filtered
            // list, so it may be absent from the device picker. If it is not found, the default
            // device is kept.
            Device device = Utils.getDevice(condition.getDeviceId(), mContext.mDevices);
            if (device != null) {
                currentDevice = device;
            }
            VGConditionDeviceObject cd = condition.getCDeviceData();
            // Saved operator and value replace the EQUAL/0 defaults only when the condition
            // carries device data.
            if (cd != null) {
                currentOp = cd.getOpValue();
                currentValue = cd.getValue();
            }
        }

        // list value phu thuoc sensor hay thiet bi
        values = getValues(currentDevice);
        ops = getOps(currentDevice);

        if (currentDevice != null) {
            // Calls the Device overload, which builds the connection list for the chosen device.
            bindData(currentDevice);
        }
        updateValue();
    }


    private void showViewOpsPicker() {
        ArrayList<String> listItems = new ArrayList<>();
        // listItems follows the order of ops, so the selected position options1 maps straight back
        // into ops.
        for (VGConditionDeviceObject.VGConditionDeviceOp d : ops) {
            listItems.add(d.getTitle());
        }
        ViewPickerUtils.buildPickerView(mContext, contentView, "", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentOp = ops[options1];
                tvOp.setText(currentOp.getTitle());
            }
        }, listItems).show(getView());
    }

    private void showViewValuesPicker() {
        List<String> listValue = Arrays.asList(values);
        ViewPickerUtils.buildPickerView(mContext, contentView, "", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The position is the value itself: choosing "37" from the 0–100 table stores 37,
                // and choosing "1" from the 0/1 table stores 1.
                currentValue = options1;
                tvValue.setText(String.valueOf(currentValue));
            }
        }, listValue).show(getView());
    }

    private void showViewDevicesPicker() {
        ViewPickerUtils.buildPickerView(mContext, contentView, mContext.getString(R.string.subscene_title), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                VGLog.eWithTag(TAG, "onOptionsSelect " + options1);
                // options1 indexes both sDevices and devices, which bindData built in matching
                // order.
                tvDevice.setText(sDevices.get(options1));
                currentDevice = devices.get(options1);

                // Switching device recomputes the value range and operators, and resets a value or
                // operator that the new device does not support to its default.
                values = getValues(currentDevice);
                ops = getOps(currentDevice);
                if (!Arrays.asList(ops).contains(currentOp)) currentOp = VGConditionDeviceObject.VGConditionDeviceOp.EQUAL;
                // Example: a dimmer condition with value 80 that is switched to a non-sensor,
                // non-dimmer device gets the two-entry 0/1 table; since 80 >= 2, the value resets
                // to 0.
                if (currentValue >= values.length) currentValue = 0;

                updateValue();

                // Rebuilds the connection adapter, which discards any connections checked for the
                // previous device.
                bindData(currentDevice);
            }
        }, sDevices).show();
    }

    /**
     * Creates a fresh adapter on each call. Saved connection indexes are restored only when d has
     * the edited condition's device id (compared ignoring case); any other device starts with
     * nothing checked.
     */
    private void bindData(Device d) {
        // clear data
        mAdapter = new ListRuleDeviceConnectionAdapter(mContext, d);
        if (condition != null && condition.getDeviceId() != null && condition.getDeviceId().equalsIgnoreCase(d.getId())) {
            mAdapter.changeDevice(d, condition != null ? condition.getIndexes() : null);
        } else {
            mAdapter.changeDevice(d, null);
        }

        rvConnections.setAdapter(mAdapter);
    }

    private void updateValue() {
        tvDevice.setText(currentDevice != null ? currentDevice.getName() : "");
        tvOp.setText(currentOp.getTitle());
        tvValue.setText(String.valueOf(currentValue));
    }

    private VGConditionDeviceObject.VGConditionDeviceOp[] getOps(Device d) {
        // A null device gives a null type, which counts as neither sensor nor dimmer.
        Config.DeviceType type = d != null ? Config.DeviceType.getString(d.getType()) : null;
        // Passes false for sensors and dimmers and true for every other type, including no device.
        return VGConditionDeviceObject.VGConditionDeviceOp.listSupport(type != Config.DeviceType.SENSOR && type != Config.DeviceType.DIMMER);
    }

    private String[] getValues(Device device) {
        Config.DeviceType type = device != null ? Config.DeviceType.getString(device.getType()) : null;
        // Sensors and dimmers take values 0–100; every other type, and no device, takes 0 or 1.
        if (type == Config.DeviceType.SENSOR || type == Config.DeviceType.DIMMER) {
            return values0100;
        }

        return values01;
    }

    @Override
    protected int getAnimation() {
        // Returns 0 for the dialog animation.
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_view_rule_condition;
    }

    @Override
    public void onClick(View view) {
        if (view == llOp) {
            showViewOpsPicker();
        } else if (view == llValue) {
            showViewValuesPicker();
        } else if (view == llDevice) {
            showViewDevicesPicker();
        } else if (view == btnEdit) {
            clickAdd();
        }
    }

    private void clickAdd() {
        // Steps: require at least one checked connection, build the query, put it into conditions,
        // validate the whole list, then either roll back or notify and dismiss.
        hideKeyboard();

        // mAdapter exists only after bindData(Device) has run with a non-null device, so passing
        // this check also means currentDevice is non-null below.
        List<Integer> listCheck = mAdapter != null ? mAdapter.listCheck : null;
        if (listCheck == null || listCheck.size() == 0) {
            Toast.makeText(mContext, R.string.msg_rule_add_connection_validate, Toast.LENGTH_SHORT).show();
            return;
        }
        VGQueryRuleCondition query = new VGQueryRuleCondition();
        query.setDeviceId(currentDevice.getId());
        query.setType(VGRuleConditionType.DEVICE.ordinal());
        query.setIndexes(listCheck);
        VGConditionDeviceObject po = new VGConditionDeviceObject();
        po.setOp(currentOp.getValue());
        po.setValue(currentValue);
        // The operator value and numeric value are stored as a JSON string of
        // VGConditionDeviceObject.
        query.setData(new Gson().toJson(po));

        boolean isEdit = condition != null;
        VGQueryRuleCondition replaced = null;
        if (isEdit) {
            // An edit replaces the entry at the saved index when that index is within bounds and
            // keeps the old entry for rollback; an out-of-range index falls back to appending.
            if (conditions.size() > condition.getIndex()) {
                query.setIndex(condition.getIndex());
                replaced = conditions.set(condition.getIndex(), query);
            } else {
                query.setIndex(conditions.size());
                conditions.add(query);
            }
        } else {
            query.setIndex(conditions.size());
            conditions.add(query);
        }

        // check device
        //1. list các op cùng loại và value cùng vs connection lap lai k dk add
        HashMap<String, ArrayList<VGConditionTemp>> maps = new HashMap<>();
        String error = null;
        for (VGQueryRuleCondition c : conditions) {
            VGRuleConditionType type = VGRuleConditionType.newInstace(c.getType());
            VGConditionDeviceObject cd = c.getCDeviceData();
            List<Integer> indexes = c.getIndexes();
            String deviceId = c.getDeviceId();
            // Entries that are not device conditions, or that lack a device id, data or indexes,
            // take no part in the duplicate check.
            if (type != VGRuleConditionType.DEVICE || deviceId == null || cd == null || indexes == null) {
                continue;
            }
            VGConditionDeviceObject.VGConditionDeviceOp op = VGConditionDeviceObject.VGConditionDeviceOp.initFrom(cd.getOp());
            if (maps.containsKey(deviceId)) {
                ArrayList<VGConditionTemp> temps = maps.get(deviceId);
                for (VGConditionTemp ct : temps) {
                    // Operators are compared by their value string, ignoring case, and values by
                    // exact integer equality.
                    if (ct.operator.getValue().equalsIgnoreCase(op.getValue()) && ct.value == cd.getValue()) {
                        List<Integer> indexes2 = ct.indexes;
                        List<Integer> dataList = new ArrayList<Integer>();
                        for (Integer i : indexes2) {
                            dataList.add(i);
                        }
                        // Only shared indexes are removed, so a shorter result proves overlap.
                        // Example: an earlier EQUAL 1 on [0, 2] and a later EQUAL 1 on [2] leave
                        // [0]; since 1 < 2, the pair is rejected.
                        dataList.removeAll(indexes);
                        if (dataList.size() < indexes2.size()) {
                            error = mContext.getString(R.string.rule_validate_device_ac_rep);
                            break;
                        }
                    }
                }
                // Leaves the outer loop as well, so the first conflict found is the one reported.
                if (error != null) {
                    break;
                }
                VGConditionTemp ct = new VGConditionTemp();
                ct.value = cd.getValue();
                ct.operator = op;
                ct.indexes = indexes;
                temps.add(ct);
                maps.put(deviceId, temps);
            } else {
                VGConditionTemp ct = new VGConditionTemp();
                ct.value = cd.getValue();
                ct.operator = op;
                ct.indexes = indexes;
                ArrayList<VGConditionTemp> temps = new ArrayList<>();
                temps.add(ct);
                maps.put(deviceId, temps);
            }
        }
        // Restores the list before reporting: a replaced entry goes back into its slot, and an
        // appended query is removed from the end, where add always places it.
        if (error != null) {
            if (replaced != null) {
                conditions.set(condition.getIndex(), replaced);
            } else {
                conditions.remove(conditions.size() - 1);
            }
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sent as ADD with the new query. In edit mode the query's fields are first copied into
        // the original condition, and the event becomes UPDATE with that condition's id in other.
        RxEvent event = new RxEvent();
        event.type = RxEvent.RxEventType.ADD;
        event.object = query;
        if (isEdit) {
            condition.setData(query.getData());
            condition.setDeviceId(query.getDeviceId());
            condition.setIndex(query.getIndex());
            condition.setIndexes(query.getIndexes());
            condition.setType(query.getType());

            event.type = RxEvent.RxEventType.UPDATE;
            event.other = condition.getId();
        }
        RxBus.getInstance().sendEvent(event);
        dismiss();
    }


    /**
     * Per-device record of one condition's operator, value and connection indexes, used only by
     * the duplicate check in clickAdd.
     */
    class VGConditionTemp {
        VGConditionDeviceObject.VGConditionDeviceOp operator;
        int value;
        List<Integer> indexes;
    }
}
