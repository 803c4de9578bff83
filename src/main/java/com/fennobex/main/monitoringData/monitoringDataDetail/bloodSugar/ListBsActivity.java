/*
 * Shows the "BS" monitor readings as a list that grows one page at a time through a footer button.
 * sendRequest posts the current pageNum. Each good reply updates totalPage, appends rows for the
 * adapter, has loadData refresh the list and the footer, and then advances pageNum. The footer
 * stays disabled while a request runs until showHasMore re-enables or hides it. A failure keeps
 * pageNum, so tapping the footer again asks for the same page.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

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
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.MonitorEntity;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.MonitorResponse;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodSugar.BSMonitorResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖列表
 */
public class ListBsActivity extends RootActivity implements PageRuler {
	/**
	 * Paged list of the same "BS" readings. Each successful reply appends its result to
	 * entityList, and adds each reading to rows, the list the adapter shows.
	 */
	private CustomImageView civCollet;
	private ListView listView;
	private View footerLayout;
	private View loadProgressBar;

	private ListBsAdapter adapter;
	private List<MonitorEntity> entityList = new ArrayList<MonitorEntity>();
	private List<BSMonitorResponse.Data.DataBean> rows = new ArrayList<BSMonitorResponse.Data.DataBean>();

	private String flag = "BS";
	private int pageNum = 1;
	private int totalPage = 1;// 总页数
	/**
	 * Static, so every instance shares it; each request asks for this many rows.
	 */
	private static int pageSize = 10;// 每页显示条数

	@Override
	public void initData() {
	}

	@Override
	public void initBar() {
		nvSetTitle("血糖监测列表");
	}

	@Override
	public void initView() {
		initBar();
		civCollet = (CustomImageView) nvGetRightButton();
		civCollet.setVisibility(View.VISIBLE);
		civCollet.setImageResource(R.drawable.bg_btn_curve);
		civCollet.setOnClickListener(getFastClickListener());

		listView = (ListView) findViewById(R.id.lv);

		LayoutInflater inflater = LayoutInflater.from(this);
		View footer = inflater.inflate(R.layout.common_list_footer, null);
		// The footer is added as a non-selectable item, so only its inner content view takes the
		// tap that loads the next page.
		listView.addFooterView(footer, null, false);
		footerLayout = footer.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(getFastClickListener());
		loadProgressBar = footer.findViewById(R.id.list_loading);

		adapter = new ListBsAdapter(this);
		// rows is never replaced, only appended to, and loadData calls notifyDataSetChanged after
		// each page.
		adapter.setEntityList(rows);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 显示无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_monitor_bs_list);
		super.onCreate(savedInstanceState);
		initView();
		// The first request loads page 1, and its reply decides whether the footer stays.
		sendRequest();
	}

	@Override
	public void onLimiteClick(View v) {
		int id = v.getId();

		if (id == R.id.navigation_right_button) {
			startActivity(new Intent(this, CurveBsActivity.class));// 折线图
		} else if (id == R.id.list_footer_content) {
			// Disabling blocks a second request while one is running. showHasMore re-enables it
			// when the reply arrives.
			loadProgressBar.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(false);
			sendRequest();
		}
	}

	@Override
	public void flushPage() {
	}

	@Override
	public void saveData() {
	}

	private void loadData(int page) {
		// Worked example with totalPage 3: pages 1 and 2 refresh the list and keep the footer, and
		// page 3 refreshes it and hides the footer. If the server reports totalPage 0, page 1
		// exceeds it, so the toast shows and the footer is hidden.
		if (page <= totalPage) {// 判断是否有新的数据可以加载
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有新数据", Toast.LENGTH_SHORT).show();
		}

		showHasMore(page < totalPage ? true : false);
	}

	private void showHasMore(boolean isHasMore) {
		if (isHasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.GONE);
		}

		// Every reply path reaches this method, so the spinner is always hidden once a request
		// ends.
		loadProgressBar.setVisibility(View.GONE);
	}

	public void sendRequest() {
		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(
				mContext);
		dataMap.put("userCode", commonDataSharedPrefes.getUserCode());
		dataMap.put("ptype", flag);
		dataMap.put("pageSize", pageSize + "");
		dataMap.put("pageNo", pageNum + "");
		dataMap = APIUtils.getParams(mContext,
				"well.app.userMonitor.get", dataMap);
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, dataMap,
				new VolleyInterface(mContext) {
					@Override
					public void onError(VolleyError arg0) {
						ToastUtils.showToast(mContext, R.string.error_system);
						showHasMore(true);
					}

					@Override
					public void onSuccess(String result) {
						Logg.i(result);
						MonitorResponse bsResponse = null;
						try {
							bsResponse = JSON.parseObject(result,
									MonitorResponse.class);
						} catch (Exception e) {
							Logg.e(e.toString());
							ToastUtils
									.showToast(mContext,
											getResources()
													.getString(
															R.string.data_format_error));
							showHasMore(true);
							return;
						}
						boolean isSuccess = bsResponse.isSuccess();

						if (isSuccess) {
							// totalPage is set before loadData compares it with pageNum, so the
							// footer reflects this reply.
							totalPage = bsResponse.getData().getPageTotal();

							// A null result adds nothing but still counts as a loaded page; an
							// empty result also shows a toast.
							if (bsResponse.getData().getResult() != null) {
								if (bsResponse.getData().getResult().size() == 0) {
									ToastUtils
											.showToast(mContext, "没有数据");
								}

								entityList.addAll(bsResponse.getData()
										.getResult());
								for (MonitorEntity entity : bsResponse.getData().getResult()) {
									BSMonitorResponse.Data.DataBean row = new BSMonitorResponse.Data.DataBean();
									row.setEntryTime(entity.getMDate());
									// Each reading's date and parsed bs value become one row; the
									// bs text must parse as a float.
									row.setBSug(Float.parseFloat(entity.getBs()));
									rows.add(row);
								}
							}

							loadData(pageNum);

							// pageNum advances only after a successful reply, so the next footer
							// tap asks for the following page.
							pageNum++;
						} else {
							ToastUtils.showToast(mContext, R.string.error_system);
							showHasMore(true);
						}
					}
				});
	}
}
