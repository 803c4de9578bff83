// Stand-in for com.lcodecore:twinklingrefreshlayout ProgressLayout: the refresh header, a spinner.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressLayout extends ProgressBar {

    public ProgressLayout(Context context) {
        super(context);
    }
}
