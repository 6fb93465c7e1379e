/*
 * An image view that, from either constructor, shows the back icon, passes itself with the default
 * text color to Utils.changeColor, and pads every side by the margin_16 dimension.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Utils;

public class BackView extends ImageView {
    public BackView(Context context) {
        super(context);
        initView(context);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){

        int left = (int) context.getResources().getDimension(R.dimen.margin_16);
        setImageResource(R.mipmap.ic_back);
        Utils.changeColor(this,context.getResources().getColor(R.color.color_text_color_def));
        setPadding(left, left, left, left);
    }
}
