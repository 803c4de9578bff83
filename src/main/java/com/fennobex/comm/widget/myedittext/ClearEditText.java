/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it holds
 * text. A tap released over that icon empties the field. The resulting text change then hides the
 * icon again through the TextWatcher, which the view registers on itself. A separate shake
 * animation can be started to draw attention to the field.
 */
package com.fennobex.comm.widget.myedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end while it holds text; tapping the icon empties it.
 * It can shake to point at a missing entry.
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the right drawable given in the layout, or the platform's close icon if there is
        // none.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // Bounds are needed because setCompoundDrawables uses them as set. This makes the icon a
        // 20 dp square.
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Changes only the right slot, so the left, top and bottom drawables stay as they were.
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon sits between the start of the total right padding, which includes the drawable,
        // and the plain right padding. Only a release inside that band clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void StartShakeAnimation() {
        startAnimation(shakeAnimation(5));
    }

    /**
     * A sideways shake of the given number of swings within one second.
     */
    public static Animation shakeAnimation(int counts) {
        // Moves 10 px along x. CycleInterpolator turns this into counts back-and-forth swings over
        // 1000 ms, so StartShakeAnimation gives 5 swings.
        Animation translate = new TranslateAnimation(0, 10, 0, 0);
        translate.setInterpolator(new CycleInterpolator(counts));
        translate.setDuration(1000);
        return translate;
    }
}
