package com.fennobex.yun;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.NoticeData_yun;
import com.fennobex.yun.utils.TimeUtils;

import java.util.List;

/**
 * Binds notices into rows of a single layout. Rows read the list through getmData.
 */
public class NoticeListDataAdapter_yun extends BaseAdapter<NoticeData_yun> {

    // 声明自定义的接口
    private MyOnItemClickListener myOnItemClickListener;
    private RootActivity activity;
    private CommonDataSharedPrefes sp;

    public NoticeListDataAdapter_yun(Context context, List<Integer> layoutIds) {
        super(context, layoutIds);
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row layout is passed in, so every row is type 0.
        return 0;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView tv_date = (TextView) holder.itemView.findViewById(R.id.tv_date);
        TextView tv_subTitle = (TextView) holder.itemView.findViewById(R.id.tv_subTitle);
        TextView tv_read_state = (TextView) holder.itemView.findViewById(R.id.tv_read_state);

        NoticeData_yun data = getmData().get(position);
        if (data != null) {
            tv_title.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
            if (!TextUtils.isEmpty(data.createtime)) {
                // createtime must be in "yyyy-MM-dd HH:mm:ss" format, and TimeUtils turns it into
                // display text. When it is empty, the date view is left as it was.
                tv_date.setText(TimeUtils.translateDate(Long.valueOf(TimeUtils.dateToTimeStamp(data.createtime, "yyyy-MM-dd HH:mm:ss"))));
            }
            tv_subTitle.setText(TextUtils.isEmpty(data.subTitle) ? "" : data.subTitle);
            // readflag 1 means unread and shows the badge. Any other value hides it.
            tv_read_state.setVisibility(data.readflag == 1 ? View.VISIBLE : View.GONE);

            // Position is captured at bind time. setMyOnItemClickListener must be called before
            // any row is clicked.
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
