package com.jalvivo.smarthome.base;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvivo.smarthome.utils.VGLog;

/**
 * This TouchListener class support zoom in/out for image view
 */
public class Touch implements View.OnTouchListener {

    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Handle touch events here...
        dumpEvent(event);


        // Masking drops the pointer index bits, so a second finger going down or up matches
        // ACTION_POINTER_DOWN/UP whichever finger it is.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture starts from the matrix as it was at touch-down. Every move resets
                // to savedMatrix and applies the full offset, so steps never pile up.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDist = spacing(event);
                // Fingers closer than 10 px are ignored, because a tiny starting distance would
                // make the scale jump. The mode then stays DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. The remaining finger does not drag again until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP: {
                mode = NONE;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y); // create the transformation in the matrix of points
                } else if (mode == ZOOM) {
                    // pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the distance at pointer-down. Example: 100 px apart
                        // then, 150 px now gives a scale of 1.5 around mid.
                        float scale = (newDist / oldDist);
                        VGLog.dWithTag("Touch", "scale: " + scale);
                        matrix.postScale(scale, scale, mid.x,
                                mid.y); // create the scale in the matrix of points
                    }
                }
                break;
            }
        }

        // The matrix only shows if the ImageView uses the MATRIX scale type.
        view.setImageMatrix(matrix);

        // Returning true consumes ACTION_DOWN, which is needed to receive the MOVE and UP events
        // of the same gesture.
        return true;
    }

    /**
     * Build a description of an event, for debugging
     */
    private void dumpEvent(MotionEvent event) {
        // Indexed by the masked action code, so only codes 0 to 9 have a name.
        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers. It is only called on POINTER_DOWN and in ZOOM mode, which
        // POINTER_UP leaves.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
