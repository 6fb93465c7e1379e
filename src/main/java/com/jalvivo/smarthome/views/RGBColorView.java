/*
 * Draws a circle filled with a settable color inside a green ring, both centred and sized from the
 * view's shorter side; setColor invalidates so onDraw repaints with the new color.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivo.smarthome.utils.Utils;

public class RGBColorView extends View{
    // black
    private int color = 0xFF000000;
    private Paint paint = new Paint();

    public RGBColorView(Context context){
        this(context, null);
    }
    public RGBColorView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
    }

    public void setColor(int c){
        // The int goes through Utils as a hex string before parseColor turns it into the stored
        // ARGB value.
        this.color = Color.parseColor(Utils.getHexColor2(c));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int r = Math.min(viewWidth, viewHeight);

        paint.setColor(0xFF00FF00); // Draw a green border line width of 3
        paint.setStrokeWidth(3); // stroke width
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true); // Anti-aliasing
        paint.setDither(true); // set dither

        // For a 100 by 60 view r is 60: the ring sits on radius 27.5 and, with stroke 3, covers 26
        // to 29, while the fill below reaches 24.5, leaving a 1.5 px gap.
        canvas.drawCircle((float)viewWidth/2, (float)viewHeight/2, (float)(r-5)/2, paint);

        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float)viewWidth/2, (float)viewHeight/2, (float)(r-11)/2, paint);
    }
}
