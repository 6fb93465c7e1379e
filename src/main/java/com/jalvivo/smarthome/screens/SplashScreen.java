/*
 * Picks the first screen after launch, with header and main menu hidden. With no stored token it
 * waits three seconds and opens login; otherwise it asks for the user profile with the token. A
 * successful reply opens home, an expired token opens login, and a network failure also opens
 * login. Any other error response leaves the splash in place and shows a message only when the
 * response carries one.
 */
package com.jalvivo.smarthome.screens;

import android.os.Handler;
import android.view.View;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;

public class SplashScreen extends Screen{
    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        mContext.getMainMenu().setVisibility(View.GONE);
    }

    @Override
    protected void request() {
        if (Prefs.getAccessToken() == null) {
            // The Handler is tied to the looper of the thread calling request, and the delayed
            // task runs there after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   loadLoginScreen();
                }
            }, 3000);
        } else {
            VGLog.dWithTag(TAG, "Verify token");
            getUserInfo();
        }
    }

    public void getUserInfo() {

        VGLog.dWithTag(TAG, "Get user info");
        // Request code 0 is not read in onResponse, since this screen makes only this call.
        ApiHelper.newInstance().getProfile(Prefs.getAccessToken(), this, 0);
    }

    @Override
    public void reload() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume(){
        super.onResume();
        VGLog.dWithTag(TAG, "OnResume");
    }

    private void loadHomeScreen() {
        loadScreen(new HomeScreen(), false);
    }

    private void loadLoginScreen(){
        loadScreen(new LoginScreen(), false);
    }

    @Override
    public <T> void onResponse(boolean success, T resp, int requestCode) {
        BaseResponse baseResponse = (BaseResponse) resp;
        if (baseResponse != null && baseResponse.isSuccess()) {
            VGLog.dWithTag(TAG, "SUCCESS. Get user info response: " + baseResponse);

            loadHomeScreen();
        } else if(baseResponse != null && baseResponse.isTokenExpired()){
            VGLog.dWithTag(TAG, "ERROR. Token expired. Relogin");

            loadLoginScreen();
        }else {
            VGLog.dWithTag(TAG, "ERROR. Get user info error: " + baseResponse);
            // The shown text comes from MessageUtil by the response code, but it is shown only
            // when the response also has a message; the splash stays open either way.
            if(baseResponse != null && baseResponse.getMessage() != null){
                showMessage(MessageUtil.getMessage(baseResponse.getCode()), false);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        // A network failure is logged and login opens, so the splash does not remain.
        VGLog.dWithTag(TAG, "FAILURE. Get user info error: " + throwable.getMessage());
        loadLoginScreen();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.splash_screen;
    }


}
