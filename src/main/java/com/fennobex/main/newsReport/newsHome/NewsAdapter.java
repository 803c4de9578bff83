/*
 * Backs the news lists with a list of entries and draws each row as a title and a release time. A
 * fragment hands over its own list through setEntityList and calls notifyDataSetChanged after
 * changing it.
 */
package com.fennobex.main.newsReport.newsHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.main.newsReport.newsHome.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsEntity> entityList = new ArrayList<NewsEntity>();
	private Context mContext;

	public NewsAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	public List<NewsEntity> getEntityList() {
		return entityList;
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, and the fragments use it to index their entity lists on
		// click.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsEntity item = (NewsEntity) getItem(position);
		// Only a freshly inflated row gets a new holder. Recycled rows keep the holder stored in
		// their tag, so the getTag lookup below works for both.
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the row's root in XML are
			// not applied.
			convertView = inflater.inflate(R.layout.fragment_news_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setText(item.getNewTitle());
		holder.date.setText(item.getReleaseTime());
		return convertView;
	}

	public void setEntityList(List<NewsEntity> entityList) {
		// Stores the reference, not a copy, so later additions to the caller's list appear after
		// notifyDataSetChanged.
		this.entityList = entityList;
	}

	class ViewHolder {
		TextView title;

		TextView date;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
