/*
 * Binds each follow entry to a row showing its round avatar, name and career, with blank text in
 * place of empty fields. A tap on the row opens ChatH5Activity_yun for that entry's regCode. A tap
 * on the follow button is passed, together with the button and the position, to the listener set
 * through setMyOnItemClickListener, which handles the follow change. The constructor casts its
 * context to RootActivity, so only such an activity can create this adapter.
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
import com.fennobex.yun.domain.FollowInfo;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

public class MyFollowsDataAdapter_yun extends BaseAdapter<FollowInfo> {
    private RootActivity activity;
    private MyOnItemClickListener myOnItemClickListener;

    public MyFollowsDataAdapter_yun(Context cxt, List<Integer> res) {
        super(cxt, res);
        activity = (RootActivity) cxt;
    }

    @Override
    public void convert(final BaseRecyclerHolder holder, final int position) {

        ImageView iv_header = (ImageView) holder.itemView.findViewById(R.id.iv_header);
        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
        TextView tv_follow = (TextView) holder.itemView.findViewById(R.id.tv_follow);
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView tv_label_1 = (TextView) holder.itemView.findViewById(R.id.tv_label_1);
        TextView tv_label_2 = (TextView) holder.itemView.findViewById(R.id.tv_label_2);

        // Both click handlers capture position and read the item again at click time, so they use
        // the adapter's current list.
        FollowInfo followInfo = getmData().get(position);
        if (followInfo != null) {
            // The default avatar drawable is passed for both drawable slots of the circular image
            // load.
            GlideUtils.getInstance().LoadContextCircleBitmap(activity, followInfo.docphoto, R.drawable.tx_default, R.drawable.tx_default, iv_header);
            String doccareer = TextUtils.isEmpty(followInfo.doccareer) ? "" : followInfo.doccareer;
            tv_title.setText(doccareer);
            String docname = TextUtils.isEmpty(followInfo.docname) ? "" : followInfo.docname;

            tv_name.setText(docname);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    LogUtil.i("position=        " + position);
                    FollowInfo followInfo = getmData().get(position);
                    Intent intent = new Intent(activity, ChatH5Activity_yun.class);
                    intent.putExtra("freeChatReceiveCode", followInfo.regCode);
                    activity.startActivity(intent);

                }
            });

            // myOnItemClickListener is called without a null check, so it has to be set before any
            // follow button can be tapped.
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i("position=        " + position);
                    myOnItemClickListener.onItemClick(view, position);
                }
            });


        }

    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Every row has one view type, matching the single layout the activity passes to the
     * constructor.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
