/*
 * Binds each assessment-history row. A row holding one person's report shows that person's name
 * and opens the report page on tap. A row holding several reports shows a generic title, and its
 * arrow icon rotates and toggles a grid of the individual reports built by
 * AssessGridViewAdapter_yun. The view fields are overwritten on every bind, so click handlers
 * capture final locals to keep working on their own row.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.base.adapter.BaseAdapter;
import com.fennobex.base.adapter.BaseRecyclerHolder;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.AssessData_yun;
import com.fennobex.yun.domain.AssessListData;
import com.fennobex.yun.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评估报告历史列表首页
 */
public class AssessListDataAdapter_yun extends BaseAdapter<AssessListData> {

    private RootActivity activity;
    private ImageView iv;
    private MyGridView gridView;
    private TextView tv_assessmentSubTypeName;
    private TextView tv_assessment_time;
    private AssessGridViewAdapter_yun myGridViewAdapter_yun;
    private List<AssessData_yun> assessDataYunList;
    private CommonDataSharedPrefes sp;


    /**
     * The context must be a RootActivity, because it is cast here and later used to start the
     * report screen.
     */
    public AssessListDataAdapter_yun(Context context, List<Integer> layoutIdList) {
        super(context, layoutIdList);
        activity = (RootActivity) context;
        sp=new CommonDataSharedPrefes(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, which matches the single layout id passed in by the list
        // screen.
        return 0;
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, final int position) {
        LogUtil.i("position：    "+position);
        final AssessListData assessListData = getmData().get(position);
        // Rows with a null entry or a null data list show no report.
        if (assessListData != null && assessListData.data != null) {
            tv_assessmentSubTypeName = (TextView) baseRecyclerHolder.itemView.findViewById(R.id.tv_assessmentSubTypeName);
            iv = (ImageView) baseRecyclerHolder.itemView.findViewById(R.id.iv);
            gridView = (MyGridView) baseRecyclerHolder.itemView.findViewById(R.id.my_grid_view);
            tv_assessment_time = (TextView) baseRecyclerHolder.itemView.findViewById(R.id.tv_assessment_time);
            // A single-report row hides the arrow and the grid, while a multi-report row shows
            // both, so a rebound multi-report row starts expanded.
            iv.setVisibility(assessListData.data.size()==1?View.GONE:View.VISIBLE);
            gridView.setVisibility(assessListData.data.size()==1?View.GONE:View.VISIBLE);
            if(assessListData.data.size()==1){
                //只有一人的评估报告
                tv_assessmentSubTypeName.setText(assessListData.data.get(0).name+"评估报告");
                //跳转到H5评估报告详情
                baseRecyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(activity,HealthAssessReportActivity_yun.class);
                        // The user code and token are added with '&', so html_url is expected to
                        // already carry a query part.
                        intent.putExtra("url",assessListData.data.get(0).html_url+"&userCode="+sp.getUserCode()+"&token="+sp.getUserToken());
                        activity.startActivity(intent);
                    }
                });
            }else{
                //此评估报告大于一人
                tv_assessmentSubTypeName.setText("健康综合评估报告");
                // A recycled row may still hold a single report's click.
                baseRecyclerHolder.itemView.setOnClickListener(null);
                //有多人的评估报告，同时可以展开收起查看具体某个人的评估报告
                final ImageView itemIv = iv;
                // Like itemIv, this final local keeps the listener tied to this row's views,
                // because the iv and gridView fields are replaced each time another row is bound.
                final MyGridView itemGridView = gridView;
                // Any rotation left over from an earlier bind of a recycled view is cleared, and
                // the arrow is reset to xl_down to match the expanded grid.
                itemIv.clearAnimation();
                itemIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.xl_down));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i(""+position);
                        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animation.cancel();
                                int visibility = itemGridView.getVisibility();
                                LogUtil.i("visibility:  "+visibility);
                                itemIv.setImageDrawable(activity.getResources().getDrawable(visibility==View.VISIBLE?R.drawable.xl_down:R.drawable.xl_up));
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animation.setInterpolator(new LinearInterpolator());//不停顿
                        animation.setDuration(200);
                        // setFillAfter keeps the arrow at its 180-degree end position after the
                        // 200 ms rotation.
                        animation.setFillAfter(true);
                        itemIv.startAnimation(animation);
                        int visibility1 = itemGridView.getVisibility();
                        itemGridView.setVisibility(visibility1==View.VISIBLE?View.GONE:View.VISIBLE);
                    }
                });
                //展开收起里面的内容
                assessDataYunList = new ArrayList<>();
                assessDataYunList.addAll(assessListData.data);
                myGridViewAdapter_yun = new AssessGridViewAdapter_yun(activity, assessDataYunList);
                gridView.setAdapter(myGridViewAdapter_yun);
            }
            tv_assessment_time.setText(assessListData.riskDate);
        } else {
            // Rows whose entry or list is null are blanked and made non-clickable, so a recycled
            // view keeps nothing from its previous row.
            baseRecyclerHolder.itemView.setOnClickListener(null);
            ((TextView) baseRecyclerHolder.itemView.findViewById(R.id.tv_assessmentSubTypeName)).setText("");
            ((TextView) baseRecyclerHolder.itemView.findViewById(R.id.tv_assessment_time)).setText("");
            baseRecyclerHolder.itemView.findViewById(R.id.iv).setVisibility(View.GONE);
            baseRecyclerHolder.itemView.findViewById(R.id.my_grid_view).setVisibility(View.GONE);
        }
    }
}
