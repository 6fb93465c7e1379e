/*
 * Builds and submits a single timer rule for one device node, either creating a new rule or
 * editing one passed in. newInstance packs the device, the mode and the rule into the arguments.
 * initView wires the widgets and seeds hour and minute from the current clock, then getArgs and
 * bindData read the arguments and fill the form. In edit mode, showConfigTime overwrites the time,
 * repeat and action fields from the rule's first action and first condition JSON. The switch, the
 * repeat-dialog listener and the time pickers all update the shared fields mActionType,
 * mRepeatType, isRepeat, hour and minute. On submit, validate stores the name, then addNewRule or
 * editRule serializes those fields with Gson and calls ApiHelper with request code 0 or 1, which
 * onResponse and onFailure use to pick their messages.
 */
package com.jalvivo.smarthome.modules.time.screens;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.modules.time.dialogs.DialogSelectedRepeatType;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.modules.time.models.ModelRuleAction;
import com.jalvivo.smarthome.modules.time.models.ModelRuleActionValue;
import com.jalvivo.smarthome.modules.time.models.ModelRuleCondition;
import com.jalvivo.smarthome.modules.time.models.ModelRuleConditionValue;
import com.jalvivo.smarthome.modules.time.models.RepeatTypeInfo;
import com.jalvivo.smarthome.modules.time.models.TimeRequest;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTimeScreen extends Screen {
    private TextView mNameDeviceTv, mNameConnectionTv, mSerialTv;
    private EditText mNameTimeEt;
    private TextView mRepeatTypeTv, mActionTypeTv, mTimeTv;
    private RelativeLayout mRepeatRl, mActionRl, mTimeRl;
    private Switch mTurnActionSw;
    private Button mAddBtn;
    private BackView mBackView;

    private DeviceTimeInfo mDeviceTimeInfo;

    /**
     * Repeat-type id sent inside the time value; it keeps "*" unless the repeat dialog or the
     * stored rule in edit mode replaces it.
     */
    private String mRepeatType = "*";
    /**
     * 1 while the switch is checked (shown with the on label), 0 otherwise; sent as the rule
     * status on add and as the action value on edit.
     */
    private int mActionType = 1;
    private String mNameTime;
    /**
     * Set by the repeat dialog or, in edit mode, from the stored rule's repeat string; it decides
     * whether a repeat flag is sent at all.
     */
    private Boolean isRepeat = false;
    /**
     * Snapshot of isRepeat taken when an existing rule is loaded, so editRule can send an explicit
     * "false" when repeating is switched off.
     */
    private Boolean oldRepeat = false;

    /**
     * Chosen time in 24-hour form: the current clock at start, replaced by the stored rule in edit
     * mode and by either time picker.
     */
    private int hour, minute;
    private TimeResponse.Rule mRule;
    private int mType; // 0: add, 1: edit
    String dialogId = null;

    /**
     * The rule is stored even in add mode, but getArgs only reads it back when type is 1.
     */
    public static AddTimeScreen newInstance(DeviceTimeInfo deviceTimeInfo, int type, TimeResponse.Rule rule) {
        AddTimeScreen screen = new AddTimeScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", deviceTimeInfo);
        bundle.putInt("type", type);
        bundle.putSerializable("rule", rule);
        screen.setArguments(bundle);

        return screen;
    }

    @Override
    protected void buildHeader(HeaderBar header) {
        header.setVisibility(View.VISIBLE);
        header.removeAllNavBtn();
        header.removeAllActionBtn();

        // The back view is routed through this screen's onClick, which calls mContext.back().
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        header.addBtnNav(mBackView);

        header.setTitle(mContext.getString(R.string.add_time_screen_title));
        mContext.getMainMenu().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView(View view) {
        mNameDeviceTv = (TextView) view.findViewById(R.id.name_device_tv);
        mNameConnectionTv = (TextView) view.findViewById(R.id.name_connection_tv);
        mSerialTv = (TextView) view.findViewById(R.id.serial_number_tv);

        mNameTimeEt = (EditText) view.findViewById(R.id.name_time_et);
        mRepeatRl = (RelativeLayout) view.findViewById(R.id.repeat_rl);
        mRepeatRl.setOnClickListener(this);
        mRepeatTypeTv = (TextView) view.findViewById(R.id.repeat_type_tv);
        mActionRl = (RelativeLayout) view.findViewById(R.id.action_rl);
        mActionRl.setOnClickListener(this);
        mActionTypeTv = (TextView) view.findViewById(R.id.action_type_tv);
        mTurnActionSw = (Switch) view.findViewById(R.id.turn_on_off_sw);
        // Fires on every change of checked state, including the setChecked calls made by the
        // action row and by showConfigTime, so mActionType and its label stay in step.
        mTurnActionSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mActionType = 1;
                    mActionTypeTv.setText(mContext.getString(R.string.action_on_label));
                } else {
                    mActionType = 0;
                    mActionTypeTv.setText(mContext.getString(R.string.action_off_label));
                }
            }
        });
        mTimeRl = (RelativeLayout) view.findViewById(R.id.time_rl);
        mTimeRl.setOnClickListener(this);
        mTimeTv = (TextView) view.findViewById(R.id.time_tv);
        mAddBtn = (Button) view.findViewById(R.id.add_time_btn);
        mAddBtn.setOnClickListener(this);

        // Seeds the time so that add mode both shows and sends "now" unless a picker changes it;
        // it must run before bindData displays it.
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // getArgs must come first because bindData reads mDeviceTimeInfo, mType and mRule.
        getArgs();
        bindData();
    }

    private void getArgs() {
        mDeviceTimeInfo = (DeviceTimeInfo) getArguments().getSerializable("device");
        mType = getArguments().getInt("type");
        // In edit mode mRule must be non-null, since every edit path dereferences it.
        if (mType == 1)
            mRule = (TimeResponse.Rule) getArguments().getSerializable("rule");
    }

    private void bindData() {
        mNameDeviceTv.setText(mDeviceTimeInfo.getDevice().getName());
        mSerialTv.setText(mDeviceTimeInfo.getDevice().getSerialNumber());
        Connection connectionSelected = mDeviceTimeInfo.getConnectionSelected();
        mNameConnectionTv.setText(connectionSelected.getName());

        if (mType == 1) {
            // Replaces the add title set in buildHeader.
            mHeaderBar.setTitle(mContext.getString(R.string.edit_time_screen_title));
            mNameTimeEt.setText(mRule.getName());
            showConfigTime();
            mAddBtn.setText(mContext.getString(R.string.edit_label));
        } else {
            mHeaderBar.setTitle(mContext.getString(R.string.add_time_screen_title));
            mTimeTv.setText(Utils.formatWithZeroLeading(hour, 2) + ":" + Utils.formatWithZeroLeading(minute, 2));
        }
    }

    @Override
    public void onClick(View v) {
        // In add mode the dialog opens empty. In edit mode the first condition's JSON is parsed so
        // the dialog opens with the stored value and the current isRepeat; with no condition it
        // falls back to the empty dialog.
        if (v == mRepeatRl) { // Select repeat
            if (mType == 0)
                showAddRepeatDialog();
            else {
                List<TimeResponse.Condition> conditions = mRule.getConditions();
                if (conditions != null && conditions.size() > 0) {
                    TimeResponse.Condition condition = conditions.get(0);
                    if (condition != null) {
                        String data = condition.getDataCondition();

                        Gson gson = new Gson();
                        TimeResponse.DataCondition dataCondition = gson.fromJson(data, TimeResponse.DataCondition.class);
                        TimeResponse.ValueCondition valueCondition = dataCondition.getValueCondition();

                        DialogSelectedRepeatType dialog =
                                DialogSelectedRepeatType.newInstance(mType, valueCondition, isRepeat);
                        dialog.setOnClickViewListener(mOnClickViewListener);
                        mContext.showDialog(dialog);
                    } else
                        showAddRepeatDialog();
                } else
                    showAddRepeatDialog();
            }
        } else if (v == mActionRl) { // Toggle action
            // Flipping the switch triggers its listener, which updates mActionType and the label.
            if (mTurnActionSw.isChecked()) {
                mTurnActionSw.setChecked(false);
            } else
                mTurnActionSw.setChecked(true);
        } else if (v == mTimeRl) {
            if (mType == 0)
                showAddTimePicker();
            else
                showEditTimePicker();
        } else if (v == mAddBtn) {
            // validate also copies the name into mNameTime, which both submit methods read; the
            // loading indicator shown here is hidden in onResponse or onFailure.
            if (validate()) {
                showLoading();
                // Mode picks the request: code 0 for add and 1 for edit, echoed back to the
                // callbacks.
                if (mType == 0)
                    addNewRule();
                else
                    editRule();
            }
        } else if (v == mBackView) {
            mContext.back();
        }
    }

    /**
     * Receives the RepeatTypeInfo chosen in the dialog and stores its id, repeat flag and label
     * for the submit methods.
     */
    private BaseActivity.OnClickViewListener mOnClickViewListener = new BaseActivity.OnClickViewListener() {
        @Override
        public <T> void OnClickView(View object, T Values, int Type) {
            // The dialog has dismissed itself; hideDialog here would leave an entry on the back
            // stack, and back() would then stay on this screen.
            RepeatTypeInfo repeatTypeInfo = (RepeatTypeInfo) Values;
            mRepeatType = repeatTypeInfo.getNameTypeId();
            isRepeat = repeatTypeInfo.isRepeated();
            mRepeatTypeTv.setText(repeatTypeInfo.getNameType());
        }

        @Override
        public void OnRegisterListenerView(View object, String Values, int Type) {

        }
    };

    /**
     * Sends one add request. The time value (repeat id, hour, minute) is JSON text in data and the
     * status is mActionType. Example: with isRepeat false, repeat goes as null; with true, it goes
     * as TRUE.
     */
    private void addNewRule() {
        String deviceId = mDeviceTimeInfo.getDevice().getId();
        int nodeIndex = mDeviceTimeInfo.getIndexSelected();

        String token = Prefs.getAccessToken();
        String ruleName = mNameTime;
        int type = Config.TYPE_RULE_DEVICE;

        TimeRequest.TimeValue time = new TimeRequest.TimeValue(mRepeatType, hour, minute);
        Gson gson = new Gson();
        String data = gson.toJson(time);

        int status = mActionType;

        // A non-repeating rule is sent without the repeat flag
        Boolean repeat = null;
        if (isRepeat)
            repeat = isRepeat;

        // Request code 0 marks this as an add in onResponse and onFailure.
        ApiHelper.newInstance().ruleAdd(deviceId, nodeIndex, token, ruleName, type, data, status, repeat, this, 0);
    }

    /**
     * Sends the whole rule in place of the stored one. The actions array holds one action for this
     * device and a one-element node-index list, and the conditions array holds one time condition
     * of type 0. The inner a_data and data fields are JSON strings themselves, so they appear
     * escaped inside the outer arrays.
     */
    private void editRule() {
        // Get data action
        String deviceId = mDeviceTimeInfo.getDevice().getId();
        int nodeIndex = mDeviceTimeInfo.getIndexSelected();
        String dataAction;
        {
            ModelRuleAction modelRuleAction = new ModelRuleAction();

            ModelRuleActionValue actionValue = new ModelRuleActionValue();
            actionValue.setValue(mActionType);
            modelRuleAction.setA_type(Config.TYPE_RULE_DEVICE);
            modelRuleAction.setDevice_id(deviceId);
            ArrayList<Integer> nodeIndexes = new ArrayList<>();
            nodeIndexes.add(nodeIndex);
            modelRuleAction.setNode_index(nodeIndexes);
            Gson gson = new Gson();
            modelRuleAction.setA_data(gson.toJson(actionValue));

            ModelRuleAction[] ruleActions = new ModelRuleAction[1];
            ruleActions[0] = modelRuleAction;
            Gson gson1 = new Gson();
            dataAction = gson1.toJson(ruleActions);
        }

        // Get data condition
        String dataCondition;
        {
            TimeRequest.TimeValue time = new TimeRequest.TimeValue(mRepeatType, hour, minute);

            ModelRuleConditionValue conditionValue = new ModelRuleConditionValue();
            conditionValue.setTime(time);

            ModelRuleCondition modelRuleCondition = new ModelRuleCondition();
            Gson gson = new Gson();
            modelRuleCondition.setData(gson.toJson(conditionValue));
            modelRuleCondition.setType(0);

            ModelRuleCondition[] ruleConditions = new ModelRuleCondition[1];
            ruleConditions[0] = modelRuleCondition;
            Gson gson1 = new Gson();
            dataCondition = gson1.toJson(ruleConditions);
        }

        // The repeat is sent as a string. Example: isRepeat true sends the repeat id; isRepeat
        // false with oldRepeat true sends "false"; both false send null.
        String repeat = null;
        if (isRepeat)
            repeat = mRepeatType;
        if (repeat == null && oldRepeat)
            repeat = String.valueOf(false);

        VGLog.dWithTag(TAG, "repeat " + repeat);
        VGLog.dWithTag(TAG, "actions " + dataAction);
        VGLog.dWithTag(TAG, "conditions " + dataCondition);

        // Request code 1 marks this as an edit in the callbacks.
        ApiHelper.newInstance().editTimer(mRule.getId(), Prefs.getAccessToken(), mNameTime, repeat,
                dataAction, dataCondition,this, 1);
    }

    /**
     * Rejects only a zero-length name with a message; a name of spaces passes, since isEmpty
     * checks length alone.
     */
    private boolean validate() {
        mNameTime = mNameTimeEt.getText().toString();
        if (mNameTime == null || mNameTime.isEmpty()) {
            showMessage(mContext.getString(R.string.msg_input_name_time), false);
            return false;
        }
        return true;
    }

    private void showAddRepeatDialog() {
        DialogSelectedRepeatType dialog =
                DialogSelectedRepeatType.newInstance(mType, null, false);
        dialog.setOnClickViewListener(mOnClickViewListener);
        dialogId = mContext.showDialog(dialog);
    }

    /**
     * Always opens at the current clock time rather than at a previously picked time; the chosen
     * values overwrite hour and minute and the label.
     */
    private void showAddTimePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int h = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int m = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hour = selectedHour;
                minute = selectedMinute;

                mTimeTv.setText(Utils.formatWithZeroLeading(hour, 2) + ":" + Utils.formatWithZeroLeading(minute, 2));
            }
        }, h, m, true);//Yes 24 hour time
        mTimePicker.setTitle("");
        mTimePicker.show();
    }

    /**
     * Opens at the stored condition's hour and minute. If the first condition or its value is
     * null, no picker opens; with no conditions at all it falls back to the add picker.
     */
    private void showEditTimePicker() {
        List<TimeResponse.Condition> conditions = mRule.getConditions();
        if (conditions != null && conditions.size() > 0) {
            TimeResponse.Condition condition = conditions.get(0);
            if (condition != null) {
                String data = condition.getDataCondition();

                Gson gson = new Gson();
                TimeResponse.DataCondition dataCondition = gson.fromJson(data, TimeResponse.DataCondition.class);
                TimeResponse.ValueCondition valueCondition = dataCondition.getValueCondition();

                if (valueCondition != null) {
                    int h = valueCondition.getHour();
                    int m = valueCondition.getMinute();

                    TimePickerDialog mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            hour = selectedHour;
                            minute = selectedMinute;

                            mTimeTv.setText(Utils.formatWithZeroLeading(hour, 2) + ":" + Utils.formatWithZeroLeading(minute, 2));
                        }
                    }, h, m, true);//Yes 24 hour time
                    mTimePicker.setTitle("");
                    mTimePicker.show();
                }
            }
        } else {
            showAddTimePicker();
        }
    }

    /**
     * Loads the stored rule into the form. The repeat string sets isRepeat and oldRepeat, the
     * first action's value selects the switch state, and the first condition gives the time label,
     * hour, minute, repeat id and repeat label.
     */
    private void showConfigTime() {
        isRepeat = isRepeat(mRule.getRepeat());
        oldRepeat = isRepeat;

        List<TimeResponse.Action> actions = mRule.getActions();
        if (actions != null && actions.size() > 0) {
            String data = actions.get(0).getData();

            Gson gson = new Gson();
            TimeResponse.ValueData valueData = gson.fromJson(data, TimeResponse.ValueData.class);
            if (valueData != null) {
                // A value of 1 means on; any other value is treated as off.
                if (valueData.getValue().intValue() == 1) {
                    mActionTypeTv.setText(mContext.getString(R.string.on_label));
                    mTurnActionSw.setChecked(true);
                } else {
                    mActionTypeTv.setText(mContext.getString(R.string.off_label));
                    mTurnActionSw.setChecked(false);
                }
            }
        }

        List<TimeResponse.Condition> conditions = mRule.getConditions();
        if (conditions != null && conditions.size() > 0) {
            TimeResponse.Condition condition = conditions.get(0);
            if (condition != null) {
                String data = condition.getDataCondition();

                Gson gson = new Gson();
                TimeResponse.DataCondition dataCondition = gson.fromJson(data, TimeResponse.DataCondition.class);
                if (dataCondition != null) {
                    mTimeTv.setText(Utils.getTime(dataCondition));
                    if (dataCondition.getValueCondition() != null) {
                        // Without these lines, an edit that opens neither the picker nor the repeat
                        // dialog would send the current time and the "*" repeat instead of the stored ones.
                        hour = dataCondition.getValueCondition().getHour();
                        minute = dataCondition.getValueCondition().getMinute();
                        mRepeatType = dataCondition.getValueCondition().getDay();
                    }
                    mRepeatTypeTv.setText(Utils.getRepeatStr(mContext, dataCondition, isRepeat));
                }
            }
        }
    }

    /**
     * Null or "false" in any letter case gives false; any other string gives true. Example:
     * "FALSE" gives false and "true" gives true.
     */
    private Boolean isRepeat(String repeat) {
        if (repeat != null) {
            if (repeat.equalsIgnoreCase("false")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> void onResponse(boolean e, T object, int req) {
        hideLoading();
        if (object != null && ((BaseResponse) object).isSuccess()) {
            if (req == 0) {
                VGLog.dWithTag(TAG, "Add time response: " + object.toString());
                showMessage(mContext.getString(R.string.msg_add_time_success), true);
                back();
            } else if (req == 1) {
                VGLog.dWithTag(TAG, "Edit time response: " + object.toString());
                showMessage(mContext.getString(R.string.msg_edit_time_success), true);
                back();
            }
        } else if (object != null && ((BaseResponse) object).isTokenExpired()) {
            showLoginScreen();
        } else {
            VGLog.dWithTag(TAG, "Request fail. Response: " + object);
            BaseResponse response = (BaseResponse) object;
            if (response != null && response.getMessage() != null)
                showMessage(MessageUtil.getMessage(response.getCode()), false);
        }
    }

    @Override
    public void onFailure(Throwable t, int req) {
        // A failed add or edit hides the loading indicator and shows a failure message.
        hideLoading();
        // The request code picks the message; any other code only hides the loading indicator.
        if (req == 0) {
            VGLog.dWithTag(TAG, "Add time fail. Message: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_add_time_failed), false);
        } else if (req == 1) {
            VGLog.dWithTag(TAG, "Edit time fail. Message: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_update_ir_failed), false);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    protected void request() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.add_time_screen;
    }
}
