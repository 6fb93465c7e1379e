/*
 * Runs a dialog that learns one infrared code and saves it as a named key on an IR device. The
 * first press of the main button moves the step from none to send_request. bindViewWith then
 * registers this dialog as the socket's IR listener and sends a learn message. Socket learn
 * replies move the step to wait_response, fill_info, error or time_out, and each change is redrawn
 * by bindViewWith. In fill_info the user enters a key and title, and addRaw posts them with the
 * captured code through ApiHelper; onResponse passes the saved entry to the callback and closes
 * the dialog. The listener is cleared in fill_info, time_out and error, on cancel, and in
 * onDestroyView.
 */
package com.jalvivo.smarthome.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.interfaces.IIRLearnCallback;
import com.jalvivo.smarthome.message.DataIRLearnResponse;
import com.jalvivo.smarthome.message.MessageIRControlResponse;
import com.jalvivo.smarthome.message.MessageIRLearnResponse;
import com.jalvivo.smarthome.message.MessageLearn;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceRaw;
import com.jalvivo.smarthome.models.IRRawResultResponse;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGIRCode;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Serves as both the websocket IR listener, which receives learn replies, and the ApiHelper
 * callback for the save request; both paths drive the same step field.
 */
public class IRLearnDialog extends BaseDialog implements VGSocket.OnWebsocketIRListener, ApiHelper.OnRequestCompleted {
    private TextView mTvMessage;
    private TextView mTVTitle;
    private TextView mTvStatus;
    private Button mBtnStop;
    private Button mBtnRetry;
    private View mInfoContainer;
    private View mStepsContainer;

    private IIRLearnCallback mCallback;
    private TextView mTvRaw;
    private ImageView mImageViewGuide;

    private IRDevice mDevice;
    private EditText mEdTitle;
    private EditText mEdKey;

    /**
     * Preset key from newInstance; when non-null it prefills both the key and title fields once
     * fill_info is reached.
     */
    private String key;
    /**
     * Code captured from the latest raw learn reply; fill_info shows it and addRaw sends it
     * unchanged.
     */
    private String raw;
    /**
     * Text for the error step; when null, the default busy message is shown instead.
     */
    private String sError;

    /**
     * Request id taken from a sent reply; replies with other codes are acted on only when their
     * request id equals this one, ignoring case.
     */
    private String currentReqId;
    /**
     * Device id recorded from success and raw replies; cancel clears it.
     */
    private String device_id;

    /**
     * Request code passed to ApiHelper, so onResponse and onFailure react only to the save call.
     */
    private final int IR_ADD_RAW_REQUEST = 0;
    private final int IR_UPDATE_RAW_REQUEST = 1;

    //timer
    private Timer timer;
    private TimerTask timeTask;

    private BaseActivity.OnClickViewListener mOnClickViewListener;

    /**
     * Packs the device and an optional key into the fragment arguments; a null key is left out, so
     * getArgs leaves the key field null and fill_info does not prefill.
     */
    public static IRLearnDialog newInstance(IRDevice device, String key) {
        IRLearnDialog dialog = new IRLearnDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        if (key != null) {
            args.putSerializable("key", key);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLearnCallback(IIRLearnCallback callback) {
        this.mCallback = callback;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_ir_learn;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    /**
     * Looks up the views, hides loading, then reads the arguments before bindData draws the
     * starting none step; the mDevice read here is later needed by sendLearnMessage and addRaw.
     */
    @Override
    protected void initDialog(View root) {
        mInfoContainer = root.findViewById(R.id.ir_learn_info_container);
        mStepsContainer = root.findViewById(R.id.ir_learn_step_container);
        mBtnRetry = (Button) root.findViewById(R.id.ir_learn_retry_btn);
        mBtnStop = (Button) root.findViewById(R.id.ir_learn_stop_btn);
        mBtnStop.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
        mTvMessage = (TextView) root.findViewById(R.id.ir_learn_message);
        mTvStatus = (TextView) root.findViewById(R.id.ir_learn_status);
        mTVTitle = (TextView) root.findViewById(R.id.ir_learn_title);
        mLoading = (RelativeLayout) root.findViewById(R.id.loading);
        mTvRaw = (TextView) root.findViewById(R.id.ir_learn_raw_tv);
        mEdTitle = (EditText) root.findViewById(R.id.ir_learn_title_ed);
        mEdKey = (EditText) root.findViewById(R.id.ir_learn_key_ed);
        mImageViewGuide = (ImageView) root.findViewById(R.id.ir_learn_guide_img);
        hideLoading();
        getArgs();
        bindData();
    }

    /**
     * The steps of the learn flow. next gives a fixed cycle: none, send_request, wait_response,
     * fill_info, time_out, error, then none. Only the move from none to send_request in onClick
     * uses it; every other change assigns a step directly.
     */
    enum IRLearnStep {
        none,
        send_request,
        wait_response,
        fill_info,
        time_out,
        error;

        IRLearnStep next() {
            switch (this) {
                case none:
                    return send_request;
                case send_request:
                    return wait_response;
                case wait_response:
                    return fill_info;
                case fill_info:
                    return time_out;
                case time_out:
                    return error;
                case error:
                    return none;
                default:
                    return none;
            }
        }
    }

    /**
     * Stores the step and redraws the whole dialog for it, so every step change must go through
     * here. It also has side effects: send_request registers the IR listener and sends a learn
     * message, while fill_info, time_out and error unregister the listener. For example, binding
     * send_request twice sends two learn messages.
     */
    private void bindViewWith(IRLearnStep step) {
        this.step = step;
        // The info form and the retry button appear only in fill_info; every other step shows the
        // steps container instead.
        if (IRLearnStep.fill_info == step) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mStepsContainer.setVisibility(View.GONE);
            mBtnRetry.setVisibility(View.VISIBLE);
        } else {
            mInfoContainer.setVisibility(View.GONE);
            mStepsContainer.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.GONE);
        }
        // A red title marks the two failure steps; all other steps use a white title.
        if (IRLearnStep.error == step || IRLearnStep.time_out == step) {
            mTVTitle.setTextColor(Color.parseColor("#D0021B"));
        } else {
            mTVTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }
        switch (step) {
            case none:
                mBtnStop.setText(R.string.ir_raw_add_button_none);
                mTvStatus.setVisibility(View.INVISIBLE);
                mTVTitle.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.VISIBLE);
                mImageViewGuide.setVisibility(View.INVISIBLE);
                mTVTitle.setText(R.string.ir_raw_add_title_none);
                mTvMessage.setText(R.string.ir_raw_add_message_none);
                break;
            case send_request:
                mBtnStop.setText(R.string.ir_raw_add_button_send);
                mTvStatus.setVisibility(View.VISIBLE);
                mTVTitle.setVisibility(View.INVISIBLE);
                mTvMessage.setVisibility(View.INVISIBLE);
                mImageViewGuide.setVisibility(View.INVISIBLE);
                mTvStatus.setText(R.string.ir_raw_add_status_send);
                // The listener is registered before the message goes out, so a reply that comes
                // back at once still reaches onIRLearnResponse.
                VGSocket.getInstance().setOnWebsocketIRListener(this);
                sendLearnMessage();
                break;
            case wait_response:
                mBtnStop.setText(R.string.ir_raw_add_button_wait);
                mTvStatus.setVisibility(View.INVISIBLE);
                mTVTitle.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.VISIBLE);
                mImageViewGuide.setVisibility(View.VISIBLE);
                mTVTitle.setText(R.string.ir_raw_add_title_wait);
                mTvMessage.setText(R.string.ir_raw_add_message_wait);
                break;
            case fill_info:
                mBtnStop.setText(R.string.ir_raw_add_button_fill);
                mTvStatus.setVisibility(View.INVISIBLE);
                mTVTitle.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.INVISIBLE);
                mImageViewGuide.setVisibility(View.INVISIBLE);
                // Shows the code stored by the raw reply that led to this step.
                mTvRaw.setText(raw);
                mTVTitle.setText(R.string.ir_raw_add_title_fill);
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                // A preset key fills both fields, so the title defaults to the key text; the user
                // can still edit either one.
                if (key != null) {
                    mEdKey.setText(key);
                    mEdTitle.setText(key);
                }
                break;
            case time_out:
                mBtnStop.setText(R.string.ir_retry_label);
                mTvStatus.setVisibility(View.INVISIBLE);
                mTVTitle.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.VISIBLE);
                mImageViewGuide.setVisibility(View.INVISIBLE);
                mTVTitle.setText(R.string.ir_raw_add_title_error_title);
                mTvMessage.setText(R.string.ir_raw_add_title_error_timeout);
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                break;
            case error:
                mBtnStop.setText(R.string.ir_retry_label);
                mTvStatus.setVisibility(View.INVISIBLE);
                mTVTitle.setVisibility(View.VISIBLE);
                mTvMessage.setVisibility(View.VISIBLE);
                mImageViewGuide.setVisibility(View.INVISIBLE);
                mTVTitle.setText(R.string.ir_raw_add_title_error_title);
                // With no stored error text, the generic busy message is shown.
                if (sError == null) {
                    mTvMessage.setText(R.string.ir_raw_add_title_error_busy);
                } else {
                    mTvMessage.setText(sError);
                }
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                break;
        }
    }

    /**
     * Validates the form and posts the learned code. Key and title must each be 1 to 30
     * characters; a 31-character key, for example, shows the key toast and sends nothing. The
     * local key hides the key field, so the text typed in the form is what gets saved. Loading
     * stays visible until onResponse or onFailure hides it.
     */
    private void addRaw() {
        String token = Prefs.getAccessToken();
        String deviceId = mDevice.getId();
        String key = mEdKey.getText().toString();
        String title = mEdTitle.getText().toString();
        if (TextUtils.isEmpty(key) || key.length() > 30) {
            Toast.makeText(mContext, R.string.ir_raw_key_validate, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(title) || title.length() > 30) {
            Toast.makeText(mContext, R.string.ir_raw_title_validate, Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        ApiHelper.newInstance().addIRDeviceRaw(deviceId, key, title, raw, token, this, IR_ADD_RAW_REQUEST);
    }

    /**
     * Builds the learn message from the access token, the owner id, this IR device's id and the
     * serial number of the IR hub selected in the host activity. With no hub selected it returns
     * silently and no message is sent, so the dialog stays in send_request; onClick checks the
     * same selection before it enters that step.
     */
    private void sendLearnMessage() {
        String token = Prefs.getAccessToken();
        String deviceId = mDevice.getId();
        String sender = Prefs.getOwnedUser();
        Device d = mContext.getSelectIRDevice();
        if (d == null) {
            return;
        }
        VGLog.dWithTag(TAG, "sendLearnMessage");
        MessageLearn learnMessage = MessageLearn.build(token, sender, deviceId, d.getSerialNumber());
        VGSocket.getInstance().sendMessage(learnMessage);
    }

    /**
     * Reads the arguments written by newInstance; any missing entry leaves mDevice or key at its
     * default of null.
     */
    private void getArgs() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("device")) {
            mDevice = (IRDevice) getArguments().getSerializable("device");
        }
        if (args.containsKey("key")) {
            key = getArguments().getString("key");
        }
    }

    /**
     * Starts at none, so the first bindData draws the start screen.
     */
    private IRLearnStep step = IRLearnStep.none;

    private void bindData() {
        bindViewWith(step);
    }

    private boolean stop = false;

    /**
     * What the stop button does depends on the step. In none it starts learning. In send_request,
     * wait_response, time_out or error it cancels back to none and clears the request state. In
     * fill_info it saves. Retry only returns to none; raw stays set until the next raw reply
     * overwrites it.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnStop) {
            // Learning needs an IR hub selected in the host activity; without one, a toast is
            // shown and the step stays at none.
            if (step == IRLearnStep.none) {
                Device selectedDevice = mContext.getSelectIRDevice();
                if (selectedDevice == null) {
                    Toast.makeText(mContext, R.string.ir_raw_error_no_ir, Toast.LENGTH_LONG).show();
                    return;
                }
                VGLog.dWithTag(TAG, "selected ir " + selectedDevice.getId() + " , name " + selectedDevice.getName());
                step = step.next();
                bindViewWith(step);
            } else if (step == IRLearnStep.send_request || step == IRLearnStep.wait_response || step == IRLearnStep.time_out || step == IRLearnStep.error) {
                VGSocket.getInstance().setOnWebsocketIRListener(null);
                step = IRLearnStep.none;
                // With the request id cleared, only a new sent reply can be matched after a
                // cancel.
                currentReqId = null;
                device_id = null;
                bindViewWith(step);
            } else if (step == IRLearnStep.fill_info) {
                addRaw();
            }
        } else if (view == mBtnRetry) {
            step = IRLearnStep.none;
            bindViewWith(step);
        }
    }

    //timer
    private void startTimer(int delay) {
        // The Timer is created lazily and reused until stopTimer discards it.
        if (timer == null) {
            timer = new Timer();
        }
        // Schedules a one-shot task that only logs. Multiplying by 1000L turns the product into a
        // long before it is computed, so a delay of 5 gives 5000 ms and a large delay cannot
        // overflow int.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                VGLog.dWithTag(TAG, "TimeTask");
            }
        }, delay * 1000L);
    }

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so the field is set to null and the
     * next startTimer builds a fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //IR Socket Listener
    @Override
    public void onIRControlResponse(MessageIRControlResponse irControlResponse) {

    }

    /**
     * Handles learn replies from the socket. A sent reply is accepted whatever its id, and its id
     * is stored; any other code counts only when its request id matches currentReqId, so such
     * replies are ignored until a sent reply has arrived. Example: a sent reply with id A moves to
     * wait_response; a raw reply with id A then stores the code and moves to fill_info, while one
     * with id B is dropped.
     */
    @Override
    public void onIRLearnResponse(MessageIRLearnResponse irLearnResponse) {
        VGLog.dWithTag(TAG, "onIRLearnResponse " + irLearnResponse);
        DataIRLearnResponse data = irLearnResponse.getResponse();
        // A reply without a response body is ignored.
        if (data == null) {
            return;
        }
        VGIRCode learnCode = VGIRCode.initFrom(data.getCode());
        VGLog.dWithTag(TAG, "onIRLearnResponse code " + learnCode);

        if (learnCode == VGIRCode.sent || (currentReqId != null && currentReqId.equalsIgnoreCase(data.getRequest_id()))) {
            switch (learnCode) {
                // success only records the device id; the step does not change.
                case success:
                    device_id = data.getDevice_id();
                    break;
                case raw:
                    device_id = data.getDevice_id();
                    raw = data.getRaw();
                    step = IRLearnStep.fill_info;
                    bindViewWith(step);
                    break;
                // busy and timeout clear the request id, so later replies for that request no
                // longer match.
                case busy:
                    currentReqId = null;
                    step = IRLearnStep.error;
                    sError = mContext.getString(R.string.ir_raw_add_title_error_busy);
                    bindViewWith(step);
                    break;
                case sent:
                    currentReqId = data.getRequest_id();
                    step = IRLearnStep.wait_response;
                    bindViewWith(step);
                    break;
                case timeout:
                    currentReqId = null;
                    step = IRLearnStep.time_out;
                    bindViewWith(step);
                    break;
            }
        }
    }

    /**
     * Handles the add-raw API result, hiding loading first in every case. On success it builds an
     * IRDeviceRaw from the key, name and value the server returns, passes it to the callback with
     * an add flag, and closes the dialog. A failed save for this request shows a toast and leaves
     * the form open.
     */
    @Override
    public <T> void onResponse(boolean success, T result, int requestCode) {
        hideLoading();
        if (result == null) {
            return;
        }
        VGLog.dWithTag(TAG, "IR_ADD_RAW_REQUEST response: " + result.toString());
        // The cast expects every non-null result delivered to this listener to be an
        // IRRawResultResponse.
        IRRawResultResponse response = (IRRawResultResponse) result;
        if (!response.isSuccess()) {
            if (requestCode == IR_ADD_RAW_REQUEST) {
                VGLog.dWithTag(TAG, "IR_ADD_RAW_REQUEST response: " + result.toString());
                Toast.makeText(mContext, R.string.msg_add_ir_raw_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            if (requestCode == IR_ADD_RAW_REQUEST) {
                VGLog.dWithTag(TAG, "IR_ADD_RAW_REQUEST response: " + result.toString());
                Toast.makeText(mContext, R.string.msg_add_ir_raw_success, Toast.LENGTH_SHORT).show();
                boolean add = true;
                String key = response.getmKey();
                IRDeviceRaw raw = new IRDeviceRaw();
                raw.setKey(key);
                raw.setName(response.getmName());
                raw.setValue(response.getmValue());
                // When the device already holds an entry for this key, that entry is updated in
                // place, its id is reused and add is false; otherwise the new entry gets a random
                // UUID and add is true.
                IRDeviceRaw existRaw = mDevice.containRaw(key);
                if (existRaw != null) {
                    add = false;
                    existRaw.setValue(response.getmValue());
                    existRaw.setName(response.getmName());
                    raw.setId(existRaw.getId());
                } else {
                    raw.setId(UUID.randomUUID().toString());
                }
                if (mCallback != null) {
                    mCallback.onLearnUpdate(raw, add);
                }
                dismiss();
            }
        }
    }

    /**
     * On a network failure, loading is hidden and a toast is shown for the save request; the step
     * stays at fill_info, so pressing the button again retries the save.
     */
    @Override
    public void onFailure(Throwable error, int requestCode) {
        hideLoading();
        if (requestCode == IR_ADD_RAW_REQUEST) {
            Toast.makeText(mContext, R.string.msg_add_ir_raw_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the IR listener on the shared socket before the views are torn down, because the
     * listener callbacks update these views.
     */
    @Override
    public void onDestroyView() {
        VGSocket.getInstance().setOnWebsocketIRListener(null);
        super.onDestroyView();
    }
}
