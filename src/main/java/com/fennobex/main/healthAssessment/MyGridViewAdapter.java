/*
 * Shows one report's items as a grid of buttons labelled with each item's name. Tapping a button
 * opens HealthAssessH5Activity with the item's html_url plus the userCode and token read from
 * CommonDataSharedPrefes.
 */
package com.fennobex.main.healthAssessment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.model.main.healthAssessment.ReportItemEntity;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReportItemEntity> itemGridList;
	private final CommonDataSharedPrefes commP;

	public MyGridViewAdapter(Context mContext, List<ReportItemEntity> itemGridList) {
		this.mContext = mContext;
		this.itemGridList = itemGridList;
		// The preferences are read at tap time, so the link carries the code and token current
		// when the button is pressed.
		this.commP = new CommonDataSharedPrefes(mContext);
	}

	@Override
	public int getCount() {
		return itemGridList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemGridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gridview_item, null);
		}

		Button button = (Button) convertView.findViewById(R.id.tv_gridView);
		button.setText(itemGridList.get(position).getName());
		// The listener is set on every bind, so a recycled cell opens the item now at this
		// position.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HealthAssessH5Activity.class);
				// The parameters are joined with "&", which fits an html_url that already has a
				// query. For example, ".../a?id=3" becomes ".../a?id=3&userCode=...&token=...".
				intent.putExtra("url", itemGridList.get(position).getHtml_url() + "&userCode=" + commP.getUserCode() + "&token=" + commP.getUserToken());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
