/*
 * An image view that, from either constructor, shows the add icon, passes itself with the default
 * text color to Utils.changeColor, and pads all four sides by the margin_8 dimension.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Utils;

public class AddView extends ImageView {
    public AddView(Context context) {
        super(context);
        initView(context);
    }

    public AddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        setImageResource(R.mipmap.ic_add);
        Utils.changeColor(this,context.getResources().getColor(R.color.color_text_color_def));
        int left = (int) context.getResources().getDimension(R.dimen.margin_8);
        setPadding(left, left, left, left);
    }
}
