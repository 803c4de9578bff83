/*
 * Binds each MedicalReport to a row showing its exam time and organ name. Tapping a row opens
 * MedicalReportDetailActivity with that report passed as the "data" extra.
 */
package com.fennobex.medicalReport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.model.medicalReprot.MedicalReport;
import com.fennobex.utils.LogUtil;

public class MedicalReportDataAdapter extends BaseAdapter<MedicalReport> {
    private MedicalReportActivity activity;
    public MedicalReportDataAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        // The cast requires the context to be a MedicalReportActivity; any other Context throws
        // ClassCastException here.
        activity = (MedicalReportActivity) context;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {
        TextView tv_date = (TextView) holder.itemView.findViewById(R.id.tv_date);
        TextView tv_hosptial = (TextView) holder.itemView.findViewById(R.id.tv_hosptial);
        final MedicalReport data = getmData().get(position);
        if (data!=null){
            // A null or empty field is shown as an empty string rather than left unset.
            tv_date.setText(TextUtils.isEmpty(data.examTime)?"":data.examTime);
            tv_hosptial.setText(!TextUtils.isEmpty(data.organName)?data.organName:"");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("position=        " + position);
                    // The item is read again at click time, using the position captured when the
                    // row was bound.
                    MedicalReport data = getmData().get(position);
                    Intent intent = new Intent(activity, MedicalReportDetailActivity.class);
                    intent.putExtra ("data", data);
                    activity.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
      // All rows share one layout, so a single view type is returned.
      return 0;

    }
}
