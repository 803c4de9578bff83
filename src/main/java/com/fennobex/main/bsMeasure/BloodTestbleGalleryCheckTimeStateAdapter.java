/*
 * Supplies the check-time gallery with one TextView per label string. A null list becomes an empty
 * one, so getCount returns 0.
 */
package com.fennobex.main.bsMeasure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BloodTestbleGalleryCheckTimeStateAdapter extends BaseAdapter {
	private Context myContext;
	private List<String> mCheckTimeEntrys;
	
	public BloodTestbleGalleryCheckTimeStateAdapter(Context context, List<String> entrys) {
		this.myContext = context;
		if (entrys != null) {
			this.mCheckTimeEntrys = entrys;
		} else {
			this.mCheckTimeEntrys = new ArrayList<String>();
		}
	}
	
	public int getCount() {
		return mCheckTimeEntrys.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the label, so callers read the label from their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView chTimeTv;
		if (convertView == null) {
			chTimeTv = new TextView(myContext);
			// Text size is set only on new views; recycled views keep it from their creation.
			chTimeTv.setTextSize(17);
		} else {
			chTimeTv = (TextView) convertView;
		}
		chTimeTv.setText(mCheckTimeEntrys.get(position));
		return chTimeTv;
	}

}
