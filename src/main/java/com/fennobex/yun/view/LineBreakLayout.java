/*
 * A row-wrapping group of tappable labels that tracks two lists: lables, whose order matches the
 * child views index for index, and selected, whose entries are matched by their text
 * (String.valueOf) rather than by identity. setLables builds one TextView per label, and both
 * setLableSelected and taps update selected, the AptitudeInfo_yun flag and the child's background
 * together. onMeasure and onLayout run the same wrapping walk, so a change to the wrap rule must
 * be made in both or children will be placed off their measured rows.
 */
package com.fennobex.yun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennobex.yun.domain.AptitudeInfo_yun;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap at the right edge. Labels are strings or AptitudeInfo_yun
 * (shown by toString); selected ones are filled. When selectable, a tap toggles a label.
 */
public class LineBreakLayout extends ViewGroup {
    private static final int SELECTED_COLOR = 0xff5c9ffd;
    /**
     * Ten dp in pixels (20 px at density 2), used as the gap between labels and rows, as
     * horizontal padding, as half of it for vertical padding, and doubled as the corner radius.
     */
    private final int spacing;
    /**
     * Indexes here are used directly with getChildAt, so views must only be added through
     * setLables for the two to stay aligned.
     */
    private final List<Object> lables = new ArrayList<>();
    /**
     * May hold labels that are not shown yet, and a String "X" matches an AptitudeInfo_yun whose
     * toString is "X".
     */
    private final List<Object> selected = new ArrayList<>();

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param add        true appends to the labels shown, false replaces them
     * @param selectable true lets a tap select or unselect a label
     */
    public void setLables(List<?> list, boolean add, boolean selectable) {
        // With add true, existing labels, views and selections stay and the new views go after
        // them.
        if (!add) {
            lables.clear();
            // selected is not cleared, so a label with the same text as an earlier selection is
            // created already filled (see createLableView).
            removeAllViews();
        }
        for (Object lable : list) {
            lables.add(lable);
            addView(createLableView(lable, selectable));
        }
    }

    /**
     * Marks a label (or the label of this text) as selected, before or after it is shown.
     */
    public void setLableSelected(Object lable) {
        // First shown label with the same text, or -1, in which case the label is only remembered
        // and painted when setLables later creates its view.
        int index = indexOfText(lables, lable);
        // Swapping the String for the matching AptitudeInfo_yun lets getSelectedLables return that
        // object and sets its flag.
        if (index >= 0 && lable instanceof String && lables.get(index) instanceof AptitudeInfo_yun) {
            lable = lables.get(index);
            ((AptitudeInfo_yun) lable).setSelected(true);
        }
        // Keeps one entry per text, so repeated calls do not add duplicates.
        if (indexOfText(selected, lable) < 0) {
            selected.add(lable);
        }
        if (index >= 0) {
            showSelected(getChildAt(index), true);
        }
    }

    /**
     * Plain strings in selected are left out, and the result follows selection order.
     */
    public List<AptitudeInfo_yun> getSelectedLables() {
        List<AptitudeInfo_yun> result = new ArrayList<>();
        for (Object lable : selected) {
            if (lable instanceof AptitudeInfo_yun) {
                result.add((AptitudeInfo_yun) lable);
            }
        }
        return result;
    }

    /**
     * Comparison by String.valueOf, so a null label matches one whose text is "null".
     */
    private static int indexOfText(List<Object> list, Object lable) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i)).equals(String.valueOf(lable))) {
                return i;
            }
        }
        return -1;
    }

    private TextView createLableView(final Object lable, boolean selectable) {
        final TextView view = new TextView(getContext());
        view.setText(String.valueOf(lable));
        view.setTextSize(13);
        view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        showSelected(view, indexOfText(selected, lable) >= 0);
        if (selectable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at tap time; the entry removed is the one with the same text,
                    // which may be a different object than this label.
                    int index = indexOfText(selected, lable);
                    if (index >= 0) {
                        selected.remove(index);
                    } else {
                        selected.add(lable);
                    }
                    // index < 0 means the label was unselected before this tap, so it becomes
                    // selected.
                    if (lable instanceof AptitudeInfo_yun) {
                        ((AptitudeInfo_yun) lable).setSelected(index < 0);
                    }
                    showSelected(view, index < 0);
                }
            });
        }
        return view;
    }

    /**
     * A new drawable is built on each call, with a 2 px stroke.
     */
    private void showSelected(View view, boolean isSelected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(spacing * 2);
        background.setStroke(2, isSelected ? SELECTED_COLOR : Color.LTGRAY);
        background.setColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        view.setBackground(background);
        ((TextView) view).setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available to labels inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured at most a row wide, so an overlong label is limited to that
            // width.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test puts the first label of a row in place even when it fills the row.
            // With maxWidth 300, spacing 20 and widths 120, 120, 120: x becomes 140, then 280, and
            // 280 + 120 > 300 starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Rows plus spacing between them plus padding: two rows 40 px high with spacing 20 give 40
        // + 20 + 40 = 100.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the sizes measured in onMeasure and repeats its walk so rows break at the same
        // children.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
