/*
 * Turns each meal-photo record into a list row showing the upload date with a meal label, the
 * analysis comment, and a grid of the record's photos. Each row gets its own
 * FoodPhotoHistoryListGridViewAdapter for the grid. Tapping a grid photo opens
 * FoodPhotoHistoryImageActivity with that record's picture list and the tapped position.
 */
package com.fennobex.main.foodManagement.foodPicture.foodRecord;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryEntity;

import java.io.Serializable;
import java.util.List;

public class FoodPhotoHistoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Returns the same list reference that was set, not a copy.
	 */
	public List<FoodPhotoHistoryEntity> getList() {
		return list;
	}

	/**
	 * This must be set through setList before the adapter is attached, because getCount
	 * dereferences it.
	 */
	private List<FoodPhotoHistoryEntity> list;

	public FoodPhotoHistoryListAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is ignored.
		convertView = inflater.inflate(R.layout.activity_food_photo_history_list_item, null);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		// M01, M02 and M03 map to breakfast, lunch and dinner; any other code leaves the label
		// empty. For example, "M02" gives "<date>   午餐". getMealType must not be null, because
		// equals is called on it.
		String mealType="";
		if(list.get(position).getMealType().equals("M01")){
			mealType="早餐";
		}
		if(list.get(position).getMealType().equals("M02")){
			mealType="午餐";
		}
		if(list.get(position).getMealType().equals("M03")){
			mealType="晚餐";
		}
		tvDate.setText(list.get(position).getUploadDate()+"   "+mealType);
		TextView tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
		// A null or empty comment displays as "无".
		tvComment.setText("膳食分析："+((list.get(position).getComment()==null||list.get(position).getComment().equals(""))?"无":list.get(position).getComment()));
		GridView gv=(GridView)convertView.findViewById(R.id.gv_photo);
		FoodPhotoHistoryListGridViewAdapter adapter=new FoodPhotoHistoryListGridViewAdapter(mContext);
		adapter.setList(list.get(position).getPicList());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// The picture list must be Serializable at runtime for this cast. The index is the
				// grid item id, which the grid adapter sets equal to the position.
				intent.putExtra("picList", (Serializable)list.get(position).getPicList() );
				intent.putExtra("index",(int) arg3);
				intent.setClass(mContext, FoodPhotoHistoryImageActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Stores the reference only and does not call notifyDataSetChanged.
	 */
	public void setList(List<FoodPhotoHistoryEntity> list) {
		this.list = list;
	}
}
