/*
 * Backs a list of weight readings whose rows cannot be clicked. A caller hands in the response
 * rows with setEntityList, and getCount and getItem read them by position. getView fills one row
 * layout per entry with its weight and entry time, and reuses recycled rows through a holder kept
 * in the view tag.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.weight.WeightMonitorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重记录列表的Adapter
 */
public class ListWeightAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows until setEntityList is called. As with any
     * BaseAdapter, a replaced or edited list appears only after the adapter is told its data
     * changed.
     */
    private List<WeightMonitorResponse.Data.DataBean> entityList = new ArrayList<WeightMonitorResponse.Data.DataBean>();
    private Context mContext;
    private LayoutInflater inflater;

    public ListWeightAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public List<WeightMonitorResponse.Data.DataBean> getEntityList() {
        return entityList;
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int i) {
        return entityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row slot, not a particular reading.
        return i;
    }

    /**
     * 列表项不可点击
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeightMonitorResponse.Data.DataBean entity = (WeightMonitorResponse.Data.DataBean) getItem(position);
        ViewHolder viewHolder;
        // Inflates the row and looks up its two labels only when no recycled row is offered. A
        // recycled row carries its holder in the tag, which skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_monitor_weight_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.monitor_weight_lv_item_tv_date);
            viewHolder.weightText = (TextView) convertView.findViewById(R.id.monitor_weight_lv_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixing an empty string hands setText the string form of the weight, whatever type
        // getWeight returns.
        viewHolder.weightText.setText(""+entity.getWeight());
        viewHolder.dateText.setText(entity.getEntryTime());
        return convertView;
    }

    public void setEntityList(List<WeightMonitorResponse.Data.DataBean> entityList) {
        this.entityList = entityList;
    }

    class ViewHolder {
        TextView dateText; // 日期
        TextView weightText; // 体重
    }
}
