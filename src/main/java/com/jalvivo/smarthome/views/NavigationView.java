/*
 * Shows the menu icon, tinted with the default text color through Utils.changeColor and padded on
 * every side by the margin_8 dimension, whichever constructor builds it.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Utils;

public class NavigationView extends ImageView {

    public NavigationView(Context context) {
        super(context);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setImageResource(R.mipmap.ic_menu);
        Utils.changeColor(this, context.getResources().getColor(R.color.color_text_color_def));
        // getDimension returns pixels as a float and the cast truncates, so 12.75 px gives 12 px
        // of padding on each side.
        int padding = (int) context.getResources().getDimension(R.dimen.margin_8);
        setPadding(padding, padding, padding, padding);
    }
}
