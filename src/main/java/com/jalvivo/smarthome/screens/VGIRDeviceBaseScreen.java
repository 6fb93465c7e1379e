/*
 * Base screen for IR remote devices. It builds a header with back and edit buttons and reads the
 * device and raw flag from the fragment arguments. A button press either opens the learn dialog
 * (edit mode) or sends the learned code as a websocket control message. The send is guarded by a
 * 10-second timer that detaches the socket listener and hides loading if no reply comes. Deleting
 * a code goes through ApiHelper with request code 10. On success the matching raw is removed from
 * the device's list, and the updateViewAfterDelete hook lets subclasses refresh.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.IRLearnDialog;
import com.jalvivo.smarthome.interfaces.IIRLearnCallback;
import com.jalvivo.smarthome.interfaces.IIROnClickButtonListener;
import com.jalvivo.smarthome.message.MessageIRControl;
import com.jalvivo.smarthome.message.MessageIRControlResponse;
import com.jalvivo.smarthome.message.MessageIRLearnResponse;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceRaw;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.EditView;
import com.jalvivo.smarthome.views.NavigationView;
import com.jalvivo.smarthome.views.VGIRButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three callback interfaces. It is registered with the host as IR listener from
 * onActivityCreated to onDestroy, and with the socket only while a control request is pending.
 */
public abstract class VGIRDeviceBaseScreen extends Screen implements IIROnClickButtonListener, IIRLearnCallback,
        VGSocket.OnWebsocketIRListener {
    /**
     * Set by getArgs from the "device" argument; most methods dereference it, so it must be set
     * before buttons, learning or deletion are used.
     */
    public IRDevice device;

    /**
     * Toggled by the header edit button; while true, a button press opens the learn dialog instead
     * of sending a code.
     */
    protected boolean edit = false;

    protected BackView mBackView;
    protected EditView mEditView;

    protected NavigationView mNavMv;

    protected boolean isRaw = false;

    /**
     * Lets onResponse and onFailure tell delete replies apart from other request codes.
     */
    private final int IR_RAW_DELETE_REQUEST = 10;
    /**
     * Key of the raw last sent for deletion; onResponse reads it to find which raw to drop from
     * the local list.
     */
    private String currentKey = null;

    private boolean updateFromLearn = false;

    @Override
    protected void initView(View view) {
    }

    /**
     * Both button sets are cleared before adding, so rebuilding the header never stacks buttons;
     * -1, -1 is MATCH_PARENT for both sides. getArgs runs last so the device name replaces the
     * generic title when present.
     */
    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);

        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();

        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);

        mEditView = new EditView(mContext);
        mEditView.setOnClickListener(this);
        headerBar.addBtnAction(mEditView, new LinearLayout.LayoutParams(-1, -1));

        headerBar.setTitle(mContext.getString(R.string.ir_screen_title));

        mContext.getMainMenu().setVisibility(View.VISIBLE);

        getArgs();
    }

    @Override
    protected void request() {

    }

    @Override
    public void reload() {

    }

    /**
     * The response is cast to BaseResponse, and only replies with the delete request code are
     * acted on. On success the raw found by device.containRaw(currentKey), if any, is removed
     * before updateViewAfterDelete, so the hook sees the reduced list.
     */
    @Override
    public <T> void onResponse(boolean isSuccessful, T response, int requestCode) {
        hideLoading();
        if (response != null) {
            VGLog.dWithTag(TAG, "IR_RAW_DELETE_REQUEST response: " + response.toString());
            if (((BaseResponse) response).isSuccess()) {
                if (requestCode == IR_RAW_DELETE_REQUEST) {
                    VGLog.dWithTag(TAG, "IR_ADD_RAW_REQUEST response: " + response.toString());
                    Toast.makeText(mContext, R.string.msg_delete_ir_success, Toast.LENGTH_SHORT).show();

                    IRDeviceRaw irDeviceRaw = device.containRaw(currentKey);
                    if (irDeviceRaw != null) {
                        device.getRaws().remove(irDeviceRaw);
                    }

                    updateViewAfterDelete();
                }
            } else {
                if (requestCode == IR_RAW_DELETE_REQUEST) {
                    VGLog.dWithTag(TAG, "IR_RAW_DELETE_REQUEST response: " + response.toString());
                    Toast.makeText(mContext, R.string.msg_delete_ir_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called after a successful delete has changed device.getRaws(); subclasses override it to
     * redraw, and the default does nothing.
     */
    protected void updateViewAfterDelete() {

    }

    /**
     * Transport failures of a delete show the same failed toast as an unsuccessful reply.
     */
    @Override
    public void onFailure(Throwable error, int requestCode) {
        if (requestCode == IR_RAW_DELETE_REQUEST) {
            VGLog.dWithTag(TAG, "IR_RAW_DELETE_REQUEST onFailure: ");
            Toast.makeText(mContext, R.string.msg_delete_ir_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no arguments, device and isRaw keep their current values; the title only changes when
     * the device and its name are non-null.
     */
    protected void getArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("device")) {
            this.device = (IRDevice) bundle.getSerializable("device");
            if (device != null && device.getName() != null) {
                mHeaderBar.setTitle(device.getName());
            }

        }

        if (bundle.containsKey("raw")) {
            this.isRaw = bundle.getBoolean("raw");
        }

    }

    /**
     * Edit mode flips on each tap, and the label shows the action the next tap will take: Done
     * while editing, Edit otherwise.
     */
    @Override
    public void onClick(View view) {

        if (view == mEditView) {
            edit = !edit;
            if (!edit) {
                mEditView.setText(R.string.edit_label);
            } else {
                mEditView.setText(R.string.done_label);
            }

        } else if (view == mBackView) {
            mContext.back();
        }
    }

    /**
     * Hook for screens with a number pad; onButtonPress calls it for the "number" key.
     */
    protected void showNumberView() {

    }

    /**
     * Needs a selected IR device from the host, whose serial number addresses the message; without
     * one it toasts and returns before showing loading. The socket listener is set before sending
     * so the reply reaches onIRControlResponse, and the timer hides loading if it never does.
     */
    protected void control(String raw_key, int live) {
        String token = Prefs.getAccessToken();
        String server_id = device.getId();
        String user_id = Prefs.getOwnedUser();
        Device selectIRDevice = mContext.getSelectIRDevice();
        if (selectIRDevice == null) {
            Toast.makeText(mContext, R.string.ir_raw_error_no_ir, Toast.LENGTH_SHORT).show();
            return;
        }
        VGLog.dWithTag(TAG, "MessageIRControl");
        VGSocket.getInstance().setOnWebsocketIRListener(this);

        showLoading();
        startTimer(10);
        MessageIRControl commandMessage = MessageIRControl.build(token,
                user_id, server_id,
                selectIRDevice.getSerialNumber(),
                live,
                raw_key);

        VGSocket.getInstance().sendMessage(commandMessage);
    }

    /**
     * The key may be null (the raw screen's add button uses that); the dialog reports back through
     * onLearnUpdate.
     */
    protected void showLearnDialog(String key) {
        IRLearnDialog irLearnDialog = IRLearnDialog.newInstance(device, key);
        irLearnDialog.setOnLearnCallback(this);
        showDialog(irLearnDialog);
    }

    /**
     * Returns the first raw whose key equals the given key ignoring case, or null when there is no
     * device, no list or no match.
     */
    private IRDeviceRaw findRawWith(String key) {
        if (device != null && device.getRaws() != null) {
            for (IRDeviceRaw raw : device.getRaws()) {
                if (raw.getKey().equalsIgnoreCase(key)) {
                    return raw;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing without a device id. currentKey is stored before the request so the reply can
     * be matched to the raw.
     */
    protected void delete(String rawKey) {

        if (device == null || device.getId() == null) {
            return;
        }
        String server_id = device.getId();
        String token = Prefs.getAccessToken();
        showLoading();
        this.currentKey = rawKey;
        ApiHelper.newInstance().deleteIRDeviceRaw(server_id, rawKey, token, this, IR_RAW_DELETE_REQUEST);
    }

    /**
     * The "number" key is checked first and opens the pad in either mode. In edit mode any key,
     * even null, opens the learn dialog. Otherwise a key with no learned raw shows the learn
     * guide. A key with a raw is sent with live 0, and a digit key is then also passed on; for
     * example, "5" runs control("5", 0) and then numberHandle("5").
     */
    @Override
    public void onButtonPress(VGIRButton irButton) {
        String key = irButton.key;

        VGLog.dWithTag(TAG, "onButtonPress " + key);

        if (key != null && key.equalsIgnoreCase("number")) {
            showNumberView();
            return;
        }

        if (edit) {
            showLearnDialog(key);
        } else {
            if (key != null) {
                IRDeviceRaw irRaw = findRawWith(key);
                if (irRaw != null) {
                    control(key, 0);
                    if (Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9").contains(key)) {
                        numberHandle(key);
                    }
                } else {
                    VGLog.dWithTag(TAG, "onButtonPress error");
                    AlertDialogConfirm.showDialogInfor(mContext, mContext.getString(R.string.ir_raw_learn_guide));
                }
            }

        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it; called after a learned
     * digit key is sent.
     */
    abstract void numberHandle(String key);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VGLog.dWithTag(TAG, "onActivityCreated");
        mContext.setIrListener(this);
    }

    /**
     * Cancels any pending timeout and unregisters from the host; mContext is checked because it
     * may already be gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (mContext != null) {
            mContext.setIrListener(null);
        }
    }

    /**
     * When isAdded is true, the raw is appended, creating the list if it is null; otherwise the
     * list is left as is. Either way the screen leaves edit mode and the label is reset to Edit.
     */
    @Override
    public void onLearnUpdate(IRDeviceRaw deviceRaw, boolean isAdded) {
        VGLog.dWithTag(TAG, "onLearnUpdate " + isAdded + " " + deviceRaw.getKey() + ", " + deviceRaw.getId() + ", " + deviceRaw.getName());
        if (isAdded) {
            if (device.getRaws() == null) {
                device.setRaws(new ArrayList<IRDeviceRaw>());
            }
            List<IRDeviceRaw> list = device.getRaws();
            list.add(deviceRaw);
            device.setRaws(list);
        }

        updateFromLearn = true;

        if (updateFromLearn) {
            updateFromLearn = false;

            edit = false;
            if (mEditView != null) {
                if (!edit) {
                    mEditView.setText(R.string.edit_label);
                } else {
                    mEditView.setText(R.string.done_label);
                }
            }
        }
    }

    @Override
    public void onIRLearnResponse(MessageIRLearnResponse response) {
        VGLog.dWithTag(TAG, "onIRLearnResponse base");
    }

    /**
     * Clears the timeout and detaches from the socket, so later IR replies no longer reach this
     * screen.
     */
    @Override
    public void onIRControlResponse(MessageIRControlResponse response) {
        VGLog.dWithTag(TAG, "onIRControlResponse base");
        stopTimer();
        hideLoading();
        VGSocket.getInstance().setOnWebsocketIRListener(null);
    }

    /**
     * Created lazily by startTimer and nulled by stopTimer, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer mTimerControl;

    // Drops the IR listener and hides loading if no control response arrives in time
    private void startTimer(int second) {
        if (mTimerControl == null) {
            mTimerControl = new Timer();
        }
        // The delay is second * 1000L ms, so 10 gives 10000 ms. The long multiply avoids int
        // overflow. The task runs on the Timer thread, so hiding the loading view is posted to the
        // UI thread.
        mTimerControl.schedule(new TimerTask() {
            @Override
            public void run() {
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }, second * 1000L);
    }

    /**
     * Cancels the timer and drops it so the next control call creates a fresh Timer.
     */
    private void stopTimer() {
        if (mTimerControl != null) {
            mTimerControl.cancel();
            mTimerControl = null;
        }
    }
}
