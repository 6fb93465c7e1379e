/*
 * Signs the user in two ways: with an email and password sent to the backend, or with a Facebook
 * session whose token and Graph profile fields go to the backend's Facebook login. Both paths end
 * in handleLogin, which stores the returned access token and then requests the profile. A
 * successful profile reply updates the main menu and switches to HomeScreen. Each backend call
 * names this screen as its callback along with a request code, and onResponse or onFailure branch
 * on that code. The screen also opens registration and the new-password dialog, and switches the
 * app language.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.NewPasswordDialog;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.LoginResponse;
import com.jalvivo.smarthome.models.ProfileResponse;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.LocaleHelper;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends Screen {

    private Button mLoginBtn;
    private EditText mEmailEt;
    private EditText mPassEt;
    private Button mLoginFaceBtn;
    private TextView mLosePassTv;
    private CheckBox mShowPassCb;
    private Button mRegisterBtn;
    private String mEmail;
    private String mPass;
    /**
     * Request codes tag each ApiHelper call so the shared onResponse and onFailure callbacks can
     * tell which call answered; they only need to be distinct within this screen.
     */
    private final int LOGIN_REQUEST = 0;
    private final int LOGIN_FACEBOOK_REQUEST = 1;
    private final int GET_PROFILE_REQUEST = 2;
    private final int FORGOT_PASSWORD_REQUEST = 3;
    /**
     * Body of the Facebook login call, filled by result() and its Graph callback and read by
     * loginFB(); it is never cleared, so a later attempt overwrites the same keys.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * Built in the constructor, so it exists before the Facebook button flow in onClick can set a
     * new token.
     */
    AccessTokenTracker tokenTracker;
    public CallbackManager callbackManager;
    private TextView mEnglishTv;
    private TextView mVietnamTv;
    /**
     * Handed to NewPasswordDialog; only the TYPE_REQUIRED_NEW_PASS event is acted on, and it
     * carries the typed email as its value.
     */
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public LoginScreen() {
        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                // The SDK reports a null new token when the session is cleared, and that starts
                // nothing; any non-null token runs the Graph lookup and the backend login.
                if (newToken != null) {
                    result(newToken);
                }
            }

        };

        mOnClickViewListener = new BaseActivity.OnClickViewListener() {
            @Override
            public <T> void OnClickView(View v, T value, int type) {
                if (type == Constants.TYPE_REQUIRED_NEW_PASS) {
                    // The dialog passes the email as the generic value, so this cast only holds
                    // for this event type.
                    String email = (String) value;
                    hideKeyboard();
                    forgotPassword(email);
                }
            }

            @Override
            public void OnRegisterListenerView(View v, String key, int type) {

            }
        };
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        headerBar.setTitle(mContext.getString(R.string.login_screen_title));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.login_screen;
    }

    @Override
    protected void initView(final View view) {
        callbackManager = CallbackManager.Factory.create();
        // Hides the main menu on this screen; updateData later passes the signed-in user to it.
        mContext.getMainMenu().setVisibility(View.GONE);
        mEmailEt = (EditText) view.findViewById(R.id.email_et);
        mPassEt = (EditText) view.findViewById(R.id.pass_et);

        mLoginBtn = (Button) view.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mLoginFaceBtn = (Button) view.findViewById(R.id.login_face_btn);
        mLoginFaceBtn.setOnClickListener(this);

        mRegisterBtn = (Button) view.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);


        mContext.setLogin_Button();
        // Runs after the buttons are wired, so an unexpired stored Facebook token starts the login
        // without a tap.
        checkLoginStatus();

        mLosePassTv = (TextView) view.findViewById(R.id.lose_pass_tv);
        mLosePassTv.setOnClickListener(this);
        mShowPassCb = (CheckBox) view.findViewById(R.id.show_pass_cb);
        mShowPassCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A null transformation shows the password as plain text; unchecking restores
                    // the dot masking.
                    mPassEt.setTransformationMethod(null);
                } else {
                    mPassEt.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        mVietnamTv = (TextView) view.findViewById(R.id.vietnam_tv);
        mVietnamTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new locale is stored first, then the activity restarts so every screen is
                // rebuilt with it.
                LocaleHelper.setLocale(mContext, "vn");
                mContext.restartActivity();
            }
        });

        mEnglishTv = (TextView) view.findViewById(R.id.english_tv);
        mEnglishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(mContext, "en");
                mContext.restartActivity();
            }
        });

        initData();
    }

    /**
     * Prefills the form with the email and password that validate() saved on the last attempt;
     * null values leave the fields as the layout has them.
     */
    private void initData() {
        if (Prefs.getEmail() != null) mEmailEt.setText(Prefs.getEmail());
        if (Prefs.getPassword() != null) mPassEt.setText(Prefs.getPassword());
    }

    @Override
    public void onResume() {
        super.onResume();
        VGLog.dWithTag(TAG, "on resume");
    }

    @Override
    protected void request() {

    }

    private void loginFB() {
        VGLog.dWithTag(TAG, "Login FB param: " + params.keySet().toString());
        ApiHelper.newInstance().loginFB(params, this, LOGIN_FACEBOOK_REQUEST);
    }

    /**
     * Copies the field text into mEmail and mPass and saves both to Prefs for the next prefill; it
     * returns true, so login() goes ahead with whatever was typed.
     */
    private boolean validate() {

        mEmail = mEmailEt.getText().toString();
        mPass = mPassEt.getText().toString();

        Prefs.setEmail(mEmail);
        Prefs.setPassword(mPass);
        return true;
    }

    /**
     * The loading indicator shown here is removed by onResponse or onFailure, which both call
     * hideLoading first.
     */
    private void login() {
        if (validate()) {
            hideKeyboard();
            showLoading();
            VGLog.dWithTag(TAG, "Login: " + mEmail);
            ApiHelper.newInstance().login(mEmail, mPass, this, LOGIN_REQUEST);
        }
    }

    // continue with an existing, unexpired Facebook session if there is one
    public void checkLoginStatus() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = accessToken != null && !accessToken.isExpired();
        if (isLogin) {
            result(accessToken);
        }
    }

    /**
     * The raw token goes into params first, then an asynchronous Graph me request fetches the
     * profile fields that fill the rest of the login body.
     */
    private void result(AccessToken currentAccessToken) {
        params.put("fbtoken", currentAccessToken.getToken());
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    String first_name = object.getString("first_name");
                    String last_name = object.getString("last_name");
                    String email = object.getString("email");
                    String id = object.getString("id");
                    // The avatar address is built from the user's Graph id, so no extra request is
                    // needed for it.
                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    // fbName joins the two names with one space, so first_name A and last_name B
                    // give "A B".
                    params.put("fbName", first_name + " " + last_name);
                    params.put("fbid", id);
                    params.put("email", email);
                    params.put("avatar ", image_url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("JSON", response.getJSONObject().toString());
                // More than one entry means something besides fbtoken is present; for example, on
                // a first attempt with first_name missing the map holds only fbtoken (size 1) and
                // no backend call is made.
                if(params.size() > 1) {
                    loginFB();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Graph returns only the fields named here, which match the keys read in onCompleted.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void loadRegisterScreen() {
        mContext.loadScreen(new RegisterScreen(), true);
    }

    /**
     * The dialog reports the entered email back through mOnClickViewListener, which calls
     * forgotPassword.
     */
    private void showLossPassPopup() {
        NewPasswordDialog dialog = new NewPasswordDialog();
        dialog.setOnClickViewListener(mOnClickViewListener);
        showDialog(dialog);
    }

    /**
     * Reads the token that handleLogin has just stored, so it must run after Prefs.setAccessToken.
     */
    public void getUserInfo() {
        VGLog.dWithTag(TAG, "Get user info");
        ApiHelper.newInstance().getProfile(Prefs.getAccessToken(), this, GET_PROFILE_REQUEST);
    }

    public void forgotPassword(String email) {
        VGLog.dWithTag(TAG, "Forgot password");
        ApiHelper.newInstance().forgotPassword(email, this, FORGOT_PASSWORD_REQUEST);
    }

    /**
     * The order matters because the token must be saved before getUserInfo reads it from Prefs;
     * the success message shows while the profile request is still pending.
     */
    private void handleLogin(LoginResponse response) {
        if (response != null && response.isSuccess()) {
            Prefs.setAccessToken(response.getAccessToken());
            getUserInfo();
            showMessage(mContext.getString(R.string.login_success), true);
        } else {
            showMessage(mContext.getString(R.string.login_fail), false);
        }
    }

    private void loadHomeScreen() {
        loadScreen(new HomeScreen(), false);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered this screen as its listener, so clicks are told apart by
        // view identity.
        if (v == mLoginBtn) {
            login();

        } else if (v == mLoginFaceBtn) {
            mContext.setLogin_Button();
            mContext.loginFb();
            // Only public_profile is requested; the resulting token reaches result() through
            // tokenTracker, not through a return value.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));

        } else if (v == mRegisterBtn) {
            loadRegisterScreen();
        } else if (v == mLosePassTv) {
            showLossPassPopup();
        }
    }

    /**
     * Final step of a login: the menu receives the profile user and HomeScreen replaces this
     * screen.
     */
    public void updateData(User user) {
        mContext.getMainMenu().updateData(user);
        loadHomeScreen();
    }

    @Override
    public void reload() {

    }

    @Override
    public <T> void onResponse(boolean success, T data, int requestCode) {
        hideLoading();

        // The generic data is cast to BaseResponse for the status check, so every reply model here
        // must extend it; a null or failed reply falls to the expired-token or error branches.
        if (data != null && ((BaseResponse) data).isSuccess()) {
            if (requestCode == LOGIN_REQUEST) {
                VGLog.dWithTag(TAG, "Login result: " + data.toString());
                handleLogin((LoginResponse) data);

                // Set after handleLogin to record which path produced the stored token.
                Prefs.setLoginFacebook(false);
            } else if (requestCode == LOGIN_FACEBOOK_REQUEST) {
                VGLog.dWithTag(TAG, "Login facebook result: " + data.toString());
                handleLogin((LoginResponse) data);

                Prefs.setLoginFacebook(true);
            } else if (requestCode == GET_PROFILE_REQUEST) {
                ProfileResponse response = (ProfileResponse) data;
                if (success && response != null && response.isSuccess()) {
                    VGLog.dWithTag(TAG, "Get user info successful");
                    updateData(response.getUser());
                }
            } else if (requestCode == FORGOT_PASSWORD_REQUEST) {
                BaseResponse result = (BaseResponse) data;
                if (data != null && result.isSuccess()) {
                    // Closes the dialog looked up by its class simple name before confirming that
                    // the request was sent.
                    hideDialog(NewPasswordDialog.class.getSimpleName());
                    showMessage(mContext.getString(R.string.msg_send_new_password_request_success), true);
                } else {
                    showMessage(mContext.getString(R.string.msg_send_new_password_request_fail), false);
                }
            }
        } else if (data != null && ((BaseResponse) data).isTokenExpired()) {
            showLoginScreen();
        } else {
            VGLog.dWithTag(TAG, "Request fail. Response: " + data);
            BaseResponse response = (BaseResponse) data;
            // The text shown is looked up from the response code through MessageUtil; a reply with
            // a null message shows nothing.
            if (response != null && response.getMessage() != null) {
                showMessage(MessageUtil.getMessage(response.getCode()), false);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int requestCode) {
        hideLoading();
        if (requestCode == LOGIN_REQUEST) {
            VGLog.dWithTag(TAG, "Login fail. Message " + t.getMessage());
            showMessage(mContext.getString(R.string.login_fail), false);
        } else if (requestCode == LOGIN_FACEBOOK_REQUEST) {
            VGLog.dWithTag(TAG, "Login fail. Message " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_login_fb_fail), false);
        } else if (requestCode == FORGOT_PASSWORD_REQUEST) {
            showMessage(mContext.getString(R.string.msg_send_new_password_request_fail), false);
        } else if (requestCode == GET_PROFILE_REQUEST) {
            VGLog.dWithTag(TAG, "Get user info fail. Message " + t.getMessage());
            showMessage(mContext.getString(R.string.login_fail), false);
        }
    }
}
