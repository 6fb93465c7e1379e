package com.jalvivo.smarthome.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of MainActivity. Holds the click contract that dialogs, adapters and views report through.
 */
public class BaseActivity extends AppCompatActivity {

    public interface OnClickViewListener {
        <T> void OnClickView(View v, T data, int type);

        void OnRegisterListenerView(View v, String key, int type);
    }
}
