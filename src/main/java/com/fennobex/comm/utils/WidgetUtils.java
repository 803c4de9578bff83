package com.fennobex.comm.utils;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class WidgetUtils {
    /**
     * 检查listview是否滑动到底部
     *
     * @param list
     * @return
     */
    public static boolean isLastItemVisible(ListView list) {
        boolean isVisible = true;
        final Adapter adapter = list.getAdapter();
        // No adapter or an empty adapter counts as being at the bottom.
        if (null == adapter || adapter.isEmpty()) {
            return isVisible;
        }
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = list.getLastVisiblePosition();
        // ListView.getLastVisiblePosition() may return a position that is only
        // partially visible, especially if Header/Footer Views are used,
        // so check whether the bottom of the last visible view is within the list.
        if (lastVisiblePosition >= lastItemPosition) {
            final int childIndex = lastVisiblePosition - list.getFirstVisiblePosition();
            // The index is clamped to the last attached child because the computed index can
            // exceed getChildCount() - 1.
            final View lastVisibleChild = list.getChildAt(Math.min(childIndex, list.getChildCount() - 1));
            if (lastVisibleChild != null) {
                final int bottom = lastVisibleChild.getBottom();
                if (bottom > list.getHeight()) isVisible = false;
            } else {
                // A missing child view counts as not being at the bottom.
                isVisible = false;
            }
        } else {
            isVisible = false;
        }

        return isVisible;
    }
}
