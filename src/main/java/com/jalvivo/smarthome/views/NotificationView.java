/*
 * Builds a Toast whose custom view is a padded row holding one centred message, white for success
 * and red otherwise, placed near the bottom of the screen. The constructor stores the context,
 * message and flag, then builds the whole view from them, so the caller only has to show the
 * toast.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.smarthome.R;

public class NotificationView extends Toast {
    private Context mContext;
    private String mMsg;
    private boolean isSuccess;


    public NotificationView(Context context, String msg, boolean issuccess) {
        super(context);
        mContext = context;
        mMsg = msg;
        isSuccess = issuccess;
        initView();
    }

    private void initView() {
        int bottom_padding = (int) mContext.getResources().getDimension(R.dimen.margin_bottom_notification_view);
        int padding = (int) mContext.getResources().getDimension(R.dimen.margin_8);
        LinearLayout layout = new LinearLayout(mContext);
        // The bottom-margin dimension is also the left and right padding, while margin_8 gives the
        // top and bottom padding.
        layout.setPadding(bottom_padding, padding, bottom_padding, padding);
        layout.setBackgroundResource(R.drawable.bg_notification);
        TextView tv = new TextView(mContext);
        if (isSuccess == true) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.RED);
        }
        // The size is given in raw pixels because getDimension already converted it; the default
        // sp unit would scale it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.text_size_14));
        tv.setGravity(Gravity.CENTER);
        tv.setText(mMsg);
        layout.addView(tv);

        setView(layout);
        // The same dimension lifts the toast that many pixels above the bottom edge.
        setGravity(Gravity.BOTTOM, 0, bottom_padding);
    }
}
