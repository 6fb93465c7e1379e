/*
 * Collects the old, new and confirmed password, with a checkbox that shows or hides all three
 * fields at once. A click on the change button runs validate, which builds a ChangePassInfo only
 * when the new and confirm texts match. onClick then passes that object to the listener as
 * Constants.TYPE_CHANGE_PASS. validate must run before the listener call, because mChangePassInfo
 * is only filled there.
 */
package com.jalvivo.smarthome.dialogs;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.ChangePassInfo;
import com.jalvivo.smarthome.utils.Constants;

public class ChangePassDialog extends BaseDialog {
    private EditText mOldPassEt;
    private EditText mNewPassEt;
    private EditText mConfirmPassEt;
    private CheckBox mShowPassCb;
    private Button mChangeBtn;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    /**
     * Rebuilt on each successful validate, and keeps its last value (or null) when validation
     * fails.
     */
    private ChangePassInfo mChangePassInfo;

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_change_password;
    }

    @Override
    protected void initDialog(View v) {
        mOldPassEt = (EditText) v.findViewById(R.id.old_pass_et);
        mNewPassEt = (EditText) v.findViewById(R.id.new_pass_et);
        mConfirmPassEt = (EditText) v.findViewById(R.id.confirm_new_pass_et);
        mShowPassCb = (CheckBox) v.findViewById(R.id.show_pass_cb);
        mShowPassCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A null transformation method shows the raw text; unchecking puts a new
                    // PasswordTransformationMethod on each field to mask it again.
                    mOldPassEt.setTransformationMethod(null);
                    mNewPassEt.setTransformationMethod(null);
                    mConfirmPassEt.setTransformationMethod(null);
                } else {
                    mOldPassEt.setTransformationMethod(new PasswordTransformationMethod());
                    mNewPassEt.setTransformationMethod(new PasswordTransformationMethod());
                    mConfirmPassEt.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        mChangeBtn = (Button) v.findViewById(R.id.change_pass_btn);
        mChangeBtn.setOnClickListener(this);
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    private boolean validate(){
        // Only the new and confirm texts are compared, as exact strings; for example, "abc"
        // against "abc " fails and shows the mismatch message instead.
        if(mNewPassEt.getText().toString().equals(mConfirmPassEt.getText().toString())){
            mChangePassInfo = new ChangePassInfo();
            mChangePassInfo.setOldPass(mOldPassEt.getText().toString());
            mChangePassInfo.setNewPass(mNewPassEt.getText().toString());

            return true;
        } else {
            showMessage(mContext.getString(R.string.msg_pass_not_same), false);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so a failed match shows the message and never reaches the
        // listener.
        if (v == mChangeBtn && validate()) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(v,
                        mChangePassInfo, Constants.TYPE_CHANGE_PASS);
            }
        }
    }
}
