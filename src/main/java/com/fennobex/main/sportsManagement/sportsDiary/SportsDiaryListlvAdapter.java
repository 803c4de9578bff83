/*
 * Renders one summary row per diary day: the entry date, total time and energy, and separate life
 * and sport time and energy. Rows are recycled through a ViewHolder. The backing list is read on
 * each call, so changes appear after notifyDataSetChanged.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryListResponse;

import java.util.List;

public class SportsDiaryListlvAdapter extends BaseAdapter {
    private Context mContext;
    private List<SportsDiaryListResponse.Data.DataBean> mList;
    private final LayoutInflater inflater;

    public SportsDiaryListlvAdapter(Context context, List<SportsDiaryListResponse.Data.DataBean> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids shift if the list changes.
        return i;
    }

    class ViewHolder {

        private TextView sports_diary_tj_lv_item_date;
        private TextView sports_diary_tj_lv_item_time;
        private TextView sports_diary_tj_lv_item_energy;
        private TextView sports_diary_tj_lv_item_liefTTime;//生活时长
        private TextView sports_diary_tj_lv_item_liefTEnergy;//生活消耗能量
        private TextView sports_diary_tj_lv_item_sportTTime;//锻炼时长
        private TextView sports_diary_tj_lv_item_sportTEnergy;//锻炼消耗能量
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Child lookups happen once per inflated row; recycled rows reuse the views stored in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.sports_diary_tj_lv_item, null);

            viewHolder.sports_diary_tj_lv_item_date = view.findViewById(R.id.sports_diary_tj_lv_item_date);

            viewHolder.sports_diary_tj_lv_item_liefTTime = view.findViewById(R.id.sports_diary_tj_lv_item_liefTTime);

            viewHolder.sports_diary_tj_lv_item_liefTEnergy = view.findViewById(R.id.sports_diary_tj_lv_item_liefTEnergy);

            viewHolder.sports_diary_tj_lv_item_sportTTime = view.findViewById(R.id.sports_diary_tj_lv_item_sportTTime);

            viewHolder.sports_diary_tj_lv_item_sportTEnergy = view.findViewById(R.id.sports_diary_tj_lv_item_sportTEnergy);

            viewHolder.sports_diary_tj_lv_item_time = view.findViewById(R.id.sports_diary_tj_lv_item_time);

            viewHolder.sports_diary_tj_lv_item_energy = view.findViewById(R.id.sports_diary_tj_lv_item_energy);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is rewritten on each call, so a recycled row keeps nothing from its previous
        // entry.
        viewHolder.sports_diary_tj_lv_item_date.setText(this.mList.get(position).getEntryTime());
        viewHolder.sports_diary_tj_lv_item_time.setText(this.mList.get(position).getTime() + "");
        // Energy values pass through Float.valueOf and %.1f, which leaves one decimal place, so
        // 12.34 shows as 12.3. String.format without a Locale uses the device's default locale, so
        // the decimal separator may be a comma. Times are shown unformatted.
        viewHolder.sports_diary_tj_lv_item_energy.setText(String.format("%.1f", Float.valueOf(this.mList.get(position).getEnergy())));
        // The life and sport breakdowns call getTypeL() and getTypeS() directly, so every entry is
        // expected to carry both.
        viewHolder.sports_diary_tj_lv_item_liefTTime.setText(this.mList.get(position).getTypeL().getLiefTTime() + "");
        viewHolder.sports_diary_tj_lv_item_liefTEnergy.setText(String.format("%.1f", Float.valueOf(this.mList.get(position).getTypeL().getLiefTEnergy())));
        viewHolder.sports_diary_tj_lv_item_sportTTime.setText(this.mList.get(position).getTypeS().getSportTTime() + "");
        viewHolder.sports_diary_tj_lv_item_sportTEnergy.setText(String.format("%.1f", Float.valueOf(this.mList.get(position).getTypeS().getSportTEnergy())));
        return view;
    }
}
