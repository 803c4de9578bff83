/*
 * Renders sports diary detail rows, each showing an icon chosen by the entry's type tag, its name,
 * its duration and its energy. It reads the list it was built with on every call. The owner can
 * therefore add or clear entries and then call notifyDataSetChanged to redraw.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryListDetailsResponse;

import java.util.List;

public class SportsDiaryListDetailsLvAdapter extends BaseAdapter {
    private List<SportsDiaryListDetailsResponse.Data.SortBean> mList;

    private final LayoutInflater inflater;

    public SportsDiaryListDetailsLvAdapter(List<SportsDiaryListDetailsResponse.Data.SortBean> mList, Context mContext) {
        this.mList = mList;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable when entries are added or
        // removed.
        return i;
    }

    class ViewHolder {

        private ImageView sports_diary_list_details_lv_item_iv;
        private TextView sports_diary_list_details_lv_item_tv;
        private TextView sports_diary_list_details_lv_item_sportTTime;//锻炼时长
        private TextView sports_diary_list_details_lv_item_sportTEnergy;//消耗能量
    }

    /**
     * Reuses convertView when one is given, taking the cached child views from its tag. Otherwise
     * it inflates a new row and looks up its children once.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        Log.i("tag", "getView: " + mList.get(position).getSportName() + position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.sports_diary_list_detail_lv_item, null);

            viewHolder.sports_diary_list_details_lv_item_iv = view.findViewById(R.id.sports_diary_list_details_lv_item_iv);

            viewHolder.sports_diary_list_details_lv_item_tv = view.findViewById(R.id.sports_diary_list_details_lv_item_tv);

            viewHolder.sports_diary_list_details_lv_item_sportTTime = view.findViewById(R.id.sports_diary_list_details_lv_item_sportTTime);

            viewHolder.sports_diary_list_details_lv_item_sportTEnergy = view.findViewById(R.id.sports_diary_list_details_lv_item_sportTEnergy);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Types 1 and 2 get their own icons; type 3 and any other value fall through to the last
        // icon. The icon is set on every call, so a recycled row never keeps the previous entry's
        // icon.
        if (mList.get(position).getType() == 1) {
            viewHolder.sports_diary_list_details_lv_item_iv.setImageResource(R.drawable.di);
        } else if (mList.get(position).getType() == 2) {
            viewHolder.sports_diary_list_details_lv_item_iv.setImageResource(R.drawable.zh);
        } else {
            viewHolder.sports_diary_list_details_lv_item_iv.setImageResource(R.drawable.gao);
        }

        viewHolder.sports_diary_list_details_lv_item_tv.setText(mList.get(position).getSportName());
        // Duration and energy are joined to an empty string, so they appear as raw text with no
        // rounding or units.
        viewHolder.sports_diary_list_details_lv_item_sportTTime.setText(mList.get(position).getSportTime() + "");
        viewHolder.sports_diary_list_details_lv_item_sportTEnergy.setText(mList.get(position).getSportTKcal() + "");
        return view;
    }
}
