/*
 * Binds health manager entries to rows showing a circular photo, name, career title, up to two
 * labels, the good-at text and a follow button. A tap on the row opens MyPageActivity_yun with the
 * manager's id. A tap on the follow button is passed on to the listener given to
 * setMyOnItemClickListener, so that listener must be set before any follow tap. The current user's
 * docId is read once in the constructor and hides the follow button on the user's own entry.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.utils.GlideUtils;

import java.util.List;

/**
 * @explain: 健康管理师列表的适配器
 */

public class HealthyManagerDataAdapter_yun extends BaseAdapter<HealthManagerInfo> {

    private ImageView ivHeader;
    private View iv_apply_health_manager;
    private LinearLayout llAssess;
    private LinearLayout llBP;
    private LinearLayout llFood;
    private LinearLayout llNews;
    private LinearLayout llPerformance;
    private LinearLayout llSB;
    private LinearLayout llSport;
    private LinearLayout llSurvey;
    private LinearLayout llXLCX;
    private LinearLayout ll_medical_report;
    private LinearLayout ll_sjx;
    private LinearLayout ll_zytz;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvTime;
    private TextView tv_more;
    private TextView tv_score;
    private RelativeLayout userInfo;

    private MyOnItemClickListener myOnItemClickListener;

    private RootActivity activity;

    private CommonDataSharedPrefes sp;
    /**
     * This is read once from preferences when the adapter is built, so a later change in stored
     * preferences is not seen until a new adapter is created.
     */
    private int docId;//当前用户自己的 id，自己不显示关注按钮

    public HealthyManagerDataAdapter_yun(Context context, List<Integer> mLayoutId) {
        super(context, mLayoutId);
        // The context must be a RootActivity, or this cast throws; that activity is used for
        // resources, image loading and starting pages.
        activity = (RootActivity) context;
        sp = new CommonDataSharedPrefes(activity);
        docId = sp.getDocId();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {

        ImageView iv_header = (ImageView) holder.itemView.findViewById(R.id.iv_header);
        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_name);
        TextView tv_follow = (TextView) holder.itemView.findViewById(R.id.tv_follow);
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView tv_label_1 = (TextView) holder.itemView.findViewById(R.id.tv_label_1);
        TextView tv_label_2 = (TextView) holder.itemView.findViewById(R.id.tv_label_2);
        TextView tv_good_at = (TextView) holder.itemView.findViewById(R.id.tv_good_at);

        final HealthManagerInfo healthManagerInfo = getmData().get(position);

        if (healthManagerInfo != null) {
            GlideUtils.getInstance().LoadContextCircleBitmap
                    (activity, healthManagerInfo.docphoto, R.drawable.tx_default
                            , R.drawable.tx_default, iv_header);

            String concern_title;
            int concern_background;
            // A concern value of 0 gives the "已关注" text on the bg_8_ddd background; any other
            // value gives "关注" on bg_8_ff9900.
            if (healthManagerInfo.concern == 0) {
                concern_title = "已关注";
                concern_background = R.drawable.bg_8_ddd;
            } else {
                concern_title = "关注";
                concern_background = R.drawable.bg_8_ff9900;
            }

            // The follow button is hidden only when the entry's id equals the stored docId; for
            // example, docId 42 and entry id 42 give GONE. Setting VISIBLE in the other case
            // restores it on recycled rows.
            tv_follow.setVisibility((healthManagerInfo.id == docId)?View.GONE:View.VISIBLE);
            tv_follow.setText(concern_title);
            tv_follow.setBackground(activity.getResources().getDrawable(concern_background));

            // Null or empty strings are written as "", so a recycled row never keeps the previous
            // entry's title or name.
            tv_title.setText(TextUtils.isEmpty(healthManagerInfo.doccareer) ? "" : healthManagerInfo.doccareer);
            tv_name.setText(TextUtils.isEmpty(healthManagerInfo.docname) ? "" : healthManagerInfo.docname);

            // docLabels must not be null, because size() is called on it directly below.
            List<AptitudeInfo_yun> docLabels = healthManagerInfo.docLabels;

            // Only the first two labels are shown. One label shows tv_label_1 and hides
            // tv_label_2, and three labels leave the third unused. Setting GONE explicitly clears
            // labels left over on recycled rows.
            if (docLabels.size() >= 1) {
                tv_label_1.setText(docLabels.get(0).getLabeltext());
                tv_label_1.setVisibility(View.VISIBLE);
            } else {
                tv_label_1.setVisibility(View.GONE);
            }
            if (docLabels.size() >= 2) {
                tv_label_2.setText(docLabels.get(1).getLabeltext());
                tv_label_2.setVisibility(View.VISIBLE);
            } else {
                tv_label_2.setVisibility(View.GONE);
            }
            // The "擅长：" prefix is always shown, even when the good-at text is empty.
            tv_good_at.setText("擅长：" + (TextUtils.isEmpty(healthManagerInfo.docgoodat) ? "" : healthManagerInfo.docgoodat));


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("position=        " + position);
                    // The entry is looked up again by the position captured at bind time, so the
                    // tap uses whatever the list holds at that index at the moment of the tap.
                    final HealthManagerInfo healthManagerInfo = getmData().get(position);

                    Intent intent = new Intent(activity, MyPageActivity_yun.class);
                    // The manager's id travels under the key "data"; the same key is used by the
                    // health tools adapter for its web target.
                    intent.putExtra("data", healthManagerInfo.id);
                    activity.startActivity(intent);
                }
            });


            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("position=        " + position);
                    // Only the view and the position are passed on; what a follow tap does is
                    // decided by the listener, which is called without a null check.
                    myOnItemClickListener.onItemClick(v, position);

                }
            });


        }


    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.myOnItemClickListener = listener;
    }


}
