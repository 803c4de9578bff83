/*
 * Lists the user's meal-photo records one page at a time and appends each page into entityList,
 * which the adapter shows in place. sendRequest asks for page pageNum (size 10); loadData then
 * decides from totalPage whether the footer offers another page. Tapping the footer requests that
 * page. The camera button opens FoodPhotoActivity for a result, and result code 1024 clears
 * everything and reloads from page 1.
 */
package com.fennobex.main.foodManagement.foodPicture.foodRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fennobex.main.foodManagement.foodPicture.pictureUpload.FoodPhotoActivity;
import com.fennobex.model.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryEntity;
import com.fennobex.model.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodPhotoHistoryListActivity extends RootActivity implements PageRuler, OnClickListener {
	private ListView lvPhoto;
	private FoodPhotoHistoryListAdapter adapter;
	/**
	 * This is the next page to request, counted from 1. It advances only after a response that
	 * parses and reports success.
	 */
	private int pageNum=1;
	private View footerLayout;
	private View loadProgressBar;
	/**
	 * Page count taken from the server; it stays at 1 until a page with results arrives.
	 */
	private int totalPage=1;
	private static int pageSize=10;

	/**
	 * The adapter holds this same instance, so addAll and clear change what it shows without
	 * calling setList again.
	 */
	private List<FoodPhotoHistoryEntity> entityList = new ArrayList<FoodPhotoHistoryEntity>();

	@Override
	public void initData() {
	}
	@Override
	public void saveData() {
	}
	@Override
	public void initBar() {
		nvSetTitle("膳食记录");
	}

	@Override
	public void initView() {
		initBar();
		CustomImageView iv = (CustomImageView)nvGetRightButton();
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.icons_carmer);
		iv.setOnClickListener(this);

		lvPhoto = (ListView) findViewById(R.id.lv_photo);
		View footerView = LayoutInflater.from(this).inflate(R.layout.common_list_footer, null);
		// The footer is added as a non-selectable row; only its inner content view takes clicks.
		lvPhoto.addFooterView(footerView, null, false);

		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and the request code is ignored. The list is cleared
		// and the adapter notified before the refetch, so old rows disappear at once.
		if(resultCode==1024){
			entityList.clear();
			adapter.notifyDataSetChanged();
			pageNum=1;
			sendRequest();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_right_button:
				Intent intent=new Intent(this,FoodPhotoActivity.class);
				startActivityForResult(intent,0);
				break;
			case R.id.list_footer_content:
				// The footer is disabled while loading so it cannot send a second request;
				// showHasMore re-enables it.
				loadProgressBar.setVisibility(View.VISIBLE);
				footerLayout.setEnabled(false);
				sendRequest();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_photo_history_list);
		super.onCreate(savedInstanceState);
		initView();
		// setList must run before setAdapter, because the adapter's getCount reads the list.
		adapter = new FoodPhotoHistoryListAdapter(mContext);
		adapter.setList(entityList);
		lvPhoto.setAdapter(adapter);
		sendRequest();
	}

	public void sendRequest(){
		Map<String,Object> map=new LinkedHashMap<String, Object>();
		map.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
		map.put("pageSize",pageSize);
		map.put("pageNo",pageNum);
		Map<String,String> params= APIUtils.getParams(mContext,"well.app.userFood.photo.list",map);
		// Unlike the diary check, this uses postString, which takes no token argument.
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN,this,params,new VolleyInterface(mContext) {
			@Override
			public void onSuccess(String result) {
				Logg.i(result);
				FoodPhotoHistoryResponse entity;
				try{
					entity=JSON.parseObject(result, FoodPhotoHistoryResponse.class);
				}catch (Exception e){
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					showHasMore(true);
					return;
				}
				if (entity.isSuccess()) {
					// A null or empty result adds nothing and keeps the old totalPage, but the
					// page counter still advances below.
					if(entity.getData().getResult()!=null&&entity.getData().getResult().size()>0){
						entityList.addAll(entity.getData().getResult());
						totalPage=entity.getData().getPageTotal();
						adapter.notifyDataSetChanged();
					}
					// With totalPage 3, loading page 1 leaves the footer shown (1 < 3); loading
					// page 3 hides it (3 < 3 is false).
					loadData(pageNum);
					pageNum++;
				} else {
					ToastUtils.showToast(mContext,R.string.error_system);
					showHasMore(true);
				}
			}
			@Override
			public void onError(VolleyError error) {
				showHasMore(true);
			}
		});
	}

	/**
	 * A page past totalPage shows "没有新数据". For example, if page 2 comes back empty while totalPage
	 * is still 1, loadData(2) finds 2 > 1.
	 */
	private void loadData(int page) {

		if (page <= totalPage) {
			adapter.setList(entityList);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(FoodPhotoHistoryListActivity.this, "没有新数据", Toast.LENGTH_SHORT).show();
		}
		showHasMore(page < totalPage); //根据当前页与总页数比较来决定是否有更多
	}

	/**
	 * The progress indicator is always hidden. The footer is re-enabled only when more pages are
	 * expected; otherwise it is hidden.
	 */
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
	public void flushPage() {
	}
}
