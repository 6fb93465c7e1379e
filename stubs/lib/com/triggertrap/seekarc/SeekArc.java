// Stand-in for SeekArc of the SeekArc library (com.triggertrap.seekarc).
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 270-degree arc, open at the bottom, from 0 (lower left) clockwise to 100 (lower right), with a
 * thumb at the current progress. Touching the view sets the progress from the touch angle around
 * the centre: left of the centre is 17, above it 50, right of it 83.
 */
public class SeekArc extends View {

    private static final int MAX = 100;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mStroke;
    private int mProgress;
    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    /**
     * Here attrs goes only to View, while the SeekArc library also reads its own attributes from
     * it, such as max, progress, arc width, start and sweep angle. Those XML settings have no
     * effect in this stub, and the fixed constants above are used instead.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.set(mTrackPaint);
        mProgressPaint.setColor(Color.rgb(0x30, 0x8A, 0xD8));
        mThumbPaint.setColor(Color.rgb(0x30, 0x8A, 0xD8));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * mStroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = SWEEP_ANGLE * mProgress / MAX;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        double thumb = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + (float) (radius * Math.cos(thumb)), cy + (float) (radius * Math.sin(thumb)),
                2 * mStroke, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // In the gap at the bottom: the nearer end wins.
            return fromStart > (SWEEP_ANGLE + 360) / 2 ? 0 : MAX;
        }
        return (int) Math.round(fromStart * MAX / SWEEP_ANGLE);
    }
}
