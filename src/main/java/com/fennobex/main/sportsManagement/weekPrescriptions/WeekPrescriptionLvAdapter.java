/*
 * Binds each sport prescription entry to a recycled list row showing stage number, date, energy
 * value, a doctor marker and a status icon. It holds the same list object the activity fills, so
 * the activity's notifyDataSetChanged calls are what refresh it. Each row's details button opens
 * PrescriptionH5Activity with the entry's sport URL, followed by the stored token and user code.
 */
package com.fennobex.main.sportsManagement.weekPrescriptions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.model.main.sportsManagement.weekPrescriptions.WeekPrescriptionResponse;

import java.util.List;

public class WeekPrescriptionLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<WeekPrescriptionResponse.Data.DataBean> mList;
    private final CommonDataSharedPrefes commSP;

    private LayoutInflater inflater;

    public WeekPrescriptionLvAdapter(Context context, List<WeekPrescriptionResponse.Data.DataBean> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
        commSP=new CommonDataSharedPrefes(mContext);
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
        // Row ids are just positions, so they change whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated only when no recycled view is offered; the holder kept in the
        // view's tag saves repeating the child lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.week_prescripition_item, parent, false);
            holder = new ViewHolder();
            holder.energyTv = (TextView) view.findViewById(R.id.week_aee_tv);
            holder.disDateTv = (TextView) view.findViewById(R.id.week_dis_date_tv);
            holder.weekTimesTv = (TextView) view.findViewById(R.id.week_times_tv);
            holder.drIdTv = (TextView) view.findViewById(R.id.week_dr_id_tv);
            holder.detailsBtn = (Button) view.findViewById(R.id.week_details_btn);
            holder.isPerformIv = (ImageView) view.findViewById(R.id.week_is_perform);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.weekTimesTv.setText("第" + mList.get(position).getWeekTimes() + "阶段");
        holder.disDateTv.setText(mList.get(position).getDisDate());
        // A drId of zero counts as no doctor. INVISIBLE rather than GONE keeps the row layout the
        // same either way.
        holder.drIdTv.setVisibility(mList.get(position).getDrId() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Appending an empty string turns the value into text; passing an int straight to setText
        // would be read as a string resource id.
        holder.energyTv.setText(mList.get(position).getAerobicExerciseEnergy() + "");
        // The listener is replaced on every bind, so a recycled row always opens the entry at its
        // current position.
        holder.detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrescriptionH5Activity.class);
                // Token and user code are added with "&" separators after whatever the stored
                // sport URL already contains.
                intent.putExtra("url", mList.get(position).getSport_url()+"&token="+commSP.getUserToken()+"&userCode="+commSP.getUserCode());
                mContext.startActivity(intent);
            }
        });
        // Status 1, 2 and 4 pick the ywc, ygq and zxz images. Status 3 and any other value pass
        // resource 0, which shows no image.
        holder.isPerformIv.setImageResource(mList.get(position).getIsPerform() == 1 ? R.drawable.ywc
                : (mList.get(position).getIsPerform() == 2 ? R.drawable.ygq
                : (mList.get(position).getIsPerform() == 3 ? 0 : (mList.get(position).getIsPerform() == 4 ? R.drawable.zxz : 0))));
        return view;
    }

    class ViewHolder {
        TextView weekTimesTv;//周次
        TextView disDateTv;//处方日期
        TextView drIdTv;//医生
        TextView energyTv;//耗能
        Button detailsBtn;//按钮
        ImageView isPerformIv;//是否执行
    }

}
