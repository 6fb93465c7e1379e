/*
 * Button preset with the edit label, the default text colour and a LinearLayout.LayoutParams of
 * width 100 pixels and full parent height.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvivo.smarthome.R;

public class EditView extends Button {
    public EditView(Context context) {
        super(context);
        initView(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setText(R.string.edit_label);
        // Context.getColor exists from API 23 (M); older versions use the Resources.getColor
        // overload that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextColor(context.getColor(R.color.color_text_color_def));
        } else {
            setTextColor(context.getResources().getColor(R.color.color_text_color_def));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }
}
