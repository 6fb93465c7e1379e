/*
 * Abstract card base for device views: every constructor runs the subclass's initView right after
 * the CardView super call, and clicks on the card are forwarded to the subclass's OnClickOnDevice.
 * The IDeviceValue methods subscribe and updateOnlineMode do nothing unless a subclass overrides
 * them, and showMessage shows a NotificationView with a status flag.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.interfaces.IDeviceValue;
import com.jalvivo.smarthome.models.Device;

public abstract class AbstractDeviceView extends CardView implements View.OnClickListener, IDeviceValue{

    protected Device mDevice;
    protected BaseActivity.OnClickViewListener mOnClickViewListener;

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        this.mOnClickViewListener = onClickViewListener;
    }

    public AbstractDeviceView(Context context) {
        super(context);
        initView(context);
    }

    public AbstractDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbstractDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs inside the base constructor, before the subclass's own field initializers have
     * executed, so an implementation must not rely on those fields being set yet.
     */
    protected abstract void initView(Context context);

    protected abstract void OnClickOnDevice(View v);

    public abstract void bindData(Device device);

    @Override
    public void subscribe(int deviceId, int otaFrom) {

    }

    @Override
    public void updateOnlineMode(boolean onlineStatus) {

    }

    protected void showMessage(String msg, boolean status) {
        new NotificationView(getContext(), msg, status).show();
    }

    @Override
    public void onClick(View v) {
        this.OnClickOnDevice(v);
    }
}
