/*
 * Lets the user rename one sensor node. Opening fills the name field when an id and a name were
 * passed. Pressing the update button rejects an empty name. Otherwise it packs the name and node
 * id into an SSLayout and hands it to the listener with Constants.TYPE_EDIT_SS. This dialog does
 * not save anything; the listener acts on the result.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.SSLayout;
import com.jalvivo.smarthome.utils.Constants;

public class SensorUpdateDialog extends BaseDialog {

    private EditText mNameEt;
    private Button mAddGroupBtn;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private int mNode_id;
    private String mName;
    private boolean edit = false;
    public String linkDevice;

    /**
     * The id is always stored, so a dialog built here always opens in edit mode. The name is
     * stored only when it is not null.
     */
    public static SensorUpdateDialog newInstance(int node_id, String name) {
        SensorUpdateDialog frag = new SensorUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("id", node_id);
        if (name != null) {
            bundle.putString("name", name);
        }
        frag.setArguments(bundle);
        return frag;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        this.mOnClickViewListener = listener;
    }

    protected int getLayoutResourceId() {
        return R.layout.dialog_change_name_sensor;
    }

    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View view) {
        mNameEt = view.findViewById(R.id.ir_name_et);
        mAddGroupBtn = view.findViewById(R.id.update_sensor);
        mAddGroupBtn.setOnClickListener(this);
        getArgs();
    }

    private void setlinkDevice(String linkDevice) {
        this.linkDevice = linkDevice;
    }

    /**
     * Returns early when there are no arguments. In that case mNode_id stays 0 and edit stays
     * false.
     */
    private void getArgs() {
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        if (data.containsKey("id")) {
            mNode_id = data.getInt("id");
            // edit becomes true only when an "id" argument is present. The name is filled in only
            // in that case.
            edit = true;
        }

        if (data.containsKey("name")) {
            mName = data.getString("name");
            if (mName != null) {
                if (edit) {
                    mNameEt.setText(mName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddGroupBtn) {
            // Only the exact empty string and a single space are rejected. Text such as two spaces
            // passes and is sent as the name.
            if (!mNameEt.getText().toString().equals("") && !mNameEt.getText().toString().equals(" ")) {

            } else {
                Toast.makeText(mContext, R.string.msg_name_ss_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // validate() always returns true, so the only check that can block the update is the
            // emptiness check above.
            if (validate()) {
                String name = mNameEt.getText().toString();
                SSLayout mSSLayout = new SSLayout();
                mSSLayout.name = name;
                mSSLayout.node_id = mNode_id;
                // With no listener set, the button does nothing.
                if (mOnClickViewListener != null) {
                    mOnClickViewListener.OnClickView(v, mSSLayout, Constants.TYPE_EDIT_SS);
                }
            }
        }
    }

    private boolean validate() {
        return true;
    }
}
