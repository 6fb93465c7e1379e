/*
 * Shows a dialog that collects a name, a layout type and a linked device, and uses them to create
 * or edit a manually configured IR layout. newInstance puts the optional support, id and name,
 * plus the type, into the arguments bundle, and sets the link device straight on the instance.
 * initDialog binds the views and fills both spinners, then getArgs reads the bundle to choose edit
 * or add mode and to arrange the type rows. When the button is pressed, onClick checks the inputs
 * and builds an IRManualLayout from the name, mIndex, mId, the id looked up for the chosen link
 * device and the support id. It then passes that layout to the listener with an edit or add
 * constant.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.models.IRManualLayout;
import com.jalvivo.smarthome.utils.Constants;

import java.util.ArrayList;

public class IRAddManualDialog extends BaseDialog{
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private LinearLayout mLlType;
    private LinearLayout mLlType12;
    private RelativeLayout mRLType12;
    private Spinner mSpinner;
    private Spinner mSpinnerlinkto;
    private EditText mNameEt;
    private Button mAddGroupBtn;
    private String[] layoutType;
    /**
     * Spinner position of the chosen layout type, stored as IRManualLayout.type; 0 is the first
     * label built in _bindDataSpinner.
     */
    private int mIndex = 0;
    private String mId;
    private String mName;
    /**
     * True only when a non-null id came in through the arguments; it selects edit behaviour in
     * getArgs and onClick.
     */
    private boolean edit = false;
    private IRDeviceSupport support;
    public String linkDevice;
    public ArrayList<String> listIRDevice = new ArrayList<>();

    /**
     * The id, name and support keys are only written when non-null, so getArgs can treat
     * containsKey as "value given". type is always written. linkDevice goes into a field, not the
     * bundle, and must be set before initDialog, which reads it to fill the link spinner.
     */
    public static IRAddManualDialog newInstance(String id, String name, int type, IRDeviceSupport support,String linkDevice) {
        IRAddManualDialog dialog = new IRAddManualDialog();
        Bundle bundle = new Bundle();
        if(support != null){
            bundle.putSerializable("support",support);

        }
        if(id != null){
            bundle.putString("id", id);
        }
        if(name != null){
            bundle.putString("name", name);
        }
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        dialog.setlinkDevice(linkDevice);
        return dialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_manual_ir;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    /**
     * Both spinners get their adapters before getArgs runs, because edit mode calls
     * mSpinner.setSelection, which needs the adapter's items. mNameEt must also be found first,
     * because getArgs writes the old name into it.
     */
    @Override
    protected void initDialog(View v) {
        mLlType = (LinearLayout) v.findViewById(R.id.ir_type_ll);
        mLlType12 = (LinearLayout) v.findViewById(R.id.ir_type_l2);
        mRLType12 = (RelativeLayout)v.findViewById(R.id.content_layout);
        mNameEt = (EditText) v.findViewById(R.id.ir_name_et);
        mAddGroupBtn = (Button) v.findViewById(R.id.add_ir_btn);
        mSpinner = (Spinner) v.findViewById(R.id.ir_type_sp);
        mSpinnerlinkto = (Spinner) v.findViewById(R.id.ir_link_to);
        mAddGroupBtn.setOnClickListener(this);
        if(mSpinner != null) {
            _bindDataSpinner();
        }
        if (mSpinnerlinkto != null){
            _bindDataSpinnerlinkto(linkDevice);
        }
        getArgs();
    }

    private void setlinkDevice(String linkDevice){
        this.linkDevice = linkDevice;
    }
    /**
     * When a support is given in either mode, the type row is hidden and the second row is
     * re-anchored below the name field. Without a support, the type row is shown. For example,
     * support set and no id gives add mode, a hidden type row and the add label on the button.
     */
    private void getArgs(){
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("support")) {
            this.support = (IRDeviceSupport)args.getSerializable("support");
        }

        if(args.containsKey("id")){
            mId = args.getString("id");
            if(mId != null){
                edit = true;
            }
        }

        if(args.containsKey("name")){
            mName = args.getString("name");
            // The stored name only prefills the field in edit mode; in add mode mName is kept but
            // not shown.
            if(mName != null && edit){
                mNameEt.setText(mName);
            }
        }

        //edit device manual
        if(edit){
            if (support != null) {
                mLlType.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mLlType12.getLayoutParams();
                params2.addRule(RelativeLayout.BELOW,R.id.ir_name_et);
                mLlType12.setLayoutParams(params2);
            }else {
                mLlType.setVisibility(View.VISIBLE);
                if(args.containsKey("type")){
                    // newInstance always stores type, so in edit mode without a support this
                    // restores the saved index. The spinner selection then reports the same
                    // position back through its listener.
                    mIndex = args.getInt("type");
                }
                mSpinner.setSelection(mIndex);
            }
            mAddGroupBtn.setText(R.string.edit_label);

          //add new device manual
        }else{
            if (support != null) {
                mLlType.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mLlType12.getLayoutParams();
                params2.addRule(RelativeLayout.BELOW,R.id.ir_name_et);
                mLlType12.setLayoutParams(params2);
            }else {
                mLlType.setVisibility(View.VISIBLE);
            }
            mAddGroupBtn.setText(R.string.add_btn_label);
        }
    }

    /**
     * The four labels map to positions 0 to 3, and that position becomes the layout type via
     * mIndex.
     */
    private void _bindDataSpinner() {
        this.layoutType = new String[]{
                mContext.getString(R.string.ir_device_add_layout_default),
                mContext.getString(R.string.ir_device_add_layout_ac),
                mContext.getString(R.string.ir_device_add_layout_tv),
                mContext.getString(R.string.ir_device_add_layout_fan)};
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, this.layoutType);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps mIndex equal to the current spinner position so onClick reads the user's
                // choice.
                if(mIndex != position){
                    mIndex = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The passed link value goes first, then the context's device list. Duplicates are dropped
     * keeping the first occurrence, so the passed value stays at position 0 and is the default
     * selection. Example: linkto "X" and devices ["A","X"] give ["X","A"].
     */
    private void _bindDataSpinnerlinkto(String linkto) {
        listIRDevice.add(linkto) ;
        listIRDevice.addAll(mContext.getlistDevice());
        ArrayList<String> listNotRedundant = new ArrayList<>();
        for (String device:listIRDevice){
            if (!listNotRedundant.contains(device)) {
                listNotRedundant.add(device);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, listNotRedundant);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerlinkto.setAdapter(adapter);
        mSpinnerlinkto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Maps the selected link label back to a device id through the context, so it depends on the
     * labels being what getlistDevice supplied.
     */
    private String id(){
        String id;
        id = mContext.getIDDeviceIR(mSpinnerlinkto.getSelectedItem().toString());
        return id;
    }

    private boolean checkname(String name){
        for(int i =0; i< name.length();i++){
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Edit mode also refuses the placeholder link label shown when no device is linked, and
        // add mode skips that check. In both modes a name that is exactly "" or a single space is
        // refused with a toast.
        if(v == mAddGroupBtn){
            if(edit ){
                if(mSpinnerlinkto.getSelectedItem().toString().equals(mContext.getString(R.string.ir_device_add_layout_link_to_null))){
                    Toast.makeText(mContext, R.string.msg_link_to_ir_null, Toast.LENGTH_SHORT).show();
                }else if(mNameEt.getText().toString().equals("") || mNameEt.getText().toString().equals(" ")){
                    Toast.makeText(mContext, R.string.msg_name_ir_null, Toast.LENGTH_SHORT).show();

                }else {
                    if (validate()) {
                        String name = mNameEt.getText().toString();
                        IRManualLayout layout = new IRManualLayout();
                        layout.name = name;
                        layout.type = mIndex;
                        layout.id = mId;
                        // The device id is looked up at submit time from whatever the link spinner
                        // shows then.
                        layout.device_id = id();
                        if (support != null) {
                            layout.support = support.getId();
                        }
                        if (mOnClickViewListener != null) {
                            if (edit) {
                                mOnClickViewListener.OnClickView(v, layout, Constants.TYPE_EDIT_IR_MANUAL);
                            } else {
                                mOnClickViewListener.OnClickView(v, layout, Constants.TYPE_ADD_NEW_IR_MANUAL);
                            }
                        }
                    }
                }
            }else if(mNameEt.getText().toString().equals("") || mNameEt.getText().toString().equals(" ")){
                Toast.makeText(mContext, R.string.msg_name_ir_null, Toast.LENGTH_SHORT).show();
            }
            else {
                if (validate()) {
                    String name = mNameEt.getText().toString();
                    IRManualLayout layout = new IRManualLayout();
                    layout.name = name;
                    layout.type = mIndex;
                    // mId is null here unless an id was passed, and a non-null id would have set
                    // edit.
                    layout.id = mId;
                    layout.device_id = id();
                    if (support != null) {
                        layout.support = support.getId();
                    }
                    if (mOnClickViewListener != null) {
                        if (edit) {
                            mOnClickViewListener.OnClickView(v, layout, Constants.TYPE_EDIT_IR_MANUAL);
                        } else {
                            mOnClickViewListener.OnClickView(v, layout, Constants.TYPE_ADD_NEW_IR_MANUAL);
                        }
                    }
                }
            }

        }

    }
    private boolean validate() {
        return true;
    }
}
