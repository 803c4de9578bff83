/*
 * Makes an ImageView clickable from creation, so it takes presses and shows pressed state without
 * a click listener.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the navigation bar (navigation_right_button).
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
