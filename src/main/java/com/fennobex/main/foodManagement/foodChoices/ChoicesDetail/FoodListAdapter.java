/*
 * Shows each FoodEntity's name with an icon drawn pressed when isChecked is "1" and normal
 * otherwise. It renders whatever list setEntityList gives it and keeps that reference, so the
 * owner changes the list in place and calls notifyDataSetChanged to refresh.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodEntity;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends BaseAdapter {

	/** 布局填充器 */
	private LayoutInflater inflater;
	private Context mContext;

	private List<FoodEntity> entityList = new ArrayList<FoodEntity>();

	public FoodListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	// 所有条目均可点击
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	public List<FoodEntity> getEntityList() {
		return entityList;
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; FoodChooseActivity's click handlers use it as an index
		// into the shown list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodEntity entity = (FoodEntity) getItem(position);
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in their tag, which skips findViewById. A new
		// row is inflated without a parent and gets its holder attached.
		if (convertView == null) {// 没缓存过
			convertView = inflater.inflate(R.layout.activity_food_choose_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			// 有缓存
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(entity.getFoodName());
		// Both branches set the icon, so a recycled row never keeps the previous item's state.
		if (entity.getIsChecked().equals("1")) {
			holder.iconView.setBackgroundResource(R.drawable.icons_food_xin_press);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.icons_food_xin_normal);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		ImageView iconView;
	}

	public void setEntityList(List<FoodEntity> entityList) {
		this.entityList = entityList;
	}
}
