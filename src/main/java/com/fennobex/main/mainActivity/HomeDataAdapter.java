/*
 * Binds a RecyclerView list in which position 0 is a header and every later position is an article
 * row. The header is built from values stored in CommonDataSharedPrefes: the user's name, gender
 * icon, score and the current time. Its shortcut entries all use MainActivity's fast-click
 * listener, so the activity decides what each tap does. A build flag reshapes the header grid or
 * hides the article section. Article rows show the title and translated title of an OverseasInfo
 * and open ArticleDetailActivity on tap. getItemViewType supplies the split between the two kinds
 * of row.
 */
package com.fennobex.main.mainActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.model.main.mainActivity.OverseasInfo;
import com.fennobex.utils.LogUtil;

import java.util.Date;
import java.util.List;

public class HomeDataAdapter extends BaseAdapter<OverseasInfo> {
    /**
     * Comes from casting the constructor's context. It supplies the shared click listener and
     * starts the detail activity.
     */
    private MainActivity activity;
    private RelativeLayout userInfo;
    /**
     * These fields hold the header's views and are reassigned each time position 0 is bound.
     */
    private LinearLayout llAssess, llSport, llSurvey, llBP, llXLCX, llSB, llNews, llFood, ll_medical_report, ll_zytz, ll_sjx;
    private LinearLayout llPerformance;
    private CommonDataSharedPrefes sp;
    private TextView tvName, tvPhone, tvTime, tv_score;
    private ImageView ivHeader;

    /**
     * The context must be a MainActivity, or the cast below throws ClassCastException.
     */
    public HomeDataAdapter(Context context, List<Integer> list) {
        super(context, list);
        activity = (MainActivity) context;
        sp = new CommonDataSharedPrefes(activity);

    }

    /**
     * It needs tv_score to be bound already. If no score is stored, the view keeps whatever text
     * it had.
     */
    private void updatePoint() {
        if (sp.getUserScore() != null) {
            tv_score.setText("积分：" + sp.getUserScore());
        }
    }

    @Override
    public void convert(BaseRecyclerHolder holder, final int position) {
        if (position == 0) {
            View view = holder.itemView;
            userInfo = view.findViewById(R.id.main_rl);
            userInfo.setOnClickListener(activity.getFastClickListener());
            tvPhone = view.findViewById(R.id.tv_phone);
            tvPhone.setOnClickListener(activity.getFastClickListener());
            // setFlags replaces all the paint's flags with the underline alone, so anti-aliasing
            // is turned back on by the next line.
            tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   // 下划线
            tvPhone.getPaint().setAntiAlias(true);

            tvName = view.findViewById(R.id.tv_name);
            LogUtil.i("sp.getUserRealName()=====    " + sp.getUserRealName());
            tvName.setText(sp.getUserRealName());
            ivHeader = view.findViewById(R.id.iv_header);
            // Only the stored value "2" switches to the women icon. Any other value, including
            // null, leaves the background the layout gives.
            if ("2".equals(sp.getUserGender())) {
                ivHeader.setBackgroundResource(R.drawable.icon_pepole_women);
            }
            tvTime = view.findViewById(R.id.tv_time);
            // The date and time pattern is followed by a space and the weekday name that
            // DateUtils.getDayOfWeekCN returns.
            String str = DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss") + " " + DateUtils.getDayOfWeekCN(new Date());
            tvTime.setText(str);
            tv_score = view.findViewById(R.id.tv_score);
            updatePoint();
            llAssess = view.findViewById(R.id.ll_assess);
            llAssess.setOnClickListener(activity.getFastClickListener());
            llFood = view.findViewById(R.id.ll_food);
            llFood.setOnClickListener(activity.getFastClickListener());
            llNews = view.findViewById(R.id.ll_more);
            // Views checked for null may be missing from some header layouts. llAssess, llFood,
            // llSport and llSurvey are used without a check, so they must exist.
            if (llNews != null)
                llNews.setOnClickListener(activity.getFastClickListener());
            ll_sjx = view.findViewById(R.id.ll_sjx);
            if (ll_sjx != null) {
                ll_sjx.setOnClickListener(activity.getFastClickListener());
            }
            ll_zytz = view.findViewById(R.id.ll_zytz);
            if (ll_zytz != null) {
                ll_zytz.setOnClickListener(activity.getFastClickListener());
            }
            llPerformance = view.findViewById(R.id.ll_performance);
            if (llPerformance != null) {
                llPerformance.setOnClickListener(activity.getFastClickListener());
            }
            llSport = view.findViewById(R.id.ll_sport);
            llSport.setOnClickListener(activity.getFastClickListener());
            llSurvey = view.findViewById(R.id.ll_survey);
            llSurvey.setOnClickListener(activity.getFastClickListener());
            llBP = view.findViewById(R.id.ll_bp);
            if (llBP != null) {
                llBP.setOnClickListener(activity.getFastClickListener());
            }
            llSB = view.findViewById(R.id.ll_sb);
            if (llSB != null) {
                llSB.setOnClickListener(activity.getFastClickListener());
            }
            llXLCX = view.findViewById(R.id.ll_xlcs);
            if (llXLCX != null) {
                llXLCX.setOnClickListener(activity.getFastClickListener());
            }
            ll_medical_report = view.findViewById(R.id.ll_medical_report);
            if (ll_medical_report != null) {
                ll_medical_report.setOnClickListener(activity.getFastClickListener());
            }

            // With the flag set, the bottom row is emptied and hidden, and the middle row is
            // rearranged. The == checks compare view identity, so each swap runs only while the
            // original child sits at that index. On a later bind the removed views are no longer
            // found, and the checks fail.
            if (Constant.IS_WANKANG){
                LinearLayout ll_middle = view.findViewById(R.id.ll_middle);
                LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
                ll_bottom.removeAllViews();
                ll_bottom.setVisibility(View.GONE);
                // Index 2 is the third child. ll_sjx is inserted at the same index, so it takes
                // llPerformance's place.
                View childAt2 = ll_middle.getChildAt(2);
                if (childAt2==llPerformance){
                    ll_middle.removeView(llPerformance);
                    ll_middle.addView(ll_sjx,2);
                }

                View childAt3 = ll_middle.getChildAt(3);
                if (childAt3==llBP){
                    ll_middle.removeView(llBP);
                    // addView with no index appends ll_zytz at the end of ll_middle, not at index
                    // 3.
                    ll_middle.addView(ll_zytz);
                }
                // This branch uses ll_medical_report with no null check, so it must exist when the
                // flag is set. Hiding its parent hides the whole row that contains it.
                LinearLayout parent = (LinearLayout) ll_medical_report.getParent();
                parent.setVisibility(View.GONE);
            }else{
                // Without the flag, the article list's divider and section header are hidden.
                holder.itemView.findViewById(R.id.line_articles).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.ll_articles).setVisibility(View.GONE);
            }


            // ll_bottom is looked up again only for logging. Both branches leave it in the
            // hierarchy, either hidden or untouched.
            LogUtil.i("ll_bottom.getVisibility()=       " + view.findViewById(R.id.ll_bottom).getVisibility());
        } else {
            // Adapter positions index the data list directly. Element 0 is never shown as an
            // article, because position 0 is always the header.
            TextView title2 = (TextView) holder.itemView.findViewById(R.id.tv_trans_title);
            TextView title = (TextView) holder.itemView.findViewById(R.id.tv_title);
            OverseasInfo overseasInfo = getmData().get(position);
            if (overseasInfo != null) {
                // A null or empty title is shown as an empty string rather than left unset.
                String gdname = TextUtils.isEmpty(overseasInfo.title)?"":overseasInfo.title;
                title.setText(gdname);
                String gdname2 = TextUtils.isEmpty(overseasInfo.trans_title)?"":overseasInfo.trans_title;
                title2.setText(gdname2);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("position=        " + position);
                        // The item is fetched again by the captured position when the row is
                        // clicked, not when it is bound.
                        OverseasInfo overseasInfo1 = getmData().get(position);
                        Intent intent = new Intent(activity, ArticleDetailActivity.class);
                        // The "data" key matches the one ArticleDetailActivity reads with
                        // getSerializableExtra.
                        intent.putExtra("data", overseasInfo1);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }
}
