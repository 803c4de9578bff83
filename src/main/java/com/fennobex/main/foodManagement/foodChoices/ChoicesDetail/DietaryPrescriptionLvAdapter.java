/*
 * Binds each dietary prescription record in the list shared with the list activity to one row
 * showing time, kcal, a doctor-order marker and a details button. The adapter keeps the caller's
 * list rather than a copy, so the caller must call notifyDataSetChanged after changing it. Rows
 * are recycled through a ViewHolder stored as the view tag. Tapping details opens
 * DietaryPrescriptionH5Activity with the record's diet URL, extended by the current token and user
 * code read from shared preferences.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesDetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.DietaryPrescriptionResponse;

import java.util.List;

public class DietaryPrescriptionLvAdapter extends BaseAdapter {

    private List<DietaryPrescriptionResponse.Data.DataBean> mList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read at click time, so each opened URL carries the token and user code stored at that
     * moment.
     */
    private final CommonDataSharedPrefes commSP;


    public DietaryPrescriptionLvAdapter(Context mContext, List<DietaryPrescriptionResponse.Data.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
        commSP = new CommonDataSharedPrefes(mContext);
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
        // The position is used as the id, so ids shift whenever the list is cleared or reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when no recycled view is given;
        // otherwise the holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dietary_prescription_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dietary_prescription_diet_details = convertView.findViewById(R.id.dietary_prescription_diet_details);
            viewHolder.dietary_prescription_risk_time = convertView.findViewById(R.id.dietary_prescription_risk_time);
            viewHolder.dietary_prescription_dr_id = convertView.findViewById(R.id.dietary_prescription_dr_id);
            viewHolder.dietary_prescription_kcal = convertView.findViewById(R.id.dietary_prescription_kcal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dietary_prescription_risk_time.setText(mList.get(position).getRiskTime());
        viewHolder.dietary_prescription_kcal.setText(mList.get(position).getKcal());
        // A drId of "0" hides the marker with INVISIBLE, which keeps its layout space; both
        // branches set visibility because a recycled row keeps the state of its earlier record.
        if (mList.get(position).getDrId().equals("0")) {
            viewHolder.dietary_prescription_dr_id.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dietary_prescription_dr_id.setVisibility(View.VISIBLE);
        }
        // A kcal of "0" disables the details button and gives it the disabled background; the else
        // branch restores both for recycled rows.
        if (mList.get(position).getKcal().equals("0")) {
            viewHolder.dietary_prescription_diet_details.setEnabled(false);
            viewHolder.dietary_prescription_diet_details.setBackgroundResource(R.drawable.bg_btn_login_diable);
        } else {
            viewHolder.dietary_prescription_diet_details.setEnabled(true);
            viewHolder.dietary_prescription_diet_details.setBackgroundResource(R.drawable.bg_btn_login);
        }
        // A new listener is set on every bind so that it captures this row's position rather than
        // the one a recycled view was first bound to.
        viewHolder.dietary_prescription_diet_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The parameters are joined with "&", so diet_url is expected to carry a query
                // already: "…?id=5" becomes "…?id=5&token=T&userCode=U".
                intent.putExtra("url", mList.get(position).getDiet_url() + "&token=" + commSP.getUserToken() + "&userCode=" + commSP.getUserCode());
                intent.setClass(mContext, DietaryPrescriptionH5Activity.class);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public TextView dietary_prescription_risk_time;      //膳食处方时间
        public TextView dietary_prescription_dr_id;  //医嘱标识，drId为"0"时隐藏
        public TextView dietary_prescription_kcal; //膳食处方热量
        public Button dietary_prescription_diet_details;  //膳食处方详情
    }
}
