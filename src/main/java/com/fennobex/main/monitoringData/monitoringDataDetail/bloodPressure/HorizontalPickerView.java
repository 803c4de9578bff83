package com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling picker row. The manual-entry screens keep a field of this type but
 * pick with the CoverFlow and ScrollPickerAdapter instead.
 */
public class HorizontalPickerView extends HorizontalScrollView {

    public HorizontalPickerView(Context context) {
        super(context);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
