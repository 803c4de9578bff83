/*
 * Base activity and shared navigation-bar helpers for the app's screens. In onCreate it drops
 * duplicate launches, binds ButterKnife views, wires the bar's back button and optional theme
 * colours, and makes touches on the window background close the keyboard. The nv* methods look up
 * bar views by id on each call, so they work on any layout that includes them and do nothing or
 * return null where one is absent. onDestroy unbinds the views and cancels the screen's network
 * requests, using the tag from getRequestTag.
 */
package com.fennobex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.message.PushAgent;
import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.utils.MyPreferences;

import java.util.Calendar;

public class RootActivity extends FragmentActivity {

	private Unbinder binder;

	/**
	 * Set to this activity in onCreate, so it stays null for any code that runs before
	 * super.onCreate.
	 */
	protected Context mContext;

	/**
	 * Created at the end of onCreate, so getFastClickListener returns null if onCreate finished
	 * early.
	 */
	private FastDoubleClick fastClick;


	/**
	 * 防止快速重复点击
	 */
	private class FastDoubleClick implements View.OnClickListener {

		public static final int MIN_CLICK_DELAY_TIME = 1000;

		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {

			// Wall-clock time, so changing the device clock can shift the window. Example: clicks
			// at 5000 and 5800 ms give only the first, and a click at 6001 passes again. Ignored
			// clicks do not move lastClickTime.
			long currentTime = Calendar.getInstance().getTimeInMillis();

			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

				lastClickTime = currentTime;

				onLimiteClick(v);

			}

		}

	}

	/**
	 * Hook called by FastDoubleClick for each accepted click. Subclasses override it and register
	 * getFastClickListener() on their views.
	 */
	public void onLimiteClick(View v) {
	}


	/**
	 * 初始化导航条
	 */
	private void initNaviationView() {
		// Returns null until a layout that has the bar is in the content view, and then the whole
		// setup is skipped.
		View nvLayout = findViewById(R.id.navigation_layout);
		if (nvLayout == null) {
			return;
		}

		View btnLeft = nvLayout.findViewById(R.id.navigation_left_button);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logg.e("点击了返回按钮");
				// The back button behaves like the system back key, so overriding onBackPressed
				// changes both.
				onBackPressed();
			}
		});

		/* 默认情况下，子activity不显示返回按钮 */
		if (getParent() != null) {
			// A non-null parent means this activity is embedded inside another one, which supplies
			// its own navigation.
			nvShowLeftButton(false);
		}
	}

	/**
	 * 导航条的右按钮
	 */
	public View nvGetRightButton() {
		return findViewById(R.id.navigation_right_button);
	}

	/**
	 * 导航右按钮的文字view
	 */
	public View nvGetRightTextView() {
		return findViewById(R.id.navigation_right_txt);
	}

	/**
	 * 导航右按钮的第二个按钮
	 */
	public View nvGetRightSecondTextView() {
		return findViewById(R.id.navigation_second_right_txt);
	}

	/**
	 * 导航条的左边按钮
	 */
	public View nvGetLeftButton() {
		return findViewById(R.id.navigation_left_button);
	}

	/**
	 * 导航条右边的数量View
	 */
	public View nvGetRightNum() {
		return findViewById(R.id.number);
	}

	/**
	 * 导航条的右边按钮
	 */
	public View nvGetRightTextViewPay() {
		return findViewById(R.id.navigation_right_pay);
	}

	/**
	 * 导航条左边按钮的显示和隐藏
	 *
	 * @param visible true 显示， false 隐藏
	 */
	public void nvShowLeftButton(boolean visible) {
		View leftView = findViewById(R.id.navigation_left_button);
		if (leftView != null) {
			if (visible) {
				leftView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so the bar layout does not shift.
				leftView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 导航条右边按钮的显示和隐藏
	 *
	 * @param visible true 显示， false 隐藏
	 */
	public void nvShowRightButton(boolean visible) {
		View rightView = findViewById(R.id.navigation_right_button);
		if (rightView != null) {
			if (visible) {
				rightView.setVisibility(View.VISIBLE);
			} else {
				rightView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 导航条第二个右边按钮是否显示
	 *
	 * @param visible true 显示， false 隐藏
	 */
	public void nvShowRightSecondTextView(boolean visible) {
		View rightView = findViewById(R.id.navigation_second_right_txt);
		if (rightView != null) {
			if (visible) {
				rightView.setVisibility(View.VISIBLE);
				// Enabled state follows visibility, so a hidden item also refuses clicks.
				rightView.setEnabled(true);
			} else {
				rightView.setVisibility(View.INVISIBLE);
				rightView.setEnabled(false);
			}
		}
	}

	/**
	 * 导航条右边中间按钮的显示和隐藏
	 *
	 * @param visible true 显示， false 隐藏
	 */
	public void nvShowRightTextView(boolean visible) {
		View rightView = findViewById(R.id.navigation_right_txt);
		if (rightView != null) {
			if (visible) {
				rightView.setVisibility(View.VISIBLE);
				rightView.setEnabled(true);
			} else {
				rightView.setVisibility(View.INVISIBLE);
				rightView.setEnabled(false);
			}
		}
	}

	/**
	 * 导航条右边按钮的显示和隐藏
	 *
	 * @param visible true 显示， false 隐藏
	 */
	public void nvShowRightTextViewPay(boolean visible) {
		View rightView = findViewById(R.id.navigation_right_pay);
		if (rightView != null) {
			if (visible) {
				rightView.setVisibility(View.VISIBLE);
				rightView.setEnabled(true);
			} else {
				rightView.setVisibility(View.INVISIBLE);
				rightView.setEnabled(false);
			}
		}
	}

	/**
	 * 设置导航条背景色
	 *
	 * @param bgColor 背景颜色
	 */
	public void nvSetBackGroundColor(String bgColor) {
		View navLayout = findViewById(R.id.navigation_layout);
		if (navLayout != null) {
			// Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for any other string.
			navLayout.setBackgroundColor(Color.parseColor(bgColor));
		}
	}

	/**
	 * 设置导航条标题
	 *
	 * @param title 传入标题
	 */
	public void nvSetTitle(String title) {
		TextView titleView = findViewById(R.id.navigation_title_textView);
		// Assumes the title view exists in the current layout.
		titleView.setText(title);
	}

	/**
	 * 设置导航标题
	 *
	 * @param strID 传入资源
	 */
	public void nvSetTitle(int strID) {
		// Resolves the string resource and reuses the String overload.
		this.nvSetTitle(getString(strID));
	}

	/**
	 * 设置头部颜色
	 *
	 * @param color 背景颜色
	 */
	public void nvSetBackGroundColor(int color) {
		View view = findViewById(R.id.navigation_layout);
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}

	/**
	 * 获取标题View
	 */
	public TextView nv_title_textView() {
		TextView titleView = findViewById(R.id.navigation_title_textView);
		return titleView;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// When the system only brought an existing task to the front, this new instance closes
		// before any setup. binder then stays null, which the check in onDestroy allows for.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		this.mContext = this;
		// The push agent is started only after the user has accepted the privacy agreement, the
		// same condition RootApplication uses.
		if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement()){
			PushAgent.getInstance(mContext).onAppStart();
		}
		binder = ButterKnife.bind(this);
		initNaviationView();
		if (Constant.IS_YUN) {
			// Goes through the overridden getResources below, so the font scale is reset before
			// the colour is read.
			nvSetBackGroundColor(getResources().getColor(R.color.color_5C9FFD));
			ImageView leftView = (ImageView) nvGetLeftButton();
			if (leftView != null)
				leftView.setImageResource(R.drawable.nv_btn_back);
			TextView titleView = nv_title_textView();
			if (titleView != null)
				titleView.setTextColor(getResources().getColor(R.color.white));
		}

		AppTools.checkAPI(getWindow());
		// Installed on the decor view, so only touches that no child view consumes reach it.
		setTouchListener(this);
		fastClick = new FastDoubleClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (binder != null) {
			binder.unbind();
		}

		// Cancels every queued or running Volley request tagged with getRequestTag(). Requests
		// must carry that exact object, or they outlive the screen.
		RootApplication.getRequestQueue().cancelAll(getRequestTag());

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public FastDoubleClick getFastClickListener() {
		return this.fastClick;
	}

	/**
	 * 网络请求的标签，页面销毁时据此取消请求
	 */
	protected Object getRequestTag() {
		// Defaults to the activity itself. Subclasses may return another object to group requests
		// under a different tag.
		return this;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The decor view's window token closes the keyboard whatever view currently has focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 */
	public void showSoftInput(EditText editText) {
		// Focus comes first because the input method shows only for a view that holds it.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		imm.showSoftInput(editText, 0);
	}

	private static void setTouchListener(final Activity activity) {
		activity.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (activity.getCurrentFocus() != null) {
					// Closing by the focused view's token is enough. Returning false leaves the
					// event unconsumed for the rest of dispatch.
					manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				} else {
					// 没有获得焦点的View时，通过内容区域关闭键盘
					View view = activity.findViewById(android.R.id.content);
					// With nothing focused, the content view's token still identifies this window.
					manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	public Resources getResources() {
		// Runs on every resource lookup. Resetting to a default Configuration sets fontScale back
		// to 1, so text sizes ignore the system font-size setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
