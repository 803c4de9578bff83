/*
 * Binds each ReportInfo_yun to a checkbox row that shows its typename, or empty text when that is
 * null or empty, and its selected state. Row clicks are passed on with the bound position to the
 * listener given to setMyOnItemClickListener. The constructor casts the context to RootActivity,
 * so the adapter must be created from one.
 */
package com.fennobex.yun;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.ReportInfo_yun;

import java.util.List;

public class ReportListDataAdapter_yun extends BaseAdapter<ReportInfo_yun> {

    // 声明自定义的接口
    private MyOnItemClickListener myOnItemClickListener;
    private RootActivity activity;
    private CommonDataSharedPrefes sp;

    public ReportListDataAdapter_yun(Context context, List<Integer> layoutIds) {
        super(context, layoutIds);
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 0.
        return 0;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {
        CheckBox cb = (CheckBox) holder.itemView.findViewById(R.id.cb);
        ReportInfo_yun data = getmData().get(position);
        if (data != null) {
            cb.setText(TextUtils.isEmpty(data.typename) ? "" : data.typename);
            // On each bind the checkbox is set from data.selected.
            cb.setChecked(data.selected);

            // Rows whose data is null get no click handler here. For the others, the listener is
            // called directly, so it must be set before any row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 自定义接口返回点击事件
                    myOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }


}
