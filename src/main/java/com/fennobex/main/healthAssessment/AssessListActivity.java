/*
 * Lists the user's health assessment reports page by page in an expandable list: each group is one
 * report, and its single child is a grid of that report's items. sendRequest posts the current
 * pageNo, and a successful reply is appended to entityList and itemEntityList, which the adapter
 * reads by reference. Pull-to-refresh and a RESULT_OK return both call reloadData to clear and
 * fetch page 1, and scrolling to the end fetches the next page. requestSeq makes sure only the
 * newest request's callback touches the lists. The edit button asks the server whether a
 * questionnaire may be filled in before opening it.
 */
package com.fennobex.main.healthAssessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.WidgetUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.AnimatedExpandableListView;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.model.main.commAssessH5.AssessH5Response;
import com.fennobex.model.main.healthAssessment.AssessListResponse;
import com.fennobex.model.main.healthAssessment.ReportEntity;
import com.fennobex.model.main.healthAssessment.ReportItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessListActivity extends RootActivity implements PageRuler {

	private AnimatedExpandableListView eListView;
	/**
	 * entityList and itemEntityList are handed to the adapter and kept parallel: index i of each
	 * belongs to the same report.
	 */
	private List<ReportEntity> entityList = new ArrayList<>();
	private List<ReportItemEntity> itemList = new ArrayList<>();
	private List<List<ReportItemEntity>> itemEntityList = new ArrayList<>();
	private MyExpandableListViewAdapter adapter;
	private CustomImageView civCollet;
	private SwipeRefreshLayout refresh;
	/**
	 * pageNo is 1-based. Together with pageSize and the server's totalCount, it decides whether
	 * another page exists.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private int totalCount;
	private ImageView empty;
	/**
	 * Index of the group opened through the click handler, or -1 when none is open.
	 */
	private int expandPosition = -1;
	/**
	 * Bumped for each list request. A callback whose captured number no longer matches returns
	 * early, so a late reply from a superseded request cannot add rows.
	 */
	private int requestSeq;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code returning RESULT_OK reloads, including the questionnaire started with
		// code 10.
		if (resultCode == Activity.RESULT_OK) {
			reloadData();
		}
	}

	/**
	 * Both lists are cleared and the adapter notified before page 1 is requested, so the old rows
	 * vanish at once. The later success handler then appends into the empty lists.
	 */
	private void reloadData() {
		entityList.clear();
		itemEntityList.clear();
		adapter.notifyDataSetChanged();
		eListView.expandGroup(0);
		pageNo = 1;
		sendRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_assess_list);
		super.onCreate(savedInstanceState);
		initView();
		// The adapter gets the same list objects that sendRequest fills, so notifyDataSetChanged
		// is enough to show new pages.
		adapter = new MyExpandableListViewAdapter(this, entityList, itemEntityList);
		eListView.setAdapter(adapter);
		// 隐藏默认指示器
		eListView.setGroupIndicator(null);
		eListView.expandGroup(0);
		sendRequest();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		initBar();
		eListView = (AnimatedExpandableListView) findViewById(R.id.elv);
		eListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The handler keeps at most one group open. For example, with group 2 open
				// (expandPosition 2), tapping group 4 collapses 2 and expands 4, and
				// expandPosition becomes 4. Returning true stops the list's own expand handling.
				if (expandPosition != -1) {
					eListView.collapseGroupWithAnimation(expandPosition);
				}
				if (eListView.isGroupExpanded(groupPosition)) {
					eListView.collapseGroupWithAnimation(groupPosition);
					expandPosition = -1;
				} else {
					if (expandPosition != groupPosition) {
						eListView.expandGroupWithAnimation(groupPosition);
						expandPosition = groupPosition;
					}
				}
				return true;// 如果返回true，就需要自己来控制伸缩指示器。返回false，内部会自己封装伸缩的事件，自己不需要管。
			}
		});
		// The right navigation button opens the questionnaire only after sendRequestForWriteRight
		// gets permission from the server.
		civCollet = (CustomImageView) nvGetRightButton();
		civCollet.setVisibility(View.VISIBLE);
		civCollet.setImageResource(R.drawable.icons_edit);
		civCollet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.navigation_right_button) {
					sendRequestForWriteRight();
				}
			}
		});
		empty = (ImageView) findViewById(R.id.elist_view_empty);
		refresh = (SwipeRefreshLayout) findViewById(R.id.assess_refresh);
		refresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.bg_color_main));
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadData();
			}
		});
		eListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Without rows, getChildAt(0) below has nothing to return, so the check stops
				// here.
				if (view.getCount() == 0) {
					return;
				}
				// 第一项出现的时候
				if (firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0) {
					// 允许下拉刷新
					refresh.setEnabled(true);
				} else {
					// 禁止下拉刷新
					refresh.setEnabled(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Next-page loading runs only once scrolling stops with the last row visible and
				// no request is showing the spinner. For example, with pageNo 2, pageSize 10 and
				// totalCount 25, 20 < 25, so page 3 is requested. At page 3, 30 ≥ 25, so the
				// no-more-data toast shows.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// 判断最后一项是否可见
					if (!WidgetUtils.isLastItemVisible(eListView)) {
						// 不是最后一项
						return;
					}
					if (refresh.isRefreshing()) {
						return;
					}
					// 是否还有数据
					if (pageNo * pageSize < totalCount) {
						// 加载下一页
						pageNo++;
						sendRequest();
					} else {
						// 没有数据
						ToastUtils.showToast(mContext, "无更多数据");
					}
				}
			}
		});
	}

	@Override
	public void initBar() {
		nvSetTitle("健康评估");
	}

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}

	public void sendRequest() {
		if (!refresh.isRefreshing()) {
			refresh.setRefreshing(true);
		}
		// The sequence number is captured before the request so each callback can tell whether it
		// is still the latest.
		final int seq = ++requestSeq;
		final CommonDataSharedPrefes commP = new CommonDataSharedPrefes(this);
		Map<String, Object> bizContent = new HashMap<>();
		bizContent.put("userCode", commP.getUserCode());
		bizContent.put("pageNo", pageNo);
		bizContent.put("pageSize", pageSize);
		// The body carries userCode, pageNo and pageSize under the "hrms.userEstimate.list"
		// method, and the token from preferences goes with the post.
		Map<String, String> params = APIUtils.getParams(mContext, "hrms.userEstimate.list", bizContent);
		VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, commP.getUserToken(), this, params, new VolleyInterface(mContext) {
			@Override
			public void onError(VolleyError e) {
				if (seq != requestSeq) {
					return;
				}
				// A failed page is rolled back so the next scroll to the end asks for the same
				// page again. Page 1 is never decremented.
				if (pageNo > 1) {
					pageNo--;
				}
				if (refresh.isRefreshing()) {
					refresh.setRefreshing(false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (seq != requestSeq) {
					return;
				}
				// The spinner is stopped before parsing, so it also stops when the reply cannot be
				// parsed.
				if (refresh.isRefreshing()) {
					refresh.setRefreshing(false);
				}
				Logg.i(result);
				AssessListResponse response;
				try {
					response = JSON.parseObject(result, AssessListResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				if (response.isSuccess()) {//成功
					// totalCount is refreshed on every page and feeds the next-page check in
					// onScrollStateChanged.
					totalCount = response.getData().getTotalCount();
					final List<ReportEntity> list = response.getData().getData();
					// A null or empty page sets the empty image and lays a no-data prompt over the
					// whole content. Tapping the prompt removes it and opens the risk
					// questionnaire with request code 10.
					if (list == null || list.size() == 0) {
						eListView.setEmptyView(empty);
						LayoutInflater inflate = LayoutInflater.from(mContext);
						final View noData = inflate.inflate(R.layout.no_data_prompt_view, null);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						addContentView(noData, layoutParams);
						noData.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewGroup parent = (ViewGroup) noData.getParent();
								parent.removeView(noData);
								Intent intent = new Intent(mContext, AssessH5Activity.class);
								intent.putExtra("type", "risk");
								startActivityForResult(intent, 10);
							}
						});
						return;
					}
					// Reports and their item lists are appended in the same order, so the grid for
					// group i is built from report i's getData().
					entityList.addAll(list);
					for (int i = 0; i < list.size(); i++) {
						ReportEntity entity = list.get(i);
						itemEntityList.add(entity.getData());
					}
					adapter.notifyDataSetChanged();
				} else if ("000004".equals(response.getCode())) {//token失效
					UserUtils.logout(mContext);
				}else{
					ToastUtils.showToast(mContext, R.string.error_system);
				}
			}
		});
	}

	/**
	 * Asks the server through "hrms.userEstimate.judageTime" whether this user may fill in the
	 * questionnaire. When data is true, it opens the risk questionnaire with code 10; otherwise it
	 * shows a toast. Network errors produce no message.
	 */
	public void sendRequestForWriteRight() {
		final CommonDataSharedPrefes commP = new CommonDataSharedPrefes(this);
		Map<String, Object> bizContent = new HashMap<>();
		bizContent.put("userCode", commP.getUserCode());
		Map<String, String> params = APIUtils.getParams(mContext, "hrms.userEstimate.judageTime", bizContent);
		VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, commP.getUserToken(), this, params, new VolleyInterface(mContext) {
			@Override
			public void onError(VolleyError e) {}
			@Override
			public void onSuccess(String result) {
				Logg.i(result);
				AssessH5Response response;
				try {
					response = JSON.parseObject(result, AssessH5Response.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				if (response.isSuccess()) {//成功
					if (response.isData()) {
						Intent intent = new Intent(mContext, AssessH5Activity.class);
						intent.putExtra("type", "risk");
						startActivityForResult(intent, 10);
					} else {
						ToastUtils.showToast(mContext, "您暂时不能填写问卷！");
					}
				} else if ("000004".equals(response.getCode())) {//token失效
					UserUtils.logout(mContext);
				} else {
					ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
				}
			}
		});
	}

}
