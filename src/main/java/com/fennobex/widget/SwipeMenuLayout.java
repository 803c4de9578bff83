/*
 * Measures the content at the row's full width and lays all children side by side, so the menus
 * start just past the right edge. The menus are revealed by scrolling the row's own content,
 * clamped to the total menu width. Touch handling takes over a horizontal drag and on release
 * animates to fully open or fully closed; a static field tracks the open row, so opening one row
 * closes the previously open one.
 */
package com.fennobex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row whose first child is the content and whose other children are menu buttons hidden at its
 * right; a swipe to the left shows them. Only one row is open at a time: getViewCache() is it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by every row in the process; cleared when its row closes or leaves the window.
     */
    private static SwipeMenuLayout sViewCache;
    private final int touchSlop;
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on each pass, since it is summed below.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int widthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width);
            child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0,
                    i == 0 ? params.height : LayoutParams.MATCH_PARENT));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the row's full height; left grows by each width, so the first menu
            // starts at the content's width.
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX. For example, scrollX 50, lastX 300 and a
                // new x of 280 give 70, clamped to the range 0 to menuWidth.
                scrollTo(Math.max(0, Math.min(menuWidth, (int) (getScrollX() + lastX - ev.getX()))), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // More than half open snaps open: with menuWidth 200, a scrollX of 101 opens and
                // 100 closes.
                if (getScrollX() > menuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothExpand() {
        // Closing the previously open row keeps at most one row open.
        if (sViewCache != null && sViewCache != this) {
            sViewCache.smoothClose();
        }
        sViewCache = this;
        smoothScrollTo(menuWidth);
    }

    /**
     * Hides the menu with a short slide.
     */
    public void smoothClose() {
        if (sViewCache == this) {
            sViewCache = null;
        }
        smoothScrollTo(0);
    }

    /**
     * Hides the menu at once.
     */
    public void quickClose() {
        if (sViewCache == this) {
            sViewCache = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            // Cancelling first stops an earlier slide from overwriting this one.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the static reference, so a detached row is neither held nor closed later by
        // another row opening.
        if (sViewCache == this) {
            sViewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
