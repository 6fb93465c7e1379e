// Stand-in for ColorPickerView of the colorpicker library (top.defaults.colorpicker).
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A hue/saturation wheel at full brightness: the angle from the centre (clockwise from the right)
 * is the hue, the distance from the centre the saturation. A touch picks the colour under it and
 * tells the observers with fromUser true; setInitialColor tells them with fromUser false.
 */
public class ColorPickerView extends View {

    private final List<ColorObserver> mObservers = new ArrayList<>();
    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSaturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHsv = {0f, 0f, 1f};
    private int mColor = Color.WHITE;
    private float mRadius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs goes only to View, while the library also reads its own attributes, such as
     * enableBrightness and enableAlpha. This stub draws no brightness or alpha slider, and the
     * wheel is always shown at full brightness.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectorPaint.setStyle(Paint.Style.STROKE);
        mSelectorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mSelectorPaint.setColor(Color.BLACK);
    }

    public void subscribe(ColorObserver observer) {
        mObservers.add(observer);
    }

    public int getColor() {
        return mColor;
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, mHsv);
        mHsv[2] = 1f;
        setColor(color, false);
    }

    private void setColor(int color, boolean fromUser) {
        mColor = color;
        for (ColorObserver observer : mObservers) {
            observer.onColor(color, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mRadius = Math.min(w, h) / 2f;
        if (mRadius <= 0) {
            return;
        }
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360, 1f, 1f});
        }
        mHuePaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        mSaturationPaint.setShader(new RadialGradient(w / 2f, h / 2f, mRadius,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mRadius, mHuePaint);
        canvas.drawCircle(cx, cy, mRadius, mSaturationPaint);
        double angle = Math.toRadians(mHsv[0]);
        float distance = mHsv[1] * mRadius;
        canvas.drawCircle(cx + (float) (distance * Math.cos(angle)), cy + (float) (distance * Math.sin(angle)),
                6 * getResources().getDisplayMetrics().density, mSelectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mRadius <= 0 || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        mHsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        mHsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / mRadius);
        mHsv[2] = 1f;
        setColor(Color.HSVToColor(mHsv), true);
        return true;
    }
}
