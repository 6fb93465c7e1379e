/*
 * Lets the user choose how a timer repeats: a first list of five fixed choices (once, every day,
 * weekdays, weekend, custom) and a second list of seven single days used by the custom choice.
 * initDialog reads the arguments, fills both lists either with nothing selected (type 0) or
 * preselected from an existing day string and repeat flag, then gives each list its own
 * ListRepeatTypeAdapter. Taps from both adapters reach the shared clickViewListener, which tells
 * the lists apart by the tag passed as position: one choice at a time in the first list, on/off
 * toggles in the second. Pressing the add button merges the selections into one RepeatTypeInfo
 * through getDataSelected and passes it to the listener set with setOnClickViewListener.
 */
package com.jalvivo.smarthome.modules.time.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.modules.time.models.RepeatTypeInfo;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectedRepeatType extends BaseDialog {
    /**
     * Tags handed to the two adapters and returned to clickViewListener as the position argument,
     * so it knows which list was tapped.
     */
    private static int REPEAT_TYPE = 0;
    private static int OTHER_TYPE = 1;

    private RecyclerView mRepeatTypeRv;
    private RecyclerView mOtherTypeRv;
    private Button mAddBtn;

    private ListRepeatTypeAdapter mRepeatTypeAdapter;
    private ListRepeatTypeAdapter mOtherTypeAdapter;
    /**
     * Both lists are shared by reference with their adapters, so selection changes made here show
     * after notifyDataSetChanged.
     */
    List<RepeatTypeInfo> mRepeatTypeList;
    List<RepeatTypeInfo> mOtherTypeList;

    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private int mType;
    /**
     * Only read from the arguments when the type is 1; otherwise they stay null.
     */
    private TimeResponse.ValueCondition valueCondition;
    private Boolean repeat;

    /**
     * A type of 1 makes the dialog preselect entries from the day string of valueCon and from
     * repeat; a type of 0 starts with nothing selected.
     */
    public static DialogSelectedRepeatType newInstance(int type, TimeResponse.ValueCondition valueCon, Boolean repeat) {
        DialogSelectedRepeatType fragment = new DialogSelectedRepeatType();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("day_repeat", valueCon);
        args.putBoolean("repeat", repeat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_selected_repeat_type;
    }

    @Override
    protected void initDialog(View view) {
        mRepeatTypeRv = (RecyclerView) view.findViewById(R.id.repeat_type_rv);
        mRepeatTypeRv.setHasFixedSize(true);
        mRepeatTypeRv.setLayoutManager(new LinearLayoutManager(getContext()));

        mOtherTypeRv = (RecyclerView) view.findViewById(R.id.other_type_rv);
        mOtherTypeRv.setHasFixedSize(true);
        mOtherTypeRv.setLayoutManager(new LinearLayoutManager(getContext()));

        mAddBtn = (Button) view.findViewById(R.id.add_type_btn);
        mAddBtn.setOnClickListener(this);
        // Must run before the build step, because mType picks the branch and buildDataEdit reads
        // valueCondition and repeat.
        getArgs();
        if(mType==0) {
            buildData();
        }else{
            buildDataEdit();
        }
        // Runs after the lists are built, because the adapters keep the list objects they receive.
        bindData();
    }

    private void getArgs(){
        mType = getArguments().getInt("type");
        if (mType == 1){
            valueCondition = (TimeResponse.ValueCondition) getArguments().getSerializable("day_repeat");
            repeat = getArguments().getBoolean("repeat");
        }
    }

    /**
     * "Once" and "every day" share the id "*" and differ only in the fourth argument; "#" marks
     * the custom choice. The days run Monday to Saturday with ids "1" to "6", then Sunday with
     * "0".
     */
    private void buildData(){
        mRepeatTypeList = new ArrayList<>();
        RepeatTypeInfo repeatTypeInfo1 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_once_label), false, false);
        RepeatTypeInfo repeatTypeInfo2 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_all_label), false, true);
        RepeatTypeInfo repeatTypeInfo3 = new RepeatTypeInfo("1,2,3,4,5", mContext.getString(R.string.action_in_week_label), false, true);
        RepeatTypeInfo repeatTypeInfo4 = new RepeatTypeInfo("6,0", mContext.getString(R.string.action_end_week_label), false, true);
        RepeatTypeInfo repeatTypeInfo5 = new RepeatTypeInfo("#", mContext.getString(R.string.action_other_label), false, true);

        mRepeatTypeList.add(repeatTypeInfo1);
        mRepeatTypeList.add(repeatTypeInfo2);
        mRepeatTypeList.add(repeatTypeInfo3);
        mRepeatTypeList.add(repeatTypeInfo4);
        mRepeatTypeList.add(repeatTypeInfo5);


        mOtherTypeList = new ArrayList<>();
        RepeatTypeInfo otherTypeInfo1 = new RepeatTypeInfo("1", mContext.getString(R.string.time_monday_label), false, true);
        RepeatTypeInfo otherTypeInfo2 = new RepeatTypeInfo("2", mContext.getString(R.string.time_tues_label), false, true);
        RepeatTypeInfo otherTypeInfo3 = new RepeatTypeInfo("3", mContext.getString(R.string.time_wed_label), false, true);
        RepeatTypeInfo otherTypeInfo4 = new RepeatTypeInfo("4", mContext.getString(R.string.time_thurs_label), false, true);
        RepeatTypeInfo otherTypeInfo5 = new RepeatTypeInfo("5", mContext.getString(R.string.time_fri_label), false, true);
        RepeatTypeInfo otherTypeInfo6 = new RepeatTypeInfo("6", mContext.getString(R.string.time_sat_label), false, true);
        RepeatTypeInfo otherTypeInfo7 = new RepeatTypeInfo("0", mContext.getString(R.string.time_sun_label), false, true);

        mOtherTypeList.add(otherTypeInfo1);
        mOtherTypeList.add(otherTypeInfo2);
        mOtherTypeList.add(otherTypeInfo3);
        mOtherTypeList.add(otherTypeInfo4);
        mOtherTypeList.add(otherTypeInfo5);
        mOtherTypeList.add(otherTypeInfo6);
        mOtherTypeList.add(otherTypeInfo7);
    }

    private void buildDataEdit(){
        // The saved day string, such as "*", "1,2,3,4,5", "6,0" or a custom list like "1,3,5".
        String day = valueCondition.getDay();

        mRepeatTypeList = new ArrayList<>();
        RepeatTypeInfo repeatTypeInfo1;
        // A day of "*" is read as "once" when repeat is false or null, and as "every day" when it
        // is true (next check).
        if ("*".equals(day) && (repeat == null || !repeat)){
             repeatTypeInfo1 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_once_label), true, false);
        }else {
             repeatTypeInfo1 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_once_label), false, false);
        }
        RepeatTypeInfo repeatTypeInfo2;
        if ("*".equals(day) && repeat != null && repeat){
            repeatTypeInfo2 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_all_label), true, true);
        }else {
            repeatTypeInfo2 = new RepeatTypeInfo("*", mContext.getString(R.string.action_in_all_label), false, true);
        }
        RepeatTypeInfo repeatTypeInfo3;
        if ("1,2,3,4,5".equals(day)){
            repeatTypeInfo3 = new RepeatTypeInfo("1,2,3,4,5", mContext.getString(R.string.action_in_week_label), true, true);
        }else {
            repeatTypeInfo3 = new RepeatTypeInfo("1,2,3,4,5", mContext.getString(R.string.action_in_week_label), false, true);
        }
        RepeatTypeInfo repeatTypeInfo4;
        if ("6,0".equals(day)){
            repeatTypeInfo4 = new RepeatTypeInfo("6,0", mContext.getString(R.string.action_end_week_label), true, true);
        }else {
            repeatTypeInfo4 = new RepeatTypeInfo("6,0", mContext.getString(R.string.action_end_week_label), false, true);
        }
        RepeatTypeInfo repeatTypeInfo5;
        String nameTypeIdOther = "";
        // Custom is chosen only when repeat is true and the day string matches none of the fixed
        // strings. nameTypeIdOther records this so that the day checks below tick days only in
        // that case. With repeat false, a string like "1,3,5" leaves every entry in the first list
        // unselected.
        if (repeat != null && repeat && !"*".equals(day) && !"1,2,3,4,5".equals(day) && !"6,0".equals(day)){
            repeatTypeInfo5 = new RepeatTypeInfo("#", mContext.getString(R.string.action_other_label), true, true);
            nameTypeIdOther = "#";
        }else {
            repeatTypeInfo5 = new RepeatTypeInfo("#", mContext.getString(R.string.action_other_label), false, true);
        }

        mRepeatTypeList.add(repeatTypeInfo1);
        mRepeatTypeList.add(repeatTypeInfo2);
        mRepeatTypeList.add(repeatTypeInfo3);
        mRepeatTypeList.add(repeatTypeInfo4);
        mRepeatTypeList.add(repeatTypeInfo5);


        mOtherTypeList = new ArrayList<>();
        RepeatTypeInfo otherTypeInfo1;
        // A substring check on each digit, which works because every day id is one character. For
        // example, the custom day "1,3,5" ticks Monday, Wednesday and Friday.
        if ("#".equals(nameTypeIdOther) && day.contains("1")){
            otherTypeInfo1 = new RepeatTypeInfo("1", mContext.getString(R.string.time_monday_label), true, true);
        }else {
            otherTypeInfo1 = new RepeatTypeInfo("1", mContext.getString(R.string.time_monday_label), false, true);
        }

        RepeatTypeInfo otherTypeInfo2;
        if ("#".equals(nameTypeIdOther) && day.contains("2")){
            otherTypeInfo2 = new RepeatTypeInfo("2", mContext.getString(R.string.time_tues_label), true, true);
        }else {
            otherTypeInfo2 = new RepeatTypeInfo("2", mContext.getString(R.string.time_tues_label), false, true);
        }
        RepeatTypeInfo otherTypeInfo3;
        if ("#".equals(nameTypeIdOther) && day.contains("3")){
            otherTypeInfo3 = new RepeatTypeInfo("3", mContext.getString(R.string.time_wed_label), true, true);
        }else {
            otherTypeInfo3 = new RepeatTypeInfo("3", mContext.getString(R.string.time_wed_label), false, true);
        }
        RepeatTypeInfo otherTypeInfo4;
        if ("#".equals(nameTypeIdOther) && day.contains("4")){
            otherTypeInfo4 = new RepeatTypeInfo("4", mContext.getString(R.string.time_thurs_label), true, true);
        }else {
            otherTypeInfo4 = new RepeatTypeInfo("4", mContext.getString(R.string.time_thurs_label), false, true);
        }
        RepeatTypeInfo otherTypeInfo5;
        if ("#".equals(nameTypeIdOther) && day.contains("5")){
            otherTypeInfo5 = new RepeatTypeInfo("5", mContext.getString(R.string.time_fri_label), true, true);
        }else {
            otherTypeInfo5 = new RepeatTypeInfo("5", mContext.getString(R.string.time_fri_label), false, true);
        }
        RepeatTypeInfo otherTypeInfo6;
        if ("#".equals(nameTypeIdOther) && day.contains("6")){
            otherTypeInfo6 = new RepeatTypeInfo("6", mContext.getString(R.string.time_sat_label), true, true);
        }else {
            otherTypeInfo6 = new RepeatTypeInfo("6", mContext.getString(R.string.time_sat_label), false, true);
        }
        RepeatTypeInfo otherTypeInfo7;
        if ("#".equals(nameTypeIdOther) && day.contains("0")){
            otherTypeInfo7 = new RepeatTypeInfo("0", mContext.getString(R.string.time_sun_label), true, true);
        }else {
            otherTypeInfo7 = new RepeatTypeInfo("0", mContext.getString(R.string.time_sun_label), false, true);
        }

        mOtherTypeList.add(otherTypeInfo1);
        mOtherTypeList.add(otherTypeInfo2);
        mOtherTypeList.add(otherTypeInfo3);
        mOtherTypeList.add(otherTypeInfo4);
        mOtherTypeList.add(otherTypeInfo5);
        mOtherTypeList.add(otherTypeInfo6);
        mOtherTypeList.add(otherTypeInfo7);
    }

    /**
     * Both adapters report to the same clickViewListener; only the tag they carry differs.
     */
    public void bindData(){
        mRepeatTypeAdapter = new ListRepeatTypeAdapter(mContext, mRepeatTypeList, clickViewListener, REPEAT_TYPE);
        mRepeatTypeRv.setAdapter(mRepeatTypeAdapter);

        mOtherTypeAdapter = new ListRepeatTypeAdapter(mContext, mOtherTypeList, clickViewListener, OTHER_TYPE);
        mOtherTypeRv.setAdapter(mOtherTypeAdapter);
    }

    /**
     * A single choice in the first list. Entries are matched by display name, not id, because
     * "once" and "every day" share the id "*".
     */
    private void updateSelectedRepeatType(RepeatTypeInfo typeInfo){
        for (RepeatTypeInfo info: mRepeatTypeList) {
            if (info.getNameType().equals(typeInfo.getNameType())){
                info.setSelected(true);
            }else {
                info.setSelected(false);
            }
        }
    }

    /**
     * Flips only the matching day and stops there, leaving the other days as they are, so any
     * number of days can be ticked.
     */
    private void updateSelectedOtherType(RepeatTypeInfo typeInfo){
        for (RepeatTypeInfo info: mOtherTypeList) {
            if (info.getNameType().equals(typeInfo.getNameType())){
                if (info.isSelected()){
                    info.setSelected(false);
                }else {
                    info.setSelected(true);
                }
                break;
            }
        }
    }

    /**
     * Called when a non-custom choice is made, so returning to custom starts with no days ticked.
     */
    private void resetOtherTypeList(){
        for (RepeatTypeInfo info: mOtherTypeList) {
            info.setSelected(false);
        }
    }

    /**
     * Returns the first selected fixed choice as it is. For custom, it joins the ids and labels of
     * the ticked days with commas, in list order, into a new selected entry. For example, Monday
     * and Friday give the id "1,5", and Saturday with Sunday gives "6,0". Returns null when
     * nothing is selected or when custom has no days.
     */
    private RepeatTypeInfo getDataSelected(){
        RepeatTypeInfo repeatTypeInfo = null;
        for (RepeatTypeInfo info : mRepeatTypeList) {
            if (info.isSelected()) {
                repeatTypeInfo = info;
                break;
            }
        }

        if (repeatTypeInfo != null && !repeatTypeInfo.getNameTypeId().equals("#")){
            return repeatTypeInfo;
        }

        if (repeatTypeInfo != null && repeatTypeInfo.getNameTypeId().equals("#")){
            String nameTypeId = Constants.BLANK;
            String nameType = Constants.BLANK;
            for (RepeatTypeInfo info : mOtherTypeList) {
                if (info.isSelected()){
                    nameTypeId += info.getNameTypeId() + ",";
                    nameType += info.getNameType() + ",";
                }
            }
            // No day was appended, so the custom choice is incomplete.
            if (nameTypeId.equals(Constants.BLANK)) {
                return null;
            }
            // Each appended piece ends with a comma; these remove the last one.
            nameTypeId = nameTypeId.substring(0, nameTypeId.length() - 1);
            nameType = nameType.substring(0, nameType.length() - 1);
            return new RepeatTypeInfo(nameTypeId, nameType, true, true);
        }

        return null;
    }

    /**
     * Shows a prompt and blocks the confirm step when getDataSelected found nothing usable.
     */
    private boolean validate(RepeatTypeInfo repeatTypeInfo) {
        if (repeatTypeInfo == null) {
            showMessage(mContext.getString(R.string.msg_selected_repeat_type), false);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled. The dialog is dismissed before the result is delivered,
        // with 0 as the position.
        if (v == mAddBtn) {
            RepeatTypeInfo typeSelected = getDataSelected();
            if (validate(typeSelected)) {
                dismiss();
                VGLog.dWithTag(TAG, "RepeatTypeInfo: " + typeSelected.toString());
                if (mOnClickViewListener != null) {
                    mOnClickViewListener.OnClickView(mAddBtn, typeSelected, 0);
                }
            }
        }
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    /**
     * Receives row taps from both adapters. Here position is the list tag, not the row index.
     */
    private BaseActivity.OnClickViewListener clickViewListener = new BaseActivity.OnClickViewListener() {
        @Override
        public void OnRegisterListenerView(View view, String message, int position) {

        }

        @Override
        public <T> void OnClickView(View view, T info, int position) {

            // Both adapters only ever pass RepeatTypeInfo items.
            RepeatTypeInfo typeInfo = (RepeatTypeInfo) info;
            if (position == REPEAT_TYPE){
                updateSelectedRepeatType(typeInfo);
                // The day list is shown only while custom is the current choice.
                if ("#".equals(typeInfo.getNameTypeId())){
                    mOtherTypeRv.setVisibility(View.VISIBLE);
                }else {
                    mOtherTypeRv.setVisibility(View.GONE);
                    // Clearing the days also refreshes the day adapter, so no ticks remain hidden
                    // behind the list.
                    resetOtherTypeList();
                    mOtherTypeAdapter.notifyDataSetChanged();
                }
                mRepeatTypeAdapter.notifyDataSetChanged();
            }else {
                updateSelectedOtherType(typeInfo);
                mOtherTypeAdapter.notifyDataSetChanged();
            }

        }
    };

}
