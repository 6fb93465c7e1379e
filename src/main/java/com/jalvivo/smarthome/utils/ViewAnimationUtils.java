/*
 * Animates a view open or shut by changing its layout height each frame over 50 milliseconds.
 * expand measures the natural height first, then grows from 0. collapse shrinks from the current
 * measured height and hides the view at the end. Both need a view that is already in a layout.
 */
package com.jalvivo.smarthome.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimationUtils {

    public static void expand(final View view) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height; the view must already have a parent that has been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = view.getMeasuredHeight();

        // Starts at height 0 and visible so the first frame shows nothing before growing.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Switches to WRAP_CONTENT on the last frame so the view can still resize if its
                // content changes later.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation system that this animation changes the view's bounds.
                return true;
            }
        };

        a.setDuration(50);
        view.startAnimation(a);
    }

    public static void collapse(final View view) {
        // Uses the last measured height, so the view should have been laid out before collapsing.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // Hides the view on the final frame instead of setting height 0; the height
                    // field keeps its last interpolated value.
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(50);
        view.startAnimation(a);

    }
}
