// Stand-in for SwipeRevealLayout of the swipe-reveal-layout library (com.chauthai.swipereveallayout).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Child 0 is the secondary view (behind), child 1 the main view. Dragging the main view
 * horizontally towards the far side of dragEdge reveals the secondary view. Only the left and
 * right edges are handled. Mode normal keeps the secondary view fixed; same_level moves it
 * alongside the main view.
 */
public class SwipeRevealLayout extends ViewGroup {

    private static final int DRAG_EDGE_RIGHT = 2;
    private static final int MODE_SAME_LEVEL = 1;

    interface OnStateChangeListener {
        void onStateChanged(boolean open);
    }

    private final ViewDragHelper mDragHelper;
    private int mDragEdge;
    private int mMode;
    private int mFlingVelocity;
    private int mMinDistRequestDisallowParent;
    private boolean mLockDrag;
    private boolean mOpen;
    private int mOffset;
    private float mDownX;
    private OnStateChangeListener mStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
        mDragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, 1);
        mMode = a.getInt(R.styleable.SwipeRevealLayout_mode, 0);
        mFlingVelocity = a.getInt(R.styleable.SwipeRevealLayout_flingVelocity, 300);
        mMinDistRequestDisallowParent = a.getDimensionPixelSize(
                R.styleable.SwipeRevealLayout_minDistRequestDisallowParent,
                ViewConfiguration.get(context).getScaledTouchSlop());
        a.recycle();
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    private void moveTo(boolean open, boolean animation) {
        if (animation && getChildCount() >= 2 && isLaidOut()) {
            mDragHelper.smoothSlideViewTo(getChildAt(1), getPaddingLeft() + (open ? openOffset() : 0), getPaddingTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mDragHelper.abort();
            setOpen(open);
            requestLayout();
        }
    }

    private void setOpen(boolean open) {
        boolean changed = mOpen != open;
        mOpen = open;
        mOffset = open ? openOffset() : 0;
        if (changed && mStateListener != null) {
            mStateListener.onStateChanged(open);
        }
    }

    private int openOffset() {
        if (getChildCount() < 2) {
            return 0;
        }
        int width = getChildAt(0).getMeasuredWidth();
        // Any dragEdge other than right, including the library's top and bottom values, is treated
        // here as left, so such a layout slides sideways in this stub instead of vertically as in
        // the library.
        return mDragEdge == DRAG_EDGE_RIGHT ? -width : width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Second pass, so match_parent children fill the size just settled.
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), exactWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (getChildCount() < 2) {
            if (getChildCount() == 1) {
                View only = getChildAt(0);
                only.layout(left, top, left + only.getMeasuredWidth(), top + only.getMeasuredHeight());
            }
            return;
        }
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mOffset = mOpen ? openOffset() : 0;
        }
        View secondary = getChildAt(0);
        View main = getChildAt(1);
        int mainLeft = left + mOffset;
        main.layout(mainLeft, top, mainLeft + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        int width = secondary.getMeasuredWidth();
        int secondaryLeft;
        if (mDragEdge == DRAG_EDGE_RIGHT) {
            secondaryLeft = mMode == MODE_SAME_LEVEL ? mainLeft + main.getMeasuredWidth() : r - l - getPaddingRight() - width;
        } else {
            secondaryLeft = mMode == MODE_SAME_LEVEL ? mainLeft - width : left;
        }
        secondary.layout(secondaryLeft, top, secondaryLeft + width, top + secondary.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkParentIntercept(ev);
        return !mLockDrag && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkParentIntercept(ev);
        if (mLockDrag) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    private void checkParentIntercept(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mLockDrag && getParent() != null
                && Math.abs(ev.getX() - mDownX) > mMinDistRequestDisallowParent) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void computeScroll() {
        // Callbacks not deferred: the idle callback only records the state.
        if (mDragHelper.continueSettling(false)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !mLockDrag && getChildCount() >= 2 && child == getChildAt(1);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.abs(openOffset());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = closed + openOffset();
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mOffset = left - getPaddingLeft();
            if (mMode == MODE_SAME_LEVEL) {
                getChildAt(0).offsetLeftAndRight(dx);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Positive velocity is towards the open position.
            float velocity = mDragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean open;
            if (velocity > mFlingVelocity) {
                open = true;
            } else if (velocity < -mFlingVelocity) {
                open = false;
            } else {
                open = Math.abs(mOffset) > Math.abs(openOffset()) / 2;
            }
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? openOffset() : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                setOpen(mOffset != 0);
            }
        }
    }
}
