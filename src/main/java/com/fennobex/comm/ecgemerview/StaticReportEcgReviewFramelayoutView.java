/*
 * Wraps an inflated layout that holds a StaticReviewEcgView, a seek bar and two heart-rate labels,
 * and lets the seek bar scroll the review. Each progress change, whether from the user or from
 * code, is forwarded to seekTo. setEcgDispData loads the data, then moves the bar to the review
 * view's max-heart-rate index percent, and the listener then scrolls the review there as well.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennobex.R;

public class StaticReportEcgReviewFramelayoutView extends FrameLayout
		implements SeekBar.OnSeekBarChangeListener {

	public StaticReportEcgReviewFramelayoutView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		iniView(context);
	}

	private StaticReviewEcgView mReviewView;
	private TextView tv_maxHr;
	private TextView tv_mimHr;
	private SeekBar mSeekbar;

	private void iniView(Context context) {
		// The layout is inflated with a null root, so the layout attributes on the XML root are
		// ignored and addView gives it FrameLayout's default parameters.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_staticecg_report_ecg_review, null);
		mReviewView = (StaticReviewEcgView) view
				.findViewById(R.id.staicecgreviewview);
		tv_maxHr = (TextView) view.findViewById(R.id.tv_maxhr);
		tv_mimHr = (TextView) view.findViewById(R.id.tv_minhr);
		mSeekbar = (SeekBar) view.findViewById(R.id.seekbar_staticecgreview);
		mSeekbar.setOnSeekBarChangeListener(this);
		addView(view);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mReviewView.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public StaticReportEcgReviewFramelayoutView(Context context) {
		super(context);
		iniView(context);
	}

	public void setEcgDispData(EcgDispData[] dispData) {
		mReviewView.setDispData(dispData);
		int seekToSize = mReviewView.getMaxHrIndexPercent();
		// setProgress calls onProgressChanged only when the value changes, so a percent equal to
		// the current progress does not reach seekTo from here.
		mSeekbar.setProgress(seekToSize);
	}

	public void setHr(int mimHr, int maxHr) {
		tv_maxHr.setText("最高心率:" + maxHr
				+ getResources().getString(R.string.ecg_bpm_cn_krl));
		tv_mimHr.setText("最低心率:" + mimHr
				+ getResources().getString(R.string.ecg_bpm_cn_krl));
	}
}
