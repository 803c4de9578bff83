/*
 * Fills each row of the certification application list with the record's audit state text and
 * creation time. Tapping a row opens ApplyHealthManagerDetailActivity_yun with that record
 * attached as the "data" extra. Rows come from the list set through BaseAdapter and read back with
 * getmData().
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.ApplyHistoryInfo_yun;

import java.util.List;

/**
 * Description:认证申请记录
 */
public class MyApplyHistoryDataAdapter_yun extends BaseAdapter<ApplyHistoryInfo_yun> {

    private RootActivity activity;
    private CommonDataSharedPrefes sp;

    public MyApplyHistoryDataAdapter_yun(Context context, List<Integer> layoutIds) {
        super(context, layoutIds);
        // The context is cast to RootActivity, so constructing this adapter with any other kind of
        // Context throws ClassCastException.
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {

        TextView tv_state = (TextView) holder.itemView.findViewById(R.id.tv_state);
        TextView tv_date = (TextView) holder.itemView.findViewById(R.id.tv_date);

        final ApplyHistoryInfo_yun mListSeviceClass = getmData().get(position);
        if (mListSeviceClass != null) {
            String str = "";
            // Any auditflag other than 0, 1 or 2 leaves str empty, so the state text is blank.
            switch (mListSeviceClass.auditflag) {// 审核状态（0待审，1通过，2不通过）
                case 0:
                    str = "待审核";
                    break;
                case 1:
                    str = "认证申请通过";
                    break;
                case 2:
                    str = "认证申请不通过";
                    break;

                default:
                    break;
            }
            tv_state.setText(str);
            // 添加时间
            tv_date.setText(!TextUtils.isEmpty(mListSeviceClass.createtime) ? mListSeviceClass.createtime : "");
            // The click re-reads the item at the bound position rather than using the captured
            // one. The record is put in the Intent as an extra, which compiles only if
            // ApplyHistoryInfo_yun is Serializable or Parcelable.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ApplyHistoryInfo_yun applyHistoryInfo_yun = getmData().get(position);
                    Intent intentDoctorDetail = new Intent(activity, ApplyHealthManagerDetailActivity_yun.class);
                    intentDoctorDetail.putExtra("data", applyHistoryInfo_yun);
                    activity.startActivity(intentDoctorDetail);
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, matching the single layout id the activity supplies.
        return 0;
    }

}
