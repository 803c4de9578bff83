/*
 * Shows a full-screen, swipeable viewer for the photos of one meal record, passed in through the
 * intent as "picList", and opens it at the tapped "index". A PagerAdapter builds one zoomable
 * PhotoView per page and loads it through the shared ImageLoader. A label shows the position as
 * "current/total". Tapping any photo closes the viewer. Each distinct image URI fades in only the
 * first time it is displayed.
 */
package com.fennobex.main.foodManagement.foodPicture.foodRecord;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.widget.photoview.PhotoView;
import com.fennobex.model.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryEntity.Food;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FoodPhotoHistoryImageActivity extends RootActivity implements PageRuler  {

	ViewPager viewPager;
	private List<Food> picList;
	private TextView tvNum;
	private int index;
	DisplayImageOptions displayOptions;
	ImageLoadingListener animateFirstListener;


	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// Reads the list that FoodPhotoHistoryListAdapter puts in the intent; the pager's count
		// and the label both depend on it.
		picList = (List<Food>) getIntent().getSerializableExtra("picList");
		// Defaults to 0, the first photo, if no index extra is present.
		index=getIntent().getIntExtra("index", 0);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		tvNum = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_photo_history_image);
		super.onCreate(savedInstanceState);
		// initView runs before initData, and both finish before the adapter is attached, because
		// getCount reads picList.
		initView();
		initData();

		// Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 必须缓存在内存中
				.cacheOnDisk(true)// 必须缓存在本地
				.considerExifParams(true)
				.build();
		animateFirstListener=new AnimateFirstDisplayListener();
		// Each page is a new PhotoView that instantiateItem returns itself, so isViewFromObject
		// can compare by identity and destroyItem can remove it directly.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return picList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView pv = new PhotoView(mContext);
				pv.enable();
				pv.setScaleType(ScaleType.FIT_CENTER);
				// The picture id string is used directly as the image URI.
				ImageLoader.getInstance().displayImage(picList.get(position).getPicId(), pv, displayOptions, animateFirstListener);

				//设置点击图片以后的监听事件，点击任意位置返回
				pv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				container.addView(pv);
				return pv;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		});

		viewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page positions are zero-based, so selecting position 2 of 5 shows "3/5".
				tvNum.setText((arg0+1)+"/"+picList.size());
			}
		});
		// The label is set to "1/..." by hand because it covers index 0, where setCurrentItem
		// makes no page change. For index 3, setCurrentItem fires onPageSelected(3), which
		// rewrites the label to "4/N".
		tvNum.setText(1+"/"+picList.size());
		viewPager.setCurrentItem(index);
	}



	@Override
	public void flushPage() {
	}

	@Override
	public void saveData() {
	}

	@Override
	public void initBar() {
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		/**
		 * The list is static, so it is shared by every viewer instance in the process; it grows by
		 * one entry per new URI and is never cleared.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade; the URI is not recorded, so a later successful load
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
