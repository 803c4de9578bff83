package com.fennobex.main.foodManagement.foodPicture.pictureUpload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennobex.R;

import java.util.List;

public class FoodPhotoUploadListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	private List<String> photoList;

	public FoodPhotoUploadListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {
		return photoList.size();
	}

	public Object getItem(int position) {
		return photoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<String> getPhotoList() {
		return photoList;
	}

	/**
	 * The caller's list is stored by reference, so the placeholder insert or removal below changes
	 * that same list object.
	 */
	public void setPhotoList(List<String> photoList) {
		this.photoList = photoList;
		normalizePhotoList();
	}

	@Override
	public void notifyDataSetChanged() {
		normalizePhotoList();
		super.notifyDataSetChanged();
	}

	/**
	 * Lists over 5 entries lose their first "" entry, lists of exactly 5 are left as they are, and
	 * smaller lists get "" at index 0 if it is absent. For example, 3 paths with no "" become 4
	 * entries with the add tile first. A null list is skipped.
	 */
	private void normalizePhotoList() {
		if (photoList == null) {
			return;
		}
		// 空字符串占位表示“添加图片”按钮，最多5项
		if (photoList.size() > 5) {
			photoList.remove("");
		} else if (photoList.size() == 5) {
		} else if (!photoList.contains("")) {
			photoList.add(0, "");
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(
				R.layout.activity_food_photo_griditem_addpic, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

		if (photoList.get(position).equals("")) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.food_add_photo, imageView);
		} else {
			ImageLoader.getInstance().displayImage(
					"file:///" + photoList.get(position), imageView);
		}
		return view;
	}

}
