/*
 * Binds each sport item of a diary entry to a row showing its name, an editable time and the
 * energy burned. The energy is computed as the static UserData.userweight × the item's kcal factor
 * × the time. Every bind, and every time the time field loses focus, broadcasts an intent with
 * action sportDiaryData carrying the time, the formatted energy, the kcal factor and the sport id,
 * so a receiver elsewhere can collect the values. Edited times are written back into the caller's
 * list items.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.util.List;

@Deprecated
public class SportsDiaryTimeLvAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so the setSportTime calls below change the
     * caller's items.
     */
    private List<SportsDiaryLifeResponse.Data.SortBean> mList;
    private Context mContext;
    private LayoutInflater inflater;



    public SportsDiaryTimeLvAdapter(List<SportsDiaryLifeResponse.Data.SortBean> mList, Context mContext) {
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
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since items carry no separate stable id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Weight is read once per bind for the row's first energy value, while the focus listener
        // reads UserData.userweight again at edit time.
        final double userweight = UserData.userweight;
        // Recycled rows reuse the cached holder, and new rows inflate the layout and store their
        // three views in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sports_diary_time_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.sports_diary_time_lv_item_tv);
            holder.textViewKcal = (TextView) convertView.findViewById(R.id.sports_diary_time_lv_item_kcal_tv);
            holder.editTextTime = (EditText) convertView.findViewById(R.id.sports_diary_time_lv_item_time_et);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(mList.get(position).getSportName());

        // Listeners are set again on every bind because a recycled row may now show a different
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row outside the field makes the time field unfocusable.
                holder.editTextTime.setFocusable(false);
            }
        });

        holder.editTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field makes it focusable again for keys and touch and moves focus
                // into it so it can be edited.
                holder.editTextTime.setFocusable(true);
                holder.editTextTime.setFocusableInTouchMode(true);
                holder.editTextTime.requestFocus();
                holder.editTextTime.findFocus();
            }
        });


        // A time of 0 clears the field instead of writing "0".
        if (mList.get(position).getSportTime() != (0)) {
            holder.editTextTime.setText("" + mList.get(position).getSportTime());
        } else {
            holder.editTextTime.setText("");
        }


        // Example: weight 60, kcal factor 0.05 and time 30 give 60 × 0.05 × 30 = 90.0 after the
        // one-decimal format below.
        double weightKcal = (userweight * mList.get(position).getKcal()) * mList.get(position).getSportTime();
        final String format = String.format("%.1f", weightKcal);
        holder.textViewKcal.setText(format);
        String temp = "" + mList.get(position).getSportTime();


        // This is sent on every bind, including rebinds while scrolling, so the same sport id can
        // arrive several times, with the latest values last.
        final Intent intent = new Intent();
        intent.setAction("sportDiaryData");
        intent.putExtra("sportsTime", temp);
        intent.putExtra("tenergy", format);
        intent.putExtra("sportKcal", mList.get(position).getKcal());
        intent.putExtra("sportId", mList.get(position).getSportId());
        mContext.sendBroadcast(intent);


        holder.editTextTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The edit is committed only when focus is lost and only while the weight is not
                // 0. Empty text counts as 0.
                if (!hasFocus && UserData.userweight != 0) {


                    String insideTime = holder.editTextTime.getText().toString();
                    Double aDouble1 = Double.valueOf("".equals(insideTime) ? "0" : insideTime);
                    // Kept in the item, so a rebind shows and sends the edited time.
                    mList.get(position).setSportTime(aDouble1.intValue());
                    // Energy uses the full typed value while the stored time is truncated: typing
                    // 12.7 stores 12 but computes with 12.7 and broadcasts "12.7".
                    String format1 = String.format("%.1f", UserData.userweight * mList.get(position).getKcal() * aDouble1);
                    holder.textViewKcal.setText(format1);
                    Intent intent1 = new Intent();
                    intent1.setAction("sportDiaryData");
                    intent1.putExtra("sportsTime", insideTime);
                    intent1.putExtra("tenergy", format1);
                    intent1.putExtra("sportId", mList.get(position).getSportId());
                    intent1.putExtra("sportKcal", mList.get(position).getKcal());
                    mContext.sendBroadcast(intent1);

                }
            }
        });

        return convertView;
    }


    /**
     * Caches the row's name, energy and time views so recycled rows skip findViewById.
     */
    class ViewHolder {

        private TextView textView;
        private TextView textViewKcal;
        private EditText editTextTime;
    }

}
