/*
 * Feeds AnimatedExpandableListView with one group per report, showing the report's risk date and
 * an arrow that reflects whether the group is expanded. Each group has exactly one child row,
 * which holds a GridView filled by a new MyGridViewAdapter over that report's items. groupList and
 * itemList are the same list objects AssessListActivity fills, so the adapter reads them live on
 * each redraw.
 */
package com.fennobex.main.healthAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.widget.AnimatedExpandableListView;
import com.fennobex.model.main.healthAssessment.ReportEntity;
import com.fennobex.model.main.healthAssessment.ReportItemEntity;

import java.util.List;

public class MyExpandableListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context mContext;
	private GridView gridView;
	private TextView emptyView;
	private List<ReportEntity> groupList;
	/**
	 * itemList.get(g) holds the items of groupList.get(g); the two lists must stay the same length
	 * and order.
	 */
	private List<List<ReportItemEntity>> itemList;

	public MyExpandableListViewAdapter(Context mContext, List<ReportEntity> groupList, List<List<ReportItemEntity>> itemList) {
		this.mContext = mContext;
		this.groupList = groupList;
		this.itemList = itemList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child position indexes the report's item list. Because each group reports one child,
		// only position 0 is requested through the list.
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.expandablelist_group, null);
		}

		ImageView imageview = (ImageView) convertView.findViewById(R.id.HA_expandable_details);
		TextView textview = (TextView) convertView.findViewById(R.id.HA_expandable_date);
		// convertView may be a recycled group row, so the arrow image and date are set on every
		// call.
		if (isExpanded) {//展开
			imageview.setImageResource(R.drawable.user_info_to_down);
		} else {//关闭
			imageview.setImageResource(R.drawable.user_info_to);
		}
		textview.setText(groupList.get(groupPosition).getRiskDate());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.expandablelist_item, null);
		}

		gridView = (GridView) convertView.findViewById(R.id.my_grid_view);
		emptyView = (TextView) convertView.findViewById(R.id.my_grid_view_empty);
		// A new grid adapter is created each time a child row is bound. The gridView and emptyView
		// fields keep only the most recently bound row.
		MyGridViewAdapter myAdapter = new MyGridViewAdapter(mContext, itemList.get(groupPosition));
		gridView.setAdapter(myAdapter);
		// When a report has no items, the grid shows the empty text view.
		gridView.setEmptyView(emptyView);
		return convertView;
	}

	// 每组只有一个子项（一个网格）
	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The count depends only on whether any groups exist, not on this group's items. A group
		// with no items still gets its grid row, which then shows the empty view.
		return groupList.size() == 0 ? 0 : 1;
	}
}
