/*
 * Base class for fragments that offers a lazily created loading dialog and a click listener that
 * drops repeated taps. Subclasses receive throttled clicks through onLimiteClick and must
 * implement clickTab. Hiding or showing the fragment is forwarded to onPause and onResume.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennobex.comm.widget.CircleProgressbar4Dialog;

import java.util.Calendar;

public abstract class BaseFragment extends Fragment {
	// fragment被创建
	protected boolean isCreated = false;
	private FastDoubleClick fastClick;
	public CircleProgressbar4Dialog loadingDialog;

	/**
	 * 显示loading
	 */
	public void showLoadingDialog() {
		if (null == loadingDialog) {
			// The dialog is created on first use and reused afterwards, and the isAdded check
			// keeps a second call from showing it twice.
			loadingDialog = CircleProgressbar4Dialog.getInstance("");
		}
		if (!loadingDialog.isAdded()) {
			loadingDialog.show(getActivity().getFragmentManager(), "loadingDialog");
		}
	}

	/**
	 * 隐藏loading
	 */
	public void dismissLoadingDialog() {
		if (null != loadingDialog && loadingDialog.isVisible()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
		// getFastClickListener returns null until onCreate has run.
		fastClick = new FastDoubleClick();
	}
	/**
	 * 获取快速点击事件监听器实例
	 */
	public FastDoubleClick getFastClickListener() {
		return fastClick;
	}

	/**
	 * 快速点击监听器
	 */
	private class FastDoubleClick implements View.OnClickListener {
		private long lastClickTime = 0;
		public static final int MIN_CLICK_DELAY_TIME = 1000;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// A click is accepted only when more than 1000 ms have passed since the last accepted
			// one: after a click at 5000, one at 5800 or 6000 is dropped and one at 6001 passes.
			// The first click always passes because lastClickTime starts at 0.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onLimiteClick(v);
			}
		}
	}

	/**
	 * 限制点击
	 */
	public void onLimiteClick(View v) {
	}

	public abstract void clickTab(int id);

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The lifecycle methods are called directly, so code in a subclass's onPause or onResume
		// also runs when the fragment is hidden or shown.
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
