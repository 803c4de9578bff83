package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodSugar.BSMonitorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of blood-sugar readings: value and time.
 */
public class ListBsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BSMonitorResponse.Data.DataBean> entityList = new ArrayList<>();

    class ViewHolder {
        TextView bsText;
        TextView dateText;
    }

    public ListBsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BSMonitorResponse.Data.DataBean entity = (BSMonitorResponse.Data.DataBean) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_monitor_bs_list_item, null);
            holder = new ViewHolder();
            holder.bsText = (TextView) convertView.findViewById(R.id.monitor_bs_lv_item_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.monitor_bs_lv_item_tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bsText.setText("" + entity.getBSug());
        holder.dateText.setText(entity.getEntryTime());
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Keeps the caller's list; call notifyDataSetChanged afterwards.
     */
    public void setEntityList(List<BSMonitorResponse.Data.DataBean> entityList) {
        this.entityList = entityList;
    }
}
