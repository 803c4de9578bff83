/*
 * Fills each fan row with a circular avatar, the name and an optional career line. Tapping a row
 * opens ChatH5Activity_yun with the fan's regCode, parsed to an int, as the "freeChatReceiveCode"
 * extra. Rows come from the list the activity passes through BaseAdapter.setData and are read back
 * with getmData(). The context passed in must be a RootActivity.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.FansInfo;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

/**
 * Description:我的粉丝列表
 */
public class MyFansDataAdapter_yun extends BaseAdapter<FansInfo> {

    private RootActivity activity;
    private MyOnItemClickListener myOnItemClickListener;

    public MyFansDataAdapter_yun(Context context, List<Integer> layoutIds) {
        super(context, layoutIds);
        // Throws ClassCastException if the context is not a RootActivity.
        activity = (RootActivity) context;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {

        ImageView iv_header = (ImageView) holder.itemView.findViewById(R.id.iv_header);
        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView tv_label_1 = (TextView) holder.itemView.findViewById(R.id.tv_label_1);
        TextView tv_label_2 = (TextView) holder.itemView.findViewById(R.id.tv_label_2);

        final FansInfo doctorInfo = getmData().get(position);
        if (doctorInfo != null) {
            // The same default avatar drawable is passed for both drawable arguments of the
            // circular image load.
            GlideUtils.getInstance().LoadContextCircleBitmap(activity, doctorInfo.photo, R.drawable.tx_default,
                    R.drawable.tx_default, iv_header);
            tv_title.setText(TextUtils.isEmpty(doctorInfo.career) ? "" : doctorInfo.career);
            // An empty or null career hides the title line, so the row shows only the name.
            tv_title.setVisibility(TextUtils.isEmpty(doctorInfo.career)? View.GONE:View.VISIBLE);
            tv_name.setText(!TextUtils.isEmpty(doctorInfo.name) ? doctorInfo.name : "");

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.i("position=        " + position);
                    // Integer.parseInt throws NumberFormatException if regCode is null or not a
                    // decimal integer, and the chat screen is then not opened.
                    FansInfo mListSeviceClass = getmData().get(position);
                    Intent intentPay = new Intent(activity, ChatH5Activity_yun.class);
                    intentPay.putExtra("freeChatReceiveCode"
                            , Integer.parseInt(mListSeviceClass.regCode));
                    activity.startActivity(intentPay);
                }
            });
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type for every row, matching the single layout id the activity
        // supplies.
        return 0;
    }

}
