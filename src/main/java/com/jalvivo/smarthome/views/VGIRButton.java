/*
 * Image button that reads four strings from the IRButton styleable attributes when it is
 * constructed and keeps them in public fields for other code to read.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.jalvivo.smarthome.R;

public class VGIRButton extends ImageButton {
    public String title;
    public String key;
    public String subkey;
    public String anotherkey;

    public VGIRButton(Context context) {
        super(context);
        init(null);
    }

    public VGIRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VGIRButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * Reads each field by its position (0 to 3) in R.styleable.IRButton, then recycles the
     * TypedArray, which must not be used after that. The one-argument constructor passes null
     * attrs, so no XML values are supplied.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IRButton, 0, 0);
        title = typedArray.getString(3);
        key = typedArray.getString(1);
        subkey = typedArray.getString(2);
        anotherkey = typedArray.getString(0);
        typedArray.recycle();

    }
}
