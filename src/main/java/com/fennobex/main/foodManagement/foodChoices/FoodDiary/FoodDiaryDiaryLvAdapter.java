/*
 * Binds a list of diary food entries to rows that show each food's name and its count with a "g"
 * suffix. The adapter keeps the caller's list instead of copying it, so changes the caller makes
 * to it appear after the next notifyDataSetChanged. Rows are recycled through a ViewHolder stored
 * in each view's tag.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodListResponse;

import java.util.ArrayList;

/**
 * 日记详情列表的适配器
 *
 */
public class FoodDiaryDiaryLvAdapter extends BaseAdapter {
    private ArrayList<FoodListResponse.DataBean> mList;
    private final LayoutInflater inflater;
    private Context mContext;

    public FoodDiaryDiaryLvAdapter(ArrayList<FoodListResponse.DataBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the data bean; a caller that needs the entry reads it
        // from the list by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        // A new row is inflated and its two text views looked up once; a recycled row reuses the
        // holder saved in its tag and skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.food_diary_lv_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.food_diary_lv_item_name);
            viewHolder.quality = (TextView) view.findViewById(R.id.food_diary_lv_item_quality);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(mList.get(position).getFoodName());
        // The count is numeric, so concatenation gives text such as "150g".
        viewHolder.quality.setText(mList.get(position).getFoodCount() + "g");

        return view;
    }

    class ViewHolder {
        private TextView name, quality;
    }
}
