/*
 * Dialog that asks for an email address for a new-password request. initDialog receives the
 * dialog's view, binds the email field and send button, and registers this dialog as the button's
 * click handler. A click hands the typed text to the registered listener, tagged
 * Constants.TYPE_REQUIRED_NEW_PASS.
 */
package com.jalvivo.smarthome.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.utils.Constants;

public class NewPasswordDialog extends BaseDialog {
    private EditText mEmailEt;
    private Button mSendBtn;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_required_new_password;
    }

    @Override
    protected void initDialog(View view) {
        mEmailEt = view.findViewById(R.id.email_et);
        mSendBtn = view.findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens if no listener was set. The email text is passed on as typed, with no
        // checks here.
        if (v == mSendBtn) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(v, mEmailEt.getText().toString(), Constants.TYPE_REQUIRED_NEW_PASS);
            }
        }
    }
}
