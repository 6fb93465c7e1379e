/*
 * Abstract base for IR air-conditioner screens. The header is built with a back button, and
 * getArgs runs during that build to read the device, id, type code and device code. control()
 * picks the IR hub that sends, registers the screen as the socket IR listener, shows loading,
 * starts a ten-second timer and sends the message. The wait ends either at onIRControlResponse,
 * which passes the outcome to the subclass's handleWsSuccess or handleWsError, or when the timer
 * runs out.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.interfaces.IIROnClickButtonListener;
import com.jalvivo.smarthome.message.DataIRControlResponse;
import com.jalvivo.smarthome.message.MessageIRControlAC;
import com.jalvivo.smarthome.message.MessageIRControlResponse;
import com.jalvivo.smarthome.message.MessageIRLearnResponse;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.IRACInfo;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class VGIRDeviceABaseScreen extends Screen implements
        IIROnClickButtonListener,
        VGSocket.OnWebsocketIRListener {
    /**
     * The device type code, sent with every control message.
     */
    protected int type;
    /**
     * The device code that subclasses branch on. It stays null when the device has no support
     * data.
     */
    protected String code;
    public IRDevice device;
    protected IRACInfo mViewInfo;
    /**
     * The device id, also used by subclasses as their Prefs key.
     */
    protected String id;

    /**
     * Non-null only while a wait is pending. startTimer creates it and stopTimer cancels and
     * clears it.
     */
    private Timer mTimerControl;
    protected BackView mBackView;

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);
        headerBar.setTitle(mContext.getString(R.string.ir_screen_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);

        // Because getArgs runs here, device, id and code are not set until the header is built.
        getArgs();
    }

    @Override
    protected void request() {

    }

    @Override
    public void reload() {

    }

    /**
     * A missing bundle or "device" key leaves every field unset.
     */
    protected void getArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("device")) {
            device = (IRDevice) bundle.getSerializable("device");
            if (device != null && device.getName() != null) {
                mHeaderBar.setTitle(device.getName());
            }
            if (device != null) {
                id = device.getId();
            }
            if (device != null && device.getDeviceSupport() != null) {
                IRDeviceSupport support = device.getDeviceSupport();
                type = support.getDeviceType().getTypeCode();
                code = support.getDeviceCode();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBackView) {
            mContext.back();
        }
    }

    /**
     * The sender is the selected IR hub: chosen by the device's mDeviceId name when present,
     * otherwise the default selection. The receiver is this device's id.
     */
    protected void control(Map<String, String> control) {
        String accessToken = Prefs.getAccessToken();
        String receiverId = device.getId();
        String ownerId = Prefs.getOwnedUser();
        Device irDevice = null;
        if (device.getmDeviceId() != null) {
            irDevice = mContext.getSelectIRDevice2(device.getmDeviceId().getmName());
        } else {
            irDevice = mContext.getSelectIRDevice();
        }
        if (irDevice == null) {
            Toast.makeText(mContext, R.string.ir_raw_error_no_ir, Toast.LENGTH_SHORT).show();
            // With no hub, the method returns before loading or the timer start, so nothing is
            // left waiting.
            return;
        }
        String senderId = irDevice.getSerialNumber();
        VGLog.dWithTag(TAG, "MessageIRControl");
        // The listener is set before sending so the reply reaches onIRControlResponse. It is
        // cleared there or by the timer.
        VGSocket.getInstance().setOnWebsocketIRListener(this);
        showLoading();
        // Ten seconds, which startTimer turns into 10000 ms.
        startTimer(10);
        MessageIRControlAC sendMessage = MessageIRControlAC.build(accessToken,
                ownerId, receiverId, senderId, type, code, control);
        VGSocket.getInstance().sendMessage(sendMessage);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        VGLog.dWithTag(TAG, "onActivityCreated");
        mContext.setIrListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timeout task from running after the screen is gone.
        stopTimer();
        if (mContext != null) {
            mContext.setIrListener(null);
        }
    }

    @Override
    public void onFailure(Throwable throwable, int type) {

    }

    @Override
    public <T> void onResponse(boolean success, T response, int type) {

    }

    @Override
    public void onIRLearnResponse(MessageIRLearnResponse response) {
        VGLog.dWithTag(TAG, "onIRLearnResponse base");
    }

    /**
     * Stops the timer, hides loading and unregisters before dispatching the result. When the
     * response carries no data, neither handler is called, though loading is still hidden.
     */
    @Override
    public void onIRControlResponse(MessageIRControlResponse response) {
        VGLog.dWithTag(TAG, "onIRControlResponse base");
        stopTimer();
        hideLoading();
        VGSocket.getInstance().setOnWebsocketIRListener(null);
        DataIRControlResponse control = response.getResponse();
        if (control != null) {
            if (control.isSuccess()) {
                handleWsSuccess();
            } else {
                handleWsError(control.getMessage());
            }
        }
    }

    // Stops waiting for a response and hides the loading view after the given seconds
    private void startTimer(int delay) {
        // A pending timer is reused. After stopTimer a new one is made, because a cancelled Timer
        // cannot take new tasks.
        if (mTimerControl == null) {
            mTimerControl = new Timer();
        }
        mTimerControl.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the UI work is posted to the main thread. On
                // timeout neither handler is called, so a value stepped by the press stays
                // stepped.
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                        hideLoading();
                    }
                });
            }
        }, delay * 1000L);
    }

    /**
     * Cancelling drops any pending timeout task, and clearing the field lets the next startTimer
     * create a fresh Timer.
     */
    private void stopTimer() {
        if (mTimerControl != null) {
            mTimerControl.cancel();
            mTimerControl = null;
        }
    }


    /**
     * Called after a control response that reports success.
     */
    public abstract void handleWsSuccess();

    /**
     * Called after a failed control response. The message may be null.
     */
    public abstract void handleWsError(String message);
}
