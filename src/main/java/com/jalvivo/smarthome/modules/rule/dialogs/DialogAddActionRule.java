/*
 * Shows a form for creating or editing one rule action, either a device action (device, checked
 * connection indexes and a numeric value) or a notify action (email, subject and content). Passing
 * an existing action to newInstance opens the form in edit mode, prefilled, with the type locked.
 * On confirm, clickAdd validates the input, builds a VGQueryRuleAction and, for device actions,
 * checks it for overlaps against the shared actions list. It then writes the action into that
 * list, posts an ADD or UPDATE event on RxBus and dismisses. The pickers and clickAdd share
 * currentDevice, currentValue, values and mAdapter, so the last picker choice is what gets saved.
 */
package com.jalvivo.smarthome.modules.rule.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.rules.VGActionDeviceObject;
import com.jalvivo.smarthome.models.rules.VGActionNotifyObject;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.models.rules.VGQueryRuleAction;
import com.jalvivo.smarthome.models.rules.VGRuleActionType;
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
import java.util.Map;

public class DialogAddActionRule extends BaseDialog {
    private VGRuleActionType currentType;
    private TextView tvName, tvType;
    private EditText edEmail, edSubject, edContent;
    private ImageView imgType;
    private Device currentDevice;
    private VGModelRuleAction action;
    private ListRuleDeviceConnectionAdapter mAdapter;
    private List<Device> devices;
    /**
     * Position chosen in the value picker; because each entry's text equals its position, the
     * position is also the stored value.
     */
    private int currentValue;
    private TextView tvValue;
    private ViewGroup llValue, llType;
    private RecyclerView rvConnection;
    private Button btnEdit;
    private View llNotifyContainer;
    private View llDeviceContainer, llDevice;
    /**
     * The rule's action list, read and then changed by clickAdd; the caller sets it (and index
     * when editing) before the user confirms, since copying it needs a non-null list.
     */
    public List<VGQueryRuleAction> actions;

    /**
     * The type picker uses one position to read both this array and listSupportString, so the two
     * must list types in the same order.
     */
    private final VGRuleActionType[] listTypes = VGRuleActionType.listSupport();

    /**
     * Each entry's text equals its position, e.g. values0100[42] is "42".
     */
    private final String[] values01 = new String[2];
    private final String[] values0100 = new String[101];

    {
        values01[0] = "0";
        values01[1] = "1";

        // Inclusive bound: 101 entries covering 0 through 100.
        for (int i = 0; i <= 100; i++) {
            values0100[i] = String.valueOf(i);
        }
    }

    /**
     * Position of the edited action within actions; clickAdd uses it only in edit mode.
     */
    public int index = 0;

    /**
     * Conflict-check record of one action already seen for a device: its value and its connection
     * indexes.
     */
    class VGActionTemp {
        int value;
        List<Integer> indexes;
    }

    /**
     * Option list for the value picker, chosen from the current device's type by getValues.
     */
    private String[] values;
    private List<String> sDevices = new ArrayList<>();

    private ViewGroup contentView;

    public DialogAddActionRule() {
    }

    /**
     * A null action gives add mode; a non-null one is stored in the arguments and read back in
     * onCreate.
     */
    public static DialogAddActionRule newInstance(VGModelRuleAction action) {
        Bundle arg = new Bundle();
        DialogAddActionRule fragment = new DialogAddActionRule();
        arg.putSerializable("action", action);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without the key, action stays null and the dialog runs in add mode.
        if (bundle != null && bundle.containsKey("action")) {
            action = (VGModelRuleAction) bundle.getSerializable("action");
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_view_rule_action;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View inflatedView) {
        contentView = inflatedView.findViewById(R.id.content_layout);

        TextView headerTv = inflatedView.findViewById(R.id.action_header_tv);
        if (action != null) {
            headerTv.setText(R.string.rule_action_edit_title);
        } else {
            headerTv.setText(R.string.rule_action_add_title);
        }

        llType = inflatedView.findViewById(R.id.action_type_ll);
        tvType = inflatedView.findViewById(R.id.rule_action_type_tv);
        imgType = inflatedView.findViewById(R.id.action_type_img);

        llDeviceContainer = inflatedView.findViewById(R.id.action_content_device);
        llNotifyContainer = inflatedView.findViewById(R.id.action_content_notify);

        edEmail = inflatedView.findViewById(R.id.action_email_ed);
        edSubject = inflatedView.findViewById(R.id.action_subject_ed);
        edContent = inflatedView.findViewById(R.id.action_content_ed);

        llDevice = inflatedView.findViewById(R.id.action_name_ll);
        tvName = inflatedView.findViewById(R.id.action_name_tv);
        rvConnection = inflatedView.findViewById(R.id.action_connection_rv);
        tvValue = inflatedView.findViewById(R.id.action_value_tv);
        llValue = inflatedView.findViewById(R.id.action_value_ll);
        btnEdit = inflatedView.findViewById(R.id.edit_device_btn);

        // The RecyclerView needs a layout manager before bindData gives it an adapter.
        rvConnection.setLayoutManager(new LinearLayoutManager(mContext));

        // Runs after every view is looked up, because bindData writes into them.
        bindData();

        tvValue.setOnClickListener(this);
        llType.setOnClickListener(this);
        llDevice.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
    }

    private void bindData() {
        // Devices the owner can control; the device picker and the default device come from this
        // list.
        devices = Utils.controlDevices(mContext.mDevices, Prefs.getOwnedUser(), true);

        // With no devices, currentDevice stays null, sDevices stays empty and values falls back to
        // values01.
        if (devices.size() > 0) {
            currentDevice = devices.get(0);
            sDevices = new ArrayList<>();

            for (Device device : devices) {
                sDevices.add(device.getName());
            }
        }

        // Add-mode defaults: device type, value 0 and the first controllable device; the edit
        // branch below overrides them.
        this.currentValue = 0;
        currentType = VGRuleActionType.DEVICE;
        llNotifyContainer.setVisibility(View.GONE);
        llDeviceContainer.setVisibility(View.VISIBLE);

        imgType.setVisibility(View.VISIBLE);
        llType.setEnabled(true);

        tvName.setText("");

        tvType.setText(VGRuleActionType.DEVICE.getString(mContext));

        btnEdit.setText(R.string.add_btn_label);

        if (action != null) {
            btnEdit.setText(R.string.edit_label);
            // In edit mode the type row is disabled and its icon hidden, so an action's type
            // cannot change.
            llType.setEnabled(false);
            imgType.setVisibility(View.GONE);

            String deviceId = action.getDeviceId();

            this.currentType = action.getActionType();

            if (currentType == VGRuleActionType.NOTIFY) {
                tvType.setText(VGRuleActionType.NOTIFY.getString(mContext));

                llNotifyContainer.setVisibility(View.VISIBLE);
                llDeviceContainer.setVisibility(View.GONE);

                VGActionNotifyObject aNotifyData = action.getANotifyData();

                if (aNotifyData != null) {
                    edSubject.setText(aNotifyData.getSubject());
                    edContent.setText(aNotifyData.getContent());
                    edEmail.setText(aNotifyData.getValue());
                }
            } else {

                // Looks the saved device up in the full device list; if it is not found, the first
                // controllable device stays selected.
                Device devicel = Utils.getDevice(deviceId, mContext.mDevices);
                if (devicel != null) {
                    currentDevice = devicel;
                }

                VGActionDeviceObject aDeviceData = action.getADeviceData();
                if (aDeviceData != null) {
                    currentValue = aDeviceData.getValue();
                }
            }
        }

        // Picked only after currentDevice is final, so the value options match the device shown.
        values = currentDevice != null ? getValues(currentDevice) : values01;

        bindData(currentDevice);
        updateValue();
    }

    private void updateValue() {
        tvName.setText(currentDevice != null ? currentDevice.getName() : "");
        tvValue.setText(String.valueOf(currentValue));
    }

    @Override
    public void onClick(View view) {
        if (view == tvValue) {
            showViewValuesPicker();
        } else if (view == llDevice) {
            showViewDevicesPicker();
        } else if (view == llType) {
            showViewTypesPicker();
        } else if (view == btnEdit) {
            clickAdd();
        }
    }

    /**
     * Validates the form, builds the query action, checks device conflicts, then updates actions,
     * posts the event and closes; any failure shows a toast and returns with nothing changed.
     */
    private void clickAdd() {
        hideKeyboard();

        String errorMessage = null;

        String strEmail = edEmail.getText().toString();
        String strSubject = edSubject.getText().toString();
        String strContent = edContent.getText().toString();

        if (currentType == VGRuleActionType.DEVICE) {
            // Connections the user has checked in the adapter for the current device.
            List<Integer> listCheckIndex = mAdapter.listCheck;

            if (listCheckIndex == null || listCheckIndex.size() == 0) {
                errorMessage = mContext.getString(R.string.msg_rule_add_connection_validate);
            }

        } else {

            if (strEmail.isEmpty()) {
                errorMessage = mContext.getString(R.string.msg_rule_validate_email);
            }

            // The email checks do not look at errorMessage, but the subject and content checks run
            // only while it is still null, so an email error takes priority.
            if (!Utils.isEmailValid(strEmail)) {
                errorMessage = mContext.getString(R.string.msg_rule_validate_email);
            }

            if (errorMessage == null) {
                // Subject is checked with a limit of 30, content below with 100.
                if (!Utils.isStringValid(strSubject, 30)) {
                    errorMessage = mContext.getString(R.string.msg_rule_validate_subject);
                }
            }

            if (errorMessage == null) {
                if (!Utils.isStringValid(strContent, 100)) {
                    errorMessage = mContext.getString(R.string.msg_rule_validate_content);
                }
            }
        }


        if (errorMessage != null) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        // The local action shadows the field; this.action is the action the dialog was opened
        // with.
        boolean isEdit = this.action != null;
        VGQueryRuleAction action = new VGQueryRuleAction();
        {
            // The type is stored as its ordinal; the conflict loop turns it back with newInstace.
            action.setType(this.currentType.ordinal());

            // Every type other than NOTIFY is saved as a device action.
            if (currentType != VGRuleActionType.NOTIFY) {

                action.setIndexes(mAdapter.listCheck);
                action.setDeviceId(currentDevice.getId());

                VGActionDeviceObject object = new VGActionDeviceObject();
                object.setValue(currentValue);

                Gson gson = new Gson();
                // The value is stored as JSON in the data field, which the conflict loop reads
                // back through getADeviceData.
                String data = gson.toJson(object);

                action.setData(data);

                // Reject device actions whose connections overlap an earlier action on the same device
                Map<String, List<VGActionTemp>> map = new HashMap<>();
                // The check runs over the actions as they would be saved, the new one included.
                List<VGQueryRuleAction> all = new ArrayList<>(actions);
                // When editing, the new action replaces its old version at index, so it is not
                // compared with itself.
                if (isEdit) all.set(index, action);
                else all.add(action);

                // The first device action for a device is recorded; each later one on the same
                // device is compared with every earlier one, so a clash between any two actions in
                // the list is reported.
                for (VGQueryRuleAction mAction : all) {
                    VGRuleActionType actionType = VGRuleActionType.newInstace(mAction.getType());
                    String deviceId = mAction.getDeviceId();

                    VGActionDeviceObject aDeviceData = mAction.getADeviceData();
                    List<Integer> indexes = mAction.getIndexes();

                    // Only complete device actions take part; notify actions and any with a
                    // missing device, data or indexes are skipped.
                    if (actionType == VGRuleActionType.DEVICE && deviceId != null && aDeviceData != null && indexes != null) {

                        if (map.containsKey(deviceId)) {
                            List<VGActionTemp> aTemps = map.get(deviceId);

                            for (VGActionTemp item : aTemps) {
                                List<Integer> indexesTmp = item.indexes;

                                // Overlap test on a copy: for earlier indexes [1,2,3] and these
                                // [3,4], removeAll leaves [1,2], size 2 < 3, so they share
                                // connection 3.
                                List<Integer> listTemp = new ArrayList<>();

                                for (Integer vl : indexesTmp) {
                                    listTemp.add(vl);
                                }

                                listTemp.removeAll(indexes);

                                boolean isConflicts = listTemp.size() < indexesTmp.size();

                                if (!isConflicts) continue;

                                // Same value on shared connections is a repeated action; a
                                // different value is a contradicting one.
                                if (item.value == aDeviceData.getValue()) {
                                    errorMessage = mContext.getString(R.string.rule_validate_device_ac_rep);
                                } else {
                                    errorMessage = mContext.getString(R.string.rule_validate_device_ref);
                                }
                                // Stops at the first clashing earlier action; the check below also
                                // ends the outer loop.
                                break;
                            }

                            if (errorMessage != null) break;

                            VGActionTemp tmp = new VGActionTemp();
                            tmp.value = aDeviceData.getValue();
                            tmp.indexes = indexes;

                            aTemps.add(tmp);

                            map.put(deviceId, aTemps);
                        } else {
                            VGActionTemp tmp = new VGActionTemp();
                            tmp.value = aDeviceData.getValue();
                            tmp.indexes = indexes;

                            List<VGActionTemp> objects = new ArrayList<>();
                            objects.add(tmp);

                            map.put(deviceId, objects);
                        }
                    }
                }

                // A conflict aborts before the shared list or the event bus is touched.
                if (errorMessage != null) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {

                VGActionNotifyObject object = new VGActionNotifyObject();
                object.setValue(strEmail);
                object.setSubject(strSubject);
                object.setContent(strContent);

                Gson gson = new Gson();
                String data = gson.toJson(object);

                action.setData(data);
            }
        }

        // Writes into the caller's list at the same position in edit mode, otherwise appends.
        if (isEdit) {
            actions.set(index, action);
        } else {
            actions.add(action);
        }

        // Defaults to ADD with the new action as payload; edit mode switches it to UPDATE below.
        RxEvent event = new RxEvent();
        event.type = RxEvent.RxEventType.ADD;
        event.object = action;

        if (isEdit) {

            // Copies the saved fields onto the action the dialog was opened with, and sends its id
            // with the event, since the new query action has no id of its own here.
            this.action.setData(action.getData());
            this.action.setDeviceId(action.getDeviceId());
            this.action.setIndexes(action.getIndexes());
            this.action.setType(action.getType());

            event.type = RxEvent.RxEventType.UPDATE;
            event.other = this.action.getId();
        }

        RxBus.getInstance().sendEvent(event);

        dismiss();

    }

    /**
     * Sensor and dimmer devices offer 0 to 100; every other type offers 0 or 1.
     */
    private String[] getValues(Device currentDevice) {
        Config.DeviceType type = Config.DeviceType.getString(currentDevice.getType());

        if (type == Config.DeviceType.SENSOR || type == Config.DeviceType.DIMMER) {
            return values0100;
        }

        return values01;
    }

    private void showViewTypesPicker() {

        String[] typeStrings = VGRuleActionType.listSupportString(mContext);
        List<String> types = Arrays.asList(typeStrings);

        ViewPickerUtils.buildPickerView(mContext,
                contentView,
                "",
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        currentType = listTypes[options1];
                        tvType.setText(types.get(options1));

                        // Only toggles which fields are visible; values already entered in the
                        // hidden section are kept.
                        if (currentType == VGRuleActionType.NOTIFY) {
                            llNotifyContainer.setVisibility(View.VISIBLE);
                            llDeviceContainer.setVisibility(View.GONE);
                        } else {
                            llNotifyContainer.setVisibility(View.GONE);
                            llDeviceContainer.setVisibility(View.VISIBLE);
                        }
                    }
                },
                types).

                show();
    }

    private void showViewValuesPicker() {
        // Built from values at click time, so it reflects the last device picked.
        List<String> data = Arrays.asList(values);

        ViewPickerUtils.buildPickerView(mContext,
                contentView,
                "",
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The option position doubles as the value, e.g. picking "75" gives
                        // currentValue 75.
                        currentValue = options1;

                        tvValue.setText(String.valueOf(currentValue));
                    }
                },
                data).

                show();
    }

    /**
     * Builds a fresh adapter each time, restoring the edited action's checked indexes only when
     * the device is the one it was saved for (ids compared ignoring case). Any other device starts
     * with nothing checked, so switching devices clears the checks.
     */
    private void bindData(Device device) {

        mAdapter = new ListRuleDeviceConnectionAdapter(mContext, device);

        if (device != null && action != null && action.getDeviceId() != null && action.getDeviceId().equalsIgnoreCase(device.getId())) {
            mAdapter.changeDevice(device, this.action != null ? this.action.getIndexes() : null);
        } else {
            mAdapter.changeDevice(device, null);
        }

        rvConnection.setAdapter(mAdapter);
    }

    private void showViewDevicesPicker() {
        ViewPickerUtils.buildPickerView(mContext,
                contentView,
                mContext.getString(R.string.subscene_title),
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        VGLog.eWithTag(TAG, "onOptionsSelect " + options1);

                        // sDevices and devices were filled in the same loop, so one position names
                        // and selects the same device.
                        tvName.setText(sDevices.get(options1));

                        currentDevice = devices.get(options1);

                        values = getValues(currentDevice);
                        // Keeps the value only if the new device offers it, e.g. 57 from a dimmer
                        // becomes 0 on a device whose options are 0 and 1.
                        if (currentValue >= values.length) currentValue = 0;

                        updateValue();

                        // Rebuilds the connection list for the new device, dropping any checks
                        // made for the old one.
                        bindData(currentDevice);
                    }
                },
                sDevices).

                show();
    }
}
