/*
 * Shows a paged list of news of type "CYDW" with a tap-to-load-more footer. sendRequest posts the
 * current pageNo and pageSize. On success it appends the page to entityList, which the adapter
 * shares, and loadData refreshes the rows and sets the footer before pageNum advances. pageNum is
 * the next page to fetch and totalPage is replaced from each response. Tapping a row opens
 * NewsDetailActivity with that entry's id.
 */
package com.fennobex.main.newsReport.newsHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.newsReport.newsDetail.NewsDetailActivity;
import com.fennobex.model.main.newsReport.newsHome.NewsEntity;
import com.fennobex.model.main.newsReport.newsHome.NewsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsCompanyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;// 列表
	private Context mContext;
	private NewsAdapter adapter;
	private View footerLayout;
	private View loadProgressBar;
	/**
	 * The next page to request. It starts at 1 and rises only after a successful response with
	 * data.
	 */
	private int pageNum = 1;
	/**
	 * Starts at 1 so the first request passes the page checks before the server reports the real
	 * count.
	 */
	private int totalPage = 1;// 总页数
	private static int pageSize = 15;// 列表大小
	private List<NewsEntity> entityList = new ArrayList<NewsEntity>();

	private void initView(View view) {

		listView = (ListView) view.findViewById(R.id.lv);

		View footer = LayoutInflater.from(mContext).inflate(R.layout.common_list_footer, null);
		// isSelectable is false, so the footer row raises no item click and only its own click
		// listener reacts.
		listView.addFooterView(footer, null, false);
		footerLayout = footer.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footer.findViewById(R.id.list_loading);

		adapter = new NewsAdapter(mContext);
		// The adapter receives this same list, so addAll in sendRequest changes what it shows.
		adapter.setEntityList(entityList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		sendRequest();
	}

	private void loadData(int pageNum) {
		// Example: with totalPage 3 and pageNum 3, the list refreshes and hasMore is 3 < 3, which
		// is false, so the footer hides. If the server reports totalPage 0, the check 1 <= 0 fails
		// and the "no new data" toast shows instead.
		if (pageNum <= totalPage) {
			adapter.setEntityList(entityList);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "没有新数据", Toast.LENGTH_SHORT).show();
		}
		boolean hasMore = pageNum < totalPage ? true : false;
		showHasMore(hasMore);
	}

	private void showHasMore(boolean hasMore) {
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_footer_content) {
			loadProgressBar.setVisibility(View.VISIBLE);
			// Disabled while loading so repeated taps don't request the same page twice.
			// showHasMore or onError turn it back on.
			footerLayout.setEnabled(false);
			sendRequest();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.fragment_news_list, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		// id comes from NewsAdapter.getItemId, which is the position among the data rows.
		intent.putExtra("newsId", entityList.get((int) id).getNewId());
		getActivity().startActivity(intent);
	}

	/**
	 * 网络请求
	 */
	public void sendRequest() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("newType", "CYDW");
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNum + "");
		Map<String, String> reqParam = APIUtils.getParams(mContext, "well.app.newsReport.newList",
				params);
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, reqParam, new VolleyInterface(
				mContext) {
			@Override
			public void onSuccess(String result) {// 成功回调
				Logg.i(result);
				NewsResponse response = null;
				try {
					response = JSON.parseObject(result, NewsResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					// Keeps the footer visible while the requested page is still within range, so
					// the user can retry the same pageNum.
					showHasMore(pageNum <= totalPage);
					return;
				}
				if (response != null && response.isSuccess() && response.getData() != null) {
					// Replaced on every success, so a changed count on the server moves where the
					// list ends.
					totalPage = response.getData().getPageTotal();
					if (response.getData().getResult() != null) {
						if (response.getData().getResult().size() == 0) {
							ToastUtils.showToast(mContext, "没有数据");
						}
						entityList.addAll(response.getData().getResult());
					}
					loadData(pageNum);
					// Incremented after loadData so that loadData checks the page just received,
					// not the next one.
					pageNum++;
				} else if (response != null && "000004".equals(response.getCode())) {
					// The code "000004" sends the user to sign in again, and the footer is left as
					// it is.
					UserUtils.reLogin(mContext);
				} else {
					ToastUtils.showToast(mContext, R.string.error_system);
					showHasMore(pageNum <= totalPage);
				}
			}

			@Override
			public void onError(VolleyError error) {// 错误回调
				// Restores the footer and hides the spinner for a retry, without changing pageNum.
				footerLayout.setEnabled(true);
				loadProgressBar.setVisibility(View.GONE);
				ToastUtils.showToast(mContext, R.string.error_system);
			}
		});
	}
}
