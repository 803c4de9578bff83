/*
 * Feeds a ListView with body-composition records, one row per BfMonitorReponse.Data.DataBean,
 * showing eight metrics and the entry time. Rows reuse inflated views through a ViewHolder stored
 * as the view's tag, and any metric equal to zero is shown as "--". Callers hand it data with
 * setEntityList and must refresh the list themselves.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.fat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.fat.BfMonitorReponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂数据adapter
 *
 */

public class ListBfAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 until data is set.
	 */
	private List<BfMonitorReponse.Data.DataBean> entityList = new ArrayList<>();
	
	public ListBfAdapter(Context context) {
		this.mContext=context;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return entityList.size();
	}
	
	/**
	 * Returns the live list, so edits made through it change what the adapter shows once the list
	 * is refreshed.
	 */
	public List<BfMonitorReponse.Data.DataBean> getEntityList() {
		return entityList;
	}
	
	@Override
	public Object getItem(int arg0) {
		return entityList.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id, so ids do not stay with a record when the data
		// changes.
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final BfMonitorReponse.Data.DataBean dataBean = (BfMonitorReponse.Data.DataBean) getItem(position);
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its nine TextViews looked up; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_monitor_bf_list_item, null);
			holder = new ViewHolder();
			holder.boneView = (TextView) convertView.findViewById(R.id.bf_gu);
			holder.muscleView = (TextView) convertView.findViewById(R.id.bf_jrl);
			holder.visceralView = (TextView) convertView.findViewById(R.id.bf_nz);
			holder.waterView = (TextView) convertView.findViewById(R.id.bf_sf);
			holder.basalMetView = (TextView) convertView.findViewById(R.id.bf_jcdx);
			holder.proteinView = (TextView) convertView.findViewById(R.id.bf_dbz);
			holder.heatView = (TextView) convertView.findViewById(R.id.bf_rl);
			holder.fatRateView = (TextView) convertView.findViewById(R.id.bf_zfl);
			holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A zero value counts as no reading and shows "--". The empty-string prefix turns either
		// the number or the dash into text, so a fat rate of 0 displays as "--".
		holder.fatRateView.setText(""+(dataBean.getFatRate() == 0 ? "--" : dataBean.getFatRate()));
		holder.boneView.setText(""+(dataBean.getBones() == 0 ? "--" : dataBean.getBones()));
		holder.muscleView.setText(""+(dataBean.getMuscle() == 0 ? "--" : dataBean.getMuscle()));
		holder.visceralView.setText(""+(dataBean.getVisceralLevel() == 0 ? "--" : dataBean.getVisceralLevel()));
		holder.waterView.setText(""+(dataBean.getWater() == 0 ? "--" : dataBean.getWater()));
		holder.heatView.setText(""+(dataBean.getHeat() == 0 ? "--" : dataBean.getHeat()));
		holder.proteinView.setText(""+(dataBean.getProtein() == 0? "--" : dataBean.getProtein()));
		holder.basalMetView.setText(""+(dataBean.getBasalMet() == 0? "--" : dataBean.getBasalMet()));
		// The entry time is shown as given, with no zero or empty check.
		holder.dateView.setText(dataBean.getEntryTime());
		return convertView;
	}
	
	public void setEntityList(List<BfMonitorReponse.Data.DataBean> entityList) {
		// Swaps the reference without calling notifyDataSetChanged, so the caller must call it
		// before the ListView redraws.
		this.entityList = entityList;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so rows do not react to taps or get selected.
		return false;
	}
	
	/**
	 * 内部封装类
	 */
	class ViewHolder {
		TextView fatRateView;
		TextView boneView;
		TextView muscleView;
		TextView visceralView;
		TextView waterView;
		TextView basalMetView;
		TextView proteinView;
		TextView dateView;
		TextView heatView;
	}
}
