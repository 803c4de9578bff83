/*
 * Fills a grid with one meal record's photos, loading each picture id through the shared
 * ImageLoader with memory and disk caching and EXIF orientation applied. A listener fades each
 * image in only the first time its URI completes loading in any grid.
 */
package com.fennobex.main.foodManagement.foodPicture.foodRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennobex.R;
import com.fennobex.model.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryEntity.Food;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FoodPhotoHistoryListGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<Food> list;
	/**
	 * Each adapter has its own listener object, but all of them share one static set of
	 * already-shown URIs.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;


	public FoodPhotoHistoryListGridViewAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * Returns the list set through setList, not a copy.
	 */
	public List<Food> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// setList must have been called first, or this dereferences null.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id equals the position, and FoodPhotoHistoryListAdapter passes that id on as the
		// viewer's start index.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell view is inflated on every call, and convertView is ignored.
		convertView = inflater.inflate(R.layout.activity_food_photo_griditem_addpic, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// The picture id string is used directly as the image URI.
		ImageLoader.getInstance().displayImage(list.get(position).getPicId(), imageView, options, animateFirstListener);
		return convertView;
	}

	public void setList(List<Food> list) {
		this.list = list;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * This is separate from the viewer activity's list, so a photo that already faded in here
		 * fades again the first time it is shown full screen. The list grows per distinct URI and
		 * is never cleared.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load with no bitmap skips both the fade and the recording of the URI.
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
