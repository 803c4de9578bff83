/*
 * Binds the health-assessment rows to views according to each row's type field. Top (0) and footer
 * (3) rows show only their layout, section headers (1) get their title, and every other type is
 * treated as an assessment item. For an item it fills the name, description and time, stores the
 * row as the start button's tag and attaches the activity's fast-click listener, which is how the
 * hosting activity learns which row was chosen.
 */
package com.fennobex.yun;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.HealthAssessmentData_yun;

import java.util.List;

public class HealthAssessmentDataAdapter_yun extends BaseAdapter<HealthAssessmentData_yun> {

    private RootActivity activity;

    private CommonDataSharedPrefes sp;

    public HealthAssessmentDataAdapter_yun(Context context, List<Integer> layoutRes) {
        super(context, layoutRes);
        // The context must be a RootActivity, because the cast throws otherwise; that activity
        // supplies the click listener used in convert.
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {
        LogUtil.i("position：    " + position);

        HealthAssessmentData_yun data_yun = getmData().get(position);
        switch (data_yun.type) {// 0顶部 1中间 2普通项 3底部
            case 0:
            case 3:
                break;
            case 1: {
                TextView tv_type_name = (TextView) holder.itemView.findViewById(R.id.tv_type_name);
                tv_type_name.setText(getmData().get(position).assessmentTypeName);
                break;
            }
            default: {
                TextView tv_assessmentSubTypeName = (TextView) holder.itemView.findViewById(R.id.tv_assessmentSubTypeName);
                TextView tv_desc = (TextView) holder.itemView.findViewById(R.id.tv_desc);
                TextView tv_assessment_time = (TextView) holder.itemView.findViewById(R.id.tv_assessment_time);
                View btn_assessment = holder.itemView.findViewById(R.id.btn_assessment);
                if(data_yun != null){
                    tv_assessmentSubTypeName.setText(data_yun.assessmentSubTypeName);
                    tv_desc.setText(data_yun.desc);
                    tv_assessment_time.setText(data_yun.assessment_time);
                    // Set on every bind because holders are recycled, so the tag always names the
                    // row currently shown.
                    btn_assessment.setTag(data_yun);
                    btn_assessment.setOnClickListener(activity.getFastClickListener());
                }
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's type unchanged, so view types run from 0 to 3 and match the order of
        // the layout list the activity passes in.
        return getmData().get(position).getType();
    }

}
