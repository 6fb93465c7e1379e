/*
 * FrameLayout subtype that adds no behavior of its own. Its four constructors forward to the
 * matching FrameLayout ones, so it can be created in code or inflated from XML with or without a
 * style.
 */
package com.jalvivo.smarthome.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScreenContainer extends FrameLayout {
    public ScreenContainer(Context context) {
        super(context);
    }

    public ScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor needs API 21, so this overload is only usable from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
