/*
 * Binds one performance-evaluation record to each row of a list: average heart rate and step rate,
 * distance, minutes spent below, within and above the target heart rate and step rate, total
 * minutes, steps, calories, the date and a bar chart. getView inflates a row or reuses a recycled
 * one through a ViewHolder, rewrites every text, then rebuilds the chart through initChartView.
 * initChartView wraps a new BarChart3D01View, fed with the same entity, in nested layouts sized
 * from the screen. The row data is a plain list that setEntityList replaces and getEntityList
 * hands out.
 */
package com.fennobex.main.sportsManagement.performanceEvaluation;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.sportsManagement.performanceEvaluation.SportJXPJEntity;

import java.util.ArrayList;
import java.util.List;

public class SportJXPJAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is 0 until setEntityList runs. getEntityList returns this same
     * list, so edits made through it change the rows once the adapter is notified.
     */
    private List<SportJXPJEntity> entityList = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * The inflater is built once here and reused by every getView call.
     */
    public SportJXPJAdapter(Context ctx){
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a record when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes all rows non-clickable and unselectable.
        // ListView then draws no press highlight on them.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the row's child views, so a recycled row skips the findViewById
        // lookups.
        ViewHolder holder = null;
        SportJXPJEntity entity = (SportJXPJEntity)getItem(position);
        if(convertView == null){
            // With a null parent the root's XML layout params are ignored, and ListView gives the
            // row default ones.
            convertView = inflater.inflate(R.layout.activity_sport_jxpj_list_item,null);
            holder = new ViewHolder();
            holder.avgHeartText = (TextView)convertView.findViewById(R.id.tv_jxpj_avgHeart);
            holder.avgStepText = (TextView)convertView.findViewById(R.id.tv_jxpj_avgStep);
            holder.distanceText = (TextView)convertView.findViewById(R.id.tv_jxpj_distent);
            holder.lowHeartTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_heart1);
            holder.midHeartTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_heart2);
            holder.highHeartTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_heart3);
            holder.lowStepTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_step1);
            holder.midStepTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_step2);
            holder.highStepTimeText = (TextView)convertView.findViewById(R.id.tv_jxpj_step3);
            holder.sportDateText = (TextView)convertView.findViewById(R.id.tv_jxpj_sportDate);
            holder.sportTimesText = (TextView)convertView.findViewById(R.id.tv_jxpj_sportTimes);
            holder.totalStepText = (TextView)convertView.findViewById(R.id.tv_jxpj_totalStep);
            holder.kcalText = (TextView)convertView.findViewById(R.id.tv_jxpj_kcal);
            holder.chartContainer = (FrameLayout)convertView.findViewById(R.id.jxpj_bar_chart);
            // The tag carries the holder to later calls that receive this row back as convertView.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Every text is set on every call, because a recycled row still shows the values of the
        // record it last displayed.
        holder.avgHeartText.setText("平均心率："+entity.getAvgHeart()+" 次/分钟");
        holder.avgStepText.setText("平均步频："+entity.getAvgStep()+" 步/分钟");
        holder.distanceText.setText("距离："+entity.getDistent()+" 公里");
        holder.lowHeartTimeText.setText("低于靶心率的运动时间："+entity.getHeart1()+" 分钟");
        holder.midHeartTimeText.setText("处于靶心率的运动时间："+entity.getHeart2()+" 分钟");
        holder.highHeartTimeText.setText("高于靶心率的运动时间："+entity.getHeart3()+" 分钟");
        holder.lowStepTimeText.setText("低于目标步频的运动时间："+entity.getStep1()+" 分钟");
        holder.midStepTimeText.setText("处于目标步频的运动时间："+entity.getStep2()+" 分钟");
        holder.highStepTimeText.setText("高于目标步频的运动时间："+entity.getStep3()+" 分钟");
        holder.sportTimesText.setText("运动总时长："+entity.getSportTimes()+" 分钟");
        holder.totalStepText.setText("总步数："+entity.getTotalStep()+" 步");
        holder.kcalText.setText("消耗卡路里："+ entity.getKcal()+" Kcal");
        // The date is shown as the entity returns it, with no label or unit added.
        holder.sportDateText.setText(entity.getSportDate());
        // 复用的条目先清除旧图表
        holder.chartContainer.removeAllViews();
        initChartView(holder.chartContainer,entity);
        return convertView;
    }
    class ViewHolder{
        TextView sportDateText;
        TextView distanceText;
        TextView avgHeartText;
        TextView avgStepText;
        TextView lowHeartTimeText;
        TextView midHeartTimeText;
        TextView highHeartTimeText;
        TextView lowStepTimeText;
        TextView midStepTimeText;
        TextView highStepTimeText;
        TextView sportTimesText;//运动总时间
        TextView totalStepText;//总步数
        TextView kcalText;//消耗卡路里
        FrameLayout chartContainer;
    }

    /**
     * Builds a fresh chart for the entity and adds it to the given container, which getView has
     * emptied just before. Each bind therefore creates a new chart view.
     */
    public void initChartView(FrameLayout chart,SportJXPJEntity entity) {
        FrameLayout frameLayout = new FrameLayout(mContext);//最外层布局
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        Resources res1 = mContext.getResources();
        DisplayMetrics dm = res1.getDisplayMetrics();
        // The chart takes 90% of the screen width and 60% of its height, truncated to whole
        // pixels. For example, a 1080 x 1920 screen gives 972 x 1152.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)(dm.widthPixels*0.9), (int)(dm.heightPixels*0.6));
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //现在相当于是中间布局
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        BarChart3D01View highCharView = new BarChart3D01View(mContext);
        highCharView.setSportData(entity);
        relativeLayout.addView(highCharView,rlp);
        frameLayout.addView(relativeLayout);
        chart.addView(frameLayout);
    }

    public List<SportJXPJEntity> getEntityList() {
        return entityList;
    }

    /**
     * Stores the given list itself and does not notify the adapter, so the rows change only after
     * notifyDataSetChanged is called.
     */
    public void setEntityList(List<SportJXPJEntity> entityList) {
        this.entityList = entityList;
    }
}
