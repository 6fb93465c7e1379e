/*
 * Creates an account from a full name, email and password, then signs straight in. register sends
 * the form with REGISTER_REQUEST, and handleRegister stores the returned access token and requests
 * the profile. A successful profile reply updates the main menu and opens HomeScreen. Both replies
 * arrive in onResponse or onFailure, told apart by request code.
 */
package com.jalvivo.smarthome.screens;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.ProfileResponse;
import com.jalvivo.smarthome.models.RegisterResponse;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;

public class RegisterScreen extends Screen {

    private EditText mFullNameEt;
    private EditText mEmailEt;
    private EditText mPassEt;
    private EditText mRePassEt;
    private CheckBox mShowPassCb;
    private String mPass;
    private Button mRegisterBtn;
    private String mEmail;
    private String mRePass;
    private String mFullName;
    private BackView mBackView;
    /**
     * Codes only need to be unique within this screen, since each call names this screen as its
     * callback.
     */
    private final int REGISTER_REQUEST = 0;
    private final int GET_PROFILE_REQUEST = 1;

    @Override
    protected void buildHeader(HeaderBar headerBar) {

        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        headerBar.setTitle(mContext.getString(R.string.register_screen_title));

        // The back button sits in the header's nav area, is rebuilt whenever the header is, and is
        // matched in onClick by identity.
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.register_screen;
    }

    @Override
    protected void initView(View view) {
        mFullNameEt = (EditText) view.findViewById(R.id.fullname_et);
        mEmailEt = (EditText) view.findViewById(R.id.email_et);
        mPassEt = (EditText) view.findViewById(R.id.pass_et);
        mRePassEt = (EditText) view.findViewById(R.id.repass_et);

        mShowPassCb = (CheckBox) view.findViewById(R.id.show_pass_cb);
        mShowPassCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both password fields toggle together; a null transformation shows plain text.
                if (isChecked) {
                    mPassEt.setTransformationMethod(null);
                    mRePassEt.setTransformationMethod(null);
                } else {
                    mPassEt.setTransformationMethod(new PasswordTransformationMethod());
                    mRePassEt.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        mRegisterBtn = (Button) view.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
    }

    /**
     * Copies all four fields into the string members and returns true, so register() proceeds with
     * the text as typed.
     */
    private boolean validate() {
        mFullName = mFullNameEt.getText().toString();
        mEmail = mEmailEt.getText().toString();
        mPass = mPassEt.getText().toString();
        mRePass = mRePassEt.getText().toString();
        return true;
    }

    @Override
    protected void request() {

    }

    private void register() {
        if (validate()) {
            // hideLoading at the start of both result callbacks removes this indicator.
            showLoading();
            ApiHelper.newInstance().register(mFullName, mEmail, mPass, this, REGISTER_REQUEST);
        }
    }

    private void handleRegister(RegisterResponse response) {
        // The token is stored first because getUserInfo reads it back from Prefs; swapping these
        // steps would send the previously stored token instead.
        if (response.isSuccess()) {
            Prefs.setAccessToken(response.getAccessToken());

            showMessage(mContext.getString(R.string.register_success), true);
            getUserInfo();
        } else {
            showMessage(mContext.getString(R.string.register_fail), false);
        }
    }

    public void getUserInfo() {
        VGLog.dWithTag(TAG, "Get user info");
        ApiHelper.newInstance().getProfile(Prefs.getAccessToken(), this, GET_PROFILE_REQUEST);
    }

    /**
     * Last step of registration: passes the profile user to the main menu and replaces this screen
     * with HomeScreen.
     */
    public void updateData(User user) {
        mContext.getMainMenu().updateData(user); // the menu and Prefs take the new user (id included)
        loadHomeScreen();
    }

    private void loadHomeScreen() {
        loadScreen(new HomeScreen(), false);
    }

    @Override
    public void onClick(View v) {
        if (v == mRegisterBtn) {
            register();
        } else if (v == mBackView) {
            // Leaves through the host activity's back handling.
            mContext.back();
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public <T> void onResponse(boolean success, T data, int requestCode) {
        hideLoading();
        // The cast to RegisterResponse assumes the register call answers with that model.
        if (requestCode == REGISTER_REQUEST) {
            VGLog.dWithTag(TAG, "Register result: " + data.toString());
            handleRegister((RegisterResponse) data);
        } else if (requestCode == GET_PROFILE_REQUEST) {
            ProfileResponse response = (ProfileResponse) data;
            // A failed profile reply only hides the loading indicator and stays on this screen.
            if (success && response != null && response.isSuccess()) {
                VGLog.dWithTag(TAG, "Get user info successful");
                updateData(response.getUser());
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int requestCode) {
        hideLoading();
        // A failed profile fetch shows the login-failure text, since registration succeeded but
        // sign-in did not finish.
        if (requestCode == REGISTER_REQUEST) {
            VGLog.dWithTag(TAG, "Register fail. Message " + t.getMessage());
            showMessage(mContext.getString(R.string.register_fail), false);
        } else if (requestCode == GET_PROFILE_REQUEST) {
            VGLog.dWithTag(TAG, "Get profile fail. Message " + t.getMessage());
            showMessage(mContext.getString(R.string.login_fail), false);
        }
    }
}
