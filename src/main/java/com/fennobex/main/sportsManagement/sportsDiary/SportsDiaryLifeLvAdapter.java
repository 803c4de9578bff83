/*
 * Binds a list of SortBean entries to rows showing a selection icon and a label, and lets the user
 * set minutes for each entry. Tapping a row opens SportInputDialogFragment with the row's
 * position. The dialog reports back through setData, which updates the bean, computes its
 * calories, mirrors the change into SportsDiaryDb keyed by sport_id, and redraws the list. The
 * hosting Context must implement OnSelectListenter, and its onChange is called every time a row is
 * bound.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fennobex.R;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.text.DecimalFormat;
import java.util.List;

public class SportsDiaryLifeLvAdapter extends BaseAdapter implements SportInputDialogFragment.OnDataInputListener {
    private List<SportsDiaryLifeResponse.Data.SortBean> mList ;
    private LayoutInflater inflater;
    private Context mContext;
    private final SportsDiaryDb sdDb;
    private String diaryType;
    private OnSelectListenter listenter;
    private final FragmentManager fragmentManager;

    public SportsDiaryLifeLvAdapter(List<SportsDiaryLifeResponse.Data.SortBean> mList, Context mContext,FragmentManager fragMan,String t) {
        this.mList = mList;
        this.mContext = mContext;
        this.diaryType = t;
        fragmentManager = fragMan;
        inflater=LayoutInflater.from(mContext);
        sdDb =SportsDiaryDb.getInstance();
        // The cast throws ClassCastException if the Context passed in does not implement
        // OnSelectListenter.
        listenter=(OnSelectListenter) mContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Recycled rows reuse the views cached in the ViewHolder stored as the row's tag, avoiding
        // repeated findViewById calls.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.sports_life_lv_item,parent,false);
            holder.imageView=(ImageView) convertView.findViewById(R.id.sports_life_lv_item_iv);
            holder.textView=(TextView)convertView.findViewById(R.id.sports_life_lv_item_tv);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text=mList.get(position).getSportName();

        listenter.onChange();
        if(mList.get(position).isChecked()){
            holder.imageView.setSelected(true);
            // A checked entry with no stored calories gets them computed here as weight times the
            // entry's kcal rate times minutes. For example, weight 60, rate 0.05 and 30 minutes
            // give 90.0, shown as 90.00.
            if(mList.get(position).getSportKcal() == 0) {
                double sportKcal = UserData.userweight * mList.get(position).getKcal() * mList.get(position).getSportTime();
                mList.get(position).setSportKcal(sportKcal);
            }
            String dstr = new DecimalFormat("#.00").format(mList.get(position).getSportKcal());
            String sportName = text;
            text=text+"  "+mList.get(position).getSportTime()+"min  "+dstr+"Kcal";
            // Highlight the time and calorie part after the sport name
            SpannableString s0 = new SpannableString(text);
            // The label is the name, two spaces, minutes and calories, so starting at name length
            // plus one colors everything from the second space to the end: for "Run  30min
            // 90.00Kcal" the span covers index 4 onward.
            s0.setSpan(new ForegroundColorSpan(Color.parseColor("#a9d95f")), sportName.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(s0);
        }
        else {
            holder.imageView.setSelected(false);
            holder.textView.setText(text);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportInputDialogFragment dialogFragment = new SportInputDialogFragment();
                Bundle bundle=new Bundle();
                // sportTime is only passed when already set, so an unset entry opens the dialog
                // without that key.
                if(mList.get(position).getSportTime()!=0){
                    bundle.putInt("sportTime",mList.get(position).getSportTime());
                }
                bundle.putInt("position",position);
                dialogFragment.setArguments(bundle);
                // The adapter itself receives the entered value through setData, together with the
                // position passed above.
                dialogFragment.setmListener(SportsDiaryLifeLvAdapter.this);
                dialogFragment.show(fragmentManager, "");
            }
        });
        return convertView;
    }

    @Override
    public void setData(String data, int position) {
        // Integer.valueOf throws NumberFormatException if the dialog returns text that is not an
        // integer.
        mList.get(position).setSportTime(Integer.valueOf(data));
        if(Integer.valueOf(data) != 0 ){
                mList.get(position).setChecked(true);
                double sportKcal = UserData.userweight * mList.get(position).getKcal() * Integer.valueOf(data);
                mList.get(position).setSportKcal(sportKcal);
            ContentValues values = new ContentValues();
            values.put("type", mList.get(position).getType());
            values.put("checked", mList.get(position).isChecked() ? 1 : 0);
            values.put("sport_id", mList.get(position).getSportId());
            values.put("sport_name", mList.get(position).getSportName());
            values.put("kcal", mList.get(position).getKcal());
            values.put("sport_time", mList.get(position).getSportTime());
            values.put("diary_type", diaryType);
            values.put("sport_kcal", sportKcal);
                // Deleting by sport_id before inserting keeps a single stored row for the entry
                // when its minutes are edited again.
                sdDb.delete("sport_id=?", new String[]{mList.get(position).getSportId() + ""});
                sdDb.insert(values);
        }
        else{
            // A value of zero unchecks the entry and removes its stored row.
            mList.get(position).setChecked(false);
            String whereClause = "sport_id='" + mList.get(position).getSportId() + "'";
            sdDb.delete(whereClause, null);
        }
        // Redraws all rows, which recomputes each label and calls onChange again.
        notifyDataSetChanged();
    }

    class ViewHolder{
        private ImageView imageView;
        private TextView textView;
    }
    interface OnSelectListenter {
        void onChange();
    }

}
