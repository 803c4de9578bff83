/*
 * Hosts two news lists, the company list and the risk list, in a two-page ViewPager with two text
 * tabs above it. Tapping a tab moves the pager, and swiping fires onPageSelected. Both paths color
 * the chosen tab green and the other black. initView must run before resetTabColors and before the
 * adapter is set, because it creates the tab views, the fragment list and the pager.
 */
package com.fennobex.main.newsReport.newsHome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.widget.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页
 */
public class NewsMainActivity extends FragmentActivity implements PageRuler, View.OnClickListener {

	private TextView tvCompany;// 入驻企业
	private TextView tvEffect;// 相关风险
	private Context mContext;
	private CustomImageView civLeft;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Fragments in page order: index 0 is the company list and index 1 the risk list. This matches
	 * the tab positions used in onClick and selectViewpapger.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();// 存放Fragments的集合

	private int currentPosition;

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}

	@Override
	public void initBar() {
		View other = findViewById(R.id.navigation_layout);
		// Layouts without this navigation bar skip the back button and the title.
		if (other == null) {
			return;
		}
		other.findViewById(R.id.navigation_left_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) other.findViewById(R.id.navigation_title_textView)).setText("新闻");
	}

	@Override
	public void initView() {
		initBar();
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvCompany.setOnClickListener(this);
		tvEffect = (TextView) findViewById(R.id.tv_effect);
		tvEffect.setOnClickListener(this);
		NewsCompanyFragment companyFragment = new NewsCompanyFragment();
		NewsEffectFragment effectFragment = new NewsEffectFragment();
		mFragments.add(companyFragment);
		mFragments.add(effectFragment);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);
		mContext = this;
		initView();
		// Marks the first tab as selected before any page event fires.
		resetTabColors();
		AppTools.checkAPI(getWindow());
		// 初始化Adapter
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the same instances each time, and the pager's fragment manager decides
				// when to attach them.
				return mFragments.get(position);
			}
		};
		// A limit of 3 is more than the two pages. Both fragments therefore keep their views and
		// paging state when the user switches tabs, instead of being rebuilt.
		mViewPager.setOffscreenPageLimit(3);
		// 绑定上Adapter
		mViewPager.setAdapter(mAdapter);
		// 绑定上OnPageChangeListener
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * state滑动中的状态 有三种状态（0，1，2） 0：空闲 1：正在拖动 2：自动滑向目标页
			 */
			public void onPageScrollStateChanged(int state) {

			}

			/**
			 * position :当前显示的页面 offset:当前页面偏移的百分比
			 * offsetPixels:当前页面偏移的像素位置
			 */
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			public void onPageSelected(int position) {
				selectViewpapger(position);
			}
		});

	}

	private void selectViewpapger(int position) {
		// resetTabColors paints tab 0 as selected, and the switch then sets both colors, so a
		// position other than 0 or 1 keeps the reset colors.
		resetTabColors();
		currentPosition = position;
		switch (position) {
		case 0:
			tvCompany.setTextColor(getResources().getColor(R.color.font_green));
			tvEffect.setTextColor(getResources().getColor(R.color.font_black));

			break;
		case 1:
			tvCompany.setTextColor(getResources().getColor(R.color.font_black));
			tvEffect.setTextColor(getResources().getColor(R.color.font_green));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_company:

			// If the page actually changes, the pager also calls onPageSelected, which applies the
			// same colors again.
			mViewPager.setCurrentItem(0);
			currentPosition = 0;

			tvCompany.setTextColor(getResources().getColor(R.color.font_green));
			tvEffect.setTextColor(getResources().getColor(R.color.font_black));

			break;
		case R.id.tv_effect:
			mViewPager.setCurrentItem(1);
			currentPosition = 1;
			tvCompany.setTextColor(getResources().getColor(R.color.font_black));
			tvEffect.setTextColor(getResources().getColor(R.color.font_green));

			break;
		}

	}

	/**
	 * 重置颜色
	 */
	protected void resetTabColors() {
		// The same colors as position 0 in selectViewpapger, so resetting shows the company tab as
		// selected.
		tvCompany.setTextColor(getResources().getColor(R.color.font_green));
		tvEffect.setTextColor(getResources().getColor(R.color.font_black));
	}
}
