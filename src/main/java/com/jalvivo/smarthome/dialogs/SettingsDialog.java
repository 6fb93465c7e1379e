/*
 * Settings screen whose controls write straight to stored preferences. Each of the four toggles
 * saves its new state to Prefs the moment it changes, through onCheckedChanged. The two language
 * radio buttons set the locale and restart the activity when clicked. Tapping the reconnect row
 * asks the socket to check its connection and reconnect. On opening, every control is set from the
 * current stored values.
 */
package com.jalvivo.smarthome.dialogs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.LocaleHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

/**
 * One onCheckedChanged serves all four toggles. It tells them apart by comparing references.
 */
public class SettingsDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    private TextView mVersionTv;
    private RelativeLayout mReconnectServerRl;
    private ToggleButton mNotifyTb, mAutoUpdateTb, mConfirmTb, mVibrateTb;
    private RadioButton mVietnamRb, mEngRb;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_settings;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View view) {
        mVersionTv = view.findViewById(R.id.version_tv);
        mReconnectServerRl = view.findViewById(R.id.reconnect_rl);
        mReconnectServerRl.setOnClickListener(this);
        mNotifyTb = view.findViewById(R.id.notify_change_status_tb);
        mNotifyTb.setOnCheckedChangeListener(this);
        mAutoUpdateTb = view.findViewById(R.id.auto_update_firmware_tb);
        mAutoUpdateTb.setOnCheckedChangeListener(this);
        mConfirmTb = view.findViewById(R.id.confirm_before_control_tb);
        mConfirmTb.setOnCheckedChangeListener(this);
        mVibrateTb = view.findViewById(R.id.vibrate_when_control_tb);
        mVibrateTb.setOnCheckedChangeListener(this);
        mVietnamRb = view.findViewById(R.id.vietnam_rb);
        // These are click listeners, not check listeners. So the setChecked calls further down,
        // which reflect the current language, do not restart the activity.
        mVietnamRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVietnamRb.isChecked()) {
                    LocaleHelper.setLocale(mContext, "vn");
                    mContext.restartActivity();
                }
            }
        });
        mEngRb = view.findViewById(R.id.eng_rb);
        mEngRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEngRb.isChecked()) {
                    LocaleHelper.setLocale(mContext, "en");
                    mContext.restartActivity();
                }
            }
        });
        String lang = LocaleHelper.getLanguage(mContext);
        VGLog.dWithTag(TAG, "lang: " + lang);
        // English is selected when no language is stored and when the stored language is anything
        // other than "vn".
        if (lang != null) {
            if (lang.equals("vn")) {
                mVietnamRb.setChecked(true);
            } else {
                mEngRb.setChecked(true);
            }
        } else {
            mEngRb.setChecked(true);
        }
        mVersionTv.setText(Utils.getAppVersionName(getContext()));
        // The check listeners are already attached here. A toggle whose state changes now writes
        // the same stored value back to Prefs.
        mNotifyTb.setChecked(Prefs.isNotify());
        mAutoUpdateTb.setChecked(Prefs.isAutoUpdate());
        mConfirmTb.setChecked(Prefs.isConfirm());
        mVibrateTb.setChecked(Prefs.isVibrate());
    }

    @Override
    public void onClick(View v) {
        if (v == mReconnectServerRl) {
            // Reconnects only through the socket singleton. The dialog stays open and shows no
            // result.
            VGSocket.getInstance().checkAndReconnect();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == mNotifyTb) {
            Prefs.setNotify(b);
        } else if (compoundButton == mAutoUpdateTb) {
            Prefs.setAutoUpdate(b);
        } else if (compoundButton == mConfirmTb) {
            Prefs.setConfirm(b);
        } else if (compoundButton == mVibrateTb) {
            Prefs.setVibrate(b);
        }
    }
}
