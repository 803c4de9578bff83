/*
 * A ScrollView whose only child is a vertical column: offset blank rows, one row per item, then
 * offset blank rows. Because of the top padding rows, scrollY / rowHeight is the index of the item
 * in the middle row. After a finger lifts, settleCheck polls the scroll position until it stops,
 * then select snaps to the nearest row and reports it. On every scroll, refreshRows recolours the
 * rows so the middle one stands out.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows offset * 2 + 1 rows, the middle row is the choice. After a drag
 * it settles on the nearest row and tells the listener.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ROW_DP = 40;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int rowHeight;
    private OnWheelViewListener listener;
    /**
     * First run: lastY is -1, so the check always reschedules once, and settling takes at least
     * 100 ms after the finger lifts. It then repeats every 50 ms while scrollY still changes.
     * Resetting lastY to -1 keeps the next drag from seeing a stale value.
     */
    private final Runnable settleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (getScrollY() != lastY) {
                lastY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            select(Math.round(getScrollY() / (float) rowHeight), true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // The row height is 40 dp converted to pixels; every row and all scroll offsets are
        // multiples of it.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP, getResources().getDisplayMetrics());
    }

    /**
     * The column of rows: the layout's own LinearLayout child, or one made here.
     */
    private LinearLayout rows() {
        if (getChildCount() == 0) {
            LinearLayout views = new LinearLayout(getContext());
            views.setOrientation(LinearLayout.VERTICAL);
            addView(views);
        }
        return (LinearLayout) getChildAt(0);
    }

    /**
     * Number of empty rows above the first and below the last item.
     */
    public void setOffset(int offset) {
        // Read by setItems, so it must be set before the items are set.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        LinearLayout views = rows();
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        for (String item : items) {
            views.addView(createRow(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        // Sizes the wheel to show offset * 2 + 1 rows. This needs the view to have layout params
        // already, since getLayoutParams() is dereferenced here.
        getLayoutParams().height = rowHeight * (offset * 2 + 1);
        refreshRows();
    }

    /**
     * Moves the wheel to the item at the index (0 = first item) without telling the listener.
     */
    public void setSeletion(final int index) {
        // Runs later on the view's message queue instead of at once. No listener call is made,
        // unlike select.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * rowHeight);
                refreshRows();
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setText(text);
        return row;
    }

    private void select(int index, boolean notify) {
        // Clamps the row to the item range: with 10 items, a rounded index of 12 becomes 9. With
        // no items, min gives -1 and max gives 0, so the wheel scrolls to the top and no listener
        // is called.
        int selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, selectedIndex * rowHeight);
        refreshRows();
        if (notify && listener != null && !items.isEmpty()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshRows() {
        LinearLayout views = rows();
        // Child index of the middle row. With rowHeight 40, scrollY 80 and offset 1, this gives
        // round(2) + 1 = child 3, which is item 2.
        int middle = Math.round(getScrollY() / (float) rowHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshRows();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Removing first stops two polling chains from running at once when touches follow
            // quickly.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
