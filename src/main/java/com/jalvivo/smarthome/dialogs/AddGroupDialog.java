/*
 * Shows a form for a new group and, when the add button is clicked and validate passes, sends the
 * typed name to the listener as Constants.TYPE_ADD_NEW_GROUP.
 */
package com.jalvivo.smarthome.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.utils.Constants;

public class AddGroupDialog extends BaseDialog {
    private EditText mNameEt;
    private EditText mDecsEt;
    private Button mAddGroupBtn;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_group;
    }

    @Override
    protected void initDialog(View v) {
        mNameEt = (EditText) v.findViewById(R.id.group_name_et);
        mDecsEt = (EditText) v.findViewById(R.id.group_desc_et);
        mAddGroupBtn = (Button) v.findViewById(R.id.add_group_btn);
        // The dialog itself is the click handler, so onClick must tell the add button apart from
        // other views.
        mAddGroupBtn.setOnClickListener(this);
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the name field's text is sent, and the click is dropped when no listener has been
        // set.
        if (v == mAddGroupBtn && validate()) {
            String name = mNameEt.getText().toString();
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(v, name,
                        Constants.TYPE_ADD_NEW_GROUP);
            }
        }
    }

    private boolean validate() {
        return true;
    }
}
