/*
 * Supplies the rows of a list of blood-pressure readings. Each row shows the systolic, diastolic
 * and heart-rate values, the entry time and the test condition from one DataBean. Callers fill the
 * list through setEntityList, or by editing the list that getEntityList returns. getView binds
 * each position to a recycled row through a ViewHolder cached in the row's tag.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodPressure.BPMonitorResponse;

import java.util.ArrayList;
import java.util.List;

public class ListBpAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until data is set.
     */
    private List<BPMonitorResponse.Data.DataBean> entityList = new ArrayList<>();

    /**
     * Caches the row's five TextViews so that a recycled row skips findViewById; it is stored with
     * setTag and read back with getTag.
     */
    class ViewHolder {
        TextView sbpText;
        TextView dbpText;
        TextView hrText;
        TextView dateText;
        TextView conditionText;
    }

    public ListBpAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    public List<BPMonitorResponse.Data.DataBean> getEntityList() {
        // Returns the adapter's own list rather than a copy, so edits made through it show on the
        // next redraw.
        return entityList;
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID follows the position, not the reading.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BPMonitorResponse.Data.DataBean entity = (BPMonitorResponse.Data.DataBean) getItem(position);
        ViewHolder holder;
        if(null==convertView){
            convertView = inflater.inflate(R.layout.activity_monitor_bp_list_item, null);
            holder = new ViewHolder();
            holder.sbpText= (TextView)convertView.findViewById(R.id.tv_sbp);
            holder.dbpText= (TextView)convertView.findViewById(R.id.tv_dbp);
            holder.hrText= (TextView)convertView.findViewById(R.id.tv_hr);
            holder.dateText= (TextView)convertView.findViewById(R.id.tv_date);
            holder.conditionText= (TextView)convertView.findViewById(R.id.tv_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns the value into text; an int passed straight to
        // setText would be read as a string resource ID.
        holder.sbpText.setText(""+entity.getSbp());
        holder.dbpText.setText(""+entity.getDbp());
        holder.hrText.setText(""+entity.getHRate());
        holder.dateText.setText(entity.getEntryTime());
        holder.conditionText.setText(entity.getTestHj());
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so list items do not respond to clicks.
        return false;
    }

    public void setEntityList(List<BPMonitorResponse.Data.DataBean> entityList) {
        // Stores the caller's list reference rather than copying it.
        this.entityList = entityList;
    }
}
