/*
 * Keeps an activity's content visible above the soft keyboard by resizing the first child of
 * android.R.id.content to the visible window height. A global layout listener calls
 * possiblyResizeChildOfContent on every layout pass. That method compares the visible frame height
 * with the root view height and sets the child's layout height to match. assistActivity must be
 * called after setContentView, or getChildAt(0) returns null.
 */
package com.fennobex.comm.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android Bug5497Workaround
 */

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.


    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast holds because the child's parent is a FrameLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 软键盘弹出时调整 Activity 内容布局的高度
     *
     * @param activity Activty
     */
    public static void assistActivity(Activity activity) {
        // No reference is kept here; the registered listener keeps the instance reachable.
        new AndroidBug5497Workaround(activity);
    }

    /**
     * 获取系统可见高度
     *
     * @return
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * setContentView()后用本方法计算父View的高度,重新绘制
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the height with the keyboard hidden.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // If the root is 2000 and visible is 1200, the gap of 800 exceeds 500, so the height
            // becomes 1200. If visible is 1900, the gap of 100 restores 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Storing the height avoids relayout until the visible height changes again.
            usableHeightPrevious = usableHeightNow;
        }
    }


}
