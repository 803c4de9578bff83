/*
 * Shows an average heart rate in a badge placed along a 20 to 150 bpm scale. setHeartRate sets the
 * text and picks a background: slow below 50, fast above 120 and normal from 50 to 120. It then
 * centres the badge on the value through its left margin and makes it visible.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennobex.R;

public class StaticReportHRView extends FrameLayout {

	public StaticReportHRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView(context);
	}

	public StaticReportHRView(Context context) {
		super(context);
		iniView(context);
	}

	private View view_hr;
	private TextView tv_hr;

	private void iniView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_staticecg_report_hr, null);
		view_hr = view.findViewById(R.id.layout_staticecg_avghr);
		tv_hr = (TextView) view.findViewById(R.id.tv_staticecg_avghr);
		addView(view);
	}

	private int maxhr = 150;
	private int minhr = 20;

	public void setHeartRate(int heartrate) {
		tv_hr.setText("" + heartrate);
		// The cast requires the badge's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_hr.getLayoutParams();
		// Every branch computes the same margin, multiplying before dividing to keep integer
		// precision. A width of 650, a rate of 80 and a badge width of 60 give 650 * 60 / 130 - 30
		// = 270. Before layout both widths are 0, so the margin comes out 0.
		if (heartrate < 50) {
			view_hr.setBackgroundResource(R.drawable.bg_staticecg_report_avghr_slow_krl);
			layoutParams.leftMargin = getWidth() * (heartrate - minhr)
					/ (maxhr - minhr) - view_hr.getWidth() / 2;
		} else if (heartrate > 120) {
			view_hr.setBackgroundResource(R.drawable.bg_staticecg_report_avghr_fast_krl);
			layoutParams.leftMargin = getWidth() * (heartrate - minhr)
					/ (maxhr - minhr) - view_hr.getWidth() / 2;
		} else {
			view_hr.setBackgroundResource(R.drawable.bg_staticecg_report_avghr_normal_krl);
			layoutParams.leftMargin = getWidth() * (heartrate - minhr)
					/ (maxhr - minhr) - view_hr.getWidth() / 2;
		}
		view_hr.setLayoutParams(layoutParams);
		view_hr.setVisibility(View.VISIBLE);
	}
}
